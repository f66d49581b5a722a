// Stand-in for the WeChat SDK's BaseResp (WeChat's answer to a request, of the request's type, with
// an error code). Written for this project from its callers (wxapi/WXEntryActivity).
package com.tencent.mm.sdk.openapi;

import java.io.Serializable;

public abstract class BaseResp implements Serializable {

    public static class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_USER_CANCEL = -2;
        public static final int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    public abstract int getType();
}
