// Stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.WXAPIFactory: billing stand-in for a phone whose
// WeChat supports pay. It registers and takes the app's request, but never pays: no answer comes back, so the
// order stays unpaid. The last request taken is kept for tests to read.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    /** The last request handed to WeChat. */
    public static BaseReq lastRequest;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 570425345;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastRequest = req;
                return true;
            }
        };
    }
}
