/* Stand-in for the Tencent QQ Open SDK (not served by any registry): c.a(...) = onActivityResultData. The stand-in answers logins at once, so no activity result carries one. */
package com.tencent.tauth;

import android.content.Intent;

public class c {
    public static boolean a(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
