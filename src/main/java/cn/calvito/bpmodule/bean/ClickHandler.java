/*
 * Abstract callback that subclasses implement to react to a click on a View.
 */
package cn.calvito.bpmodule.bean;

import android.view.View;

public abstract class ClickHandler {

    public abstract void onClick(View view);
}
