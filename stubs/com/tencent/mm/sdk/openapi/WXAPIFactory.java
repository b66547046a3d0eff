/*
 * Stand-in for the WeChat SDK (libammsdk, not served by any registry; a sign-in and payment
 * service). No WeChat app is on this machine: isWXAppInstalled() is false unless a test sets
 * wxAppInstalled, and requests sent are only kept in sentRequests.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    public static boolean wxAppInstalled;
    public static final List<BaseReq> sentRequests = new ArrayList<>();

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return wxAppInstalled;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return wxAppInstalled;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!wxAppInstalled) {
                    return false;
                }
                sentRequests.add(req);
                return true;
            }
        };
    }
}
