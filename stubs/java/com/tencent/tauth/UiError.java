// Stand-in for the QQ SDK's UiError (the error of a QQ call). Written for this project from its
// callers (wxapi/WXEntryActivity reads errorDetail).
package com.tencent.tauth;

public class UiError {

    public String errorDetail;
}
