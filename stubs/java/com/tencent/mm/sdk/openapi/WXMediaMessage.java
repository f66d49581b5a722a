// Stand-in for the WeChat SDK's WXMediaMessage (a shared message: a web page with title, description
// and thumbnail). Written for this project from its callers (fragment/SocialFriendWeixinPageFragment).
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
