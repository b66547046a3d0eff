/*
 * Builds the first wizard page in code as one vertical column with two steps: step 0 shows the
 * serial, code and scan controls, and step 1 shows the SSID and password fields. The next button
 * checks the password only in step 1, then nextStep hands off to the activity; in step 1 it also
 * starts the page's timer through PageListener. The step changes only through showStep, and
 * nextStep never advances it.
 */
package com.lorreno.demo.manager.page.sn;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.theme.view.LeEditText;

import com.lorreno.demo.AppResources;
import com.lorreno.demo.manager.LC_DeviceAddActivity;
import com.lorreno.demo.pager.PageItem;

/** First page of the add wizard: step 0 serial and safety code, step 1 the Wi-Fi to give the camera. */
public class SnAddPage implements PageItem {
    /**
     * Reached through getHolder, so outside code can read and fill the inputs and buttons.
     */
    public static class Holder {
        public LeEditText snEdit, codeEdit, ssidEdit, pwdEdit;
        public Button nextButton, scanButton;
        public TextView failedText;
    }

    private final LC_DeviceAddActivity activity;
    private final LinearLayout view;
    private final Holder holder = new Holder();
    private final PageListener pageListener;
    private int step;

    public SnAddPage(final LC_DeviceAddActivity activity) {
        this.activity = activity;
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        holder.snEdit = new LeEditText(activity);
        holder.codeEdit = new LeEditText(activity);
        holder.ssidEdit = new LeEditText(activity);
        holder.pwdEdit = new LeEditText(activity);
        holder.scanButton = new Button(activity);
        holder.scanButton.setText(AppResources.string.lc_scan);
        holder.nextButton = new Button(activity);
        holder.nextButton.setText(AppResources.string.next_step_txt);
        holder.failedText = new TextView(activity);
        holder.failedText.setText(AppResources.string.lc_config_failed);
        // The array's order is the order on screen; failedText and nextButton are not switched by
        // showStep.
        for (View v : new View[]{holder.snEdit, holder.codeEdit, holder.scanButton, holder.ssidEdit, holder.pwdEdit, holder.failedText, holder.nextButton}) {
            view.addView(v);
        }
        // The listener shares failedText, so its start and showConfigFailed toggle the same view
        // that reset hides.
        pageListener = new PageListener(holder.failedText);
        holder.scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openScanner();
            }
        });
        holder.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = holder.pwdEdit.getText();
                // Only in step 1: an empty password shows hint 1, and one shorter than 8
                // characters, e.g. 7, shows hint 2; step 0 skips both checks.
                if (step == 1 && pwd.isEmpty()) activity.showHintDialog(1);
                else if (step == 1 && pwd.length() < 8) activity.showHintDialog(2);
                else nextStep();
            }
        });
        // The page starts at step 0 with the failure text hidden.
        reset();
    }

    @Override
    public View getView() { return view; }
    public Holder getHolder() { return holder; }
    public PageListener getPageListener() { return pageListener; }

    public void showStep(int step) {
        this.step = step;
        // A step other than 0 or 1 hides both groups.
        int first = step == 0 ? View.VISIBLE : View.GONE, second = step == 1 ? View.VISIBLE : View.GONE;
        holder.snEdit.setVisibility(first);
        holder.codeEdit.setVisibility(first);
        holder.scanButton.setVisibility(first);
        holder.ssidEdit.setVisibility(second);
        holder.pwdEdit.setVisibility(second);
    }

    /** Step 0 checks the camera's binding; step 1 starts the Wi-Fi config and waits for it. */
    public void nextStep() {
        if (step == 0) {
            activity.checkDeviceBind();
        } else {
            activity.startWifiConfig();
            pageListener.start();
        }
    }

    public void reset() {
        holder.failedText.setVisibility(View.GONE);
        showStep(0);
    }
}
