// Stand-in for the WeChat SDK's WXWebpageObject (the web page a shared message links to).
// Written for this project from its callers (fragment/SocialFriendWeixinPageFragment).
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

    public String webpageUrl;
}
