/*
 * Keeps up to three account strings in the SDK's shared preferences under the keys history0,
 * history1 and history2, and treats an empty value as a free slot.
 */
package cn.calvito.lskj.activity.login;

import cn.calvito.le_android_sdk.common.SdkApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * 对登录历史的保存
 */
public class LoginHistory {

    /**
     * Returns the accounts in slot order 0 to 2, skipping empty slots, so the list holds zero to
     * three entries.
     */
    public static ArrayList<String> getHistory() {
        ArrayList<String> strings = new ArrayList<>();

        for (int i = 0; i < 3; i++) {
            String s = SdkApplication.instance.preferences.getString("history" + i, "");
            if (s.length() > 0) {
                strings.add(s);
            }
        }
        return strings;
    }

    public static void saveHistory(String account) {
        int count = 0;
        HashMap<Integer, String> history = new HashMap<>();

        for (int i = 0; i < 3; i++) {
            String s = SdkApplication.instance.preferences.getString("history" + i, "");
            if (s.length() > 0) {
                history.put(i, s);
            }
        }

        // An account that is already stored is left in its slot, so saving it again changes
        // nothing.
        if (!history.containsValue(account)) {
            if (history.size() != 3) {//如果小于3个，则填补空缺
                // Fills the lowest free index; for example, with slots 0 and 2 taken, the account
                // goes to history1.
                for (int i = 0; i < 3; i++) {
                    if (!history.containsKey(i)) {
                        // commit writes synchronously, and the return stops the account from being
                        // written into a second free slot.
                        SdkApplication.instance.preferences.edit().putString("history" + i, account).commit();
                        return;
                    }
                }
            } else {//随机覆盖一个
                Random random = new Random();
                // nextInt(3) yields 0, 1 or 2, so once all slots are full any one of them may be
                // overwritten.
                count = random.nextInt(3);
                SdkApplication.instance.preferences.edit()
                        .putString("history" + count, account).commit();
            }

        }
    }


}
