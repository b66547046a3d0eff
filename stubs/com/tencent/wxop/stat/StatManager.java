// Stand-in for Tencent MTA statistics SDK (vendor SDK, not served by a registry): only the
// members that com.tencent.wxop.stat.event.BaseEvent calls.
package com.tencent.wxop.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.tencent.wxop.stat.common.UserInfo2;

public class StatManager {
    private static StatManager instance;
    private UserInfo2 userInfo;

    public static synchronized StatManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatManager();
        }
        return instance;
    }

    /** The user is this device's Android id; type 0 marks a user first seen now. */
    public synchronized UserInfo2 getUserInfo(Context context) {
        if (userInfo == null) {
            SharedPreferences prefs = context.getSharedPreferences("mta", Context.MODE_PRIVATE);
            int type = prefs.contains("uid") ? 1 : 0;
            String uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            prefs.edit().putString("uid", uid).apply();
            userInfo = new UserInfo2(uid, null, type);
        }
        return userInfo;
    }
}
