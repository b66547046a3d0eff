/*
 * Provides the wizard's closing page as one button, made in the constructor and handed out
 * unchanged by getView.
 */
package com.lorreno.demo.manager.page;

import android.view.View;
import android.widget.Button;

import com.lorreno.demo.AppResources;
import com.lorreno.demo.manager.LC_DeviceAddActivity;
import com.lorreno.demo.pager.PageItem;

/** Last page of the add wizard: the camera is bound; its button closes the wizard. */
public class QrAddPage implements PageItem {
    private final Button view;

    public QrAddPage(final LC_DeviceAddActivity activity) {
        view = new Button(activity);
        view.setText(AppResources.string.lc_add_done);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the activity passed in, so the button keeps that activity
                // for as long as it lives.
                activity.close();
            }
        });
    }

    @Override
    public View getView() { return view; }
}
