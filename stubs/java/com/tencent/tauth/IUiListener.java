// Stand-in for the QQ SDK's IUiListener (result of a QQ call). Written for this project from its
// callers (wxapi/WXEntryActivity.BaseUiListener).
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
