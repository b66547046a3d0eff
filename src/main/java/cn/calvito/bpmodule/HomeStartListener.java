/*
 * Callback that receives a context when a home activity start is reported.
 */
package cn.calvito.bpmodule;

import android.content.Context;

public interface HomeStartListener {
    void onActivityStart(Context activity);
}
