// Stand-in for the QQ SDK's Tencent entry point: createInstance only (QQ sign-in is not rebuilt).
// Written for this project from its callers (app/BaseApplication, wxapi/WXEntryActivity).
package com.tencent.tauth;

import android.content.Context;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }
}
