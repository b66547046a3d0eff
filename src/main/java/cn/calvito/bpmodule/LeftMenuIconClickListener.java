/*
 * Callback that receives the view passed to onClickUserIcon when the icon is tapped.
 */
package cn.calvito.bpmodule;

import android.view.View;

public interface LeftMenuIconClickListener {
    void onIconClick(View v);
}
