/*
 * The three calls a screen view implements: attachContext to receive its context, createView to
 * inflate itself, and getRootView to return the result.
 */
package cn.calvito.lskj.activity.device_control.other.BedroomLamp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View 生命周期接口
 */
public interface ViewLifecycle {

    void attachContext(Context context);

    void createView(LayoutInflater inflater, ViewGroup parent, Bundle args);

    View getRootView();

}
