// Stand-in for the WeChat SDK's IWXAPIEventHandler (gets WeChat's requests and responses through
// IWXAPI.handleIntent). Written for this project from its callers (wxapi/WXEntryActivity).
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
