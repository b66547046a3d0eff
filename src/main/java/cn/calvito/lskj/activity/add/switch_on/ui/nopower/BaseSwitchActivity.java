/*
 * Shared base for the switch setup screens: it closes the screen on the gateway disconnect event
 * and lets a tap on the product image hide the soft keyboard. The layout holding img_switch_type
 * must already be set when super.onCreate returns; otherwise typeImage is null and setting its
 * listener throws. The app-event registration made in onCreate is removed in both finish and
 * onDestroy.
 */
package cn.calvito.lskj.activity.add.switch_on.ui.nopower;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import cn.calvito.lskj.activity.BaseWatchActivity;

import com.deng.zndj.R;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventRecord;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.Observable;
import java.util.Observer;

public abstract class BaseSwitchActivity extends BaseWatchActivity implements Observer {

    @Override
    public void onDeviceMessage(Object o, int type) {
    }


    private ImageView typeImage;


    @Override
    public void finish() {
        EventNotifier.getInstance().deleteObserver(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        EventNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        typeImage = findViewById(R.id.img_switch_type);


        // Passing the decor view's window token hides the keyboard whichever field holds focus.
        typeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {       //点击产品图片隐藏键盘
                ((InputMethodManager) BaseSwitchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(BaseSwitchActivity.this.getWindow().getDecorView().getWindowToken(), 0);         //软键盘隐藏
            }
        });
        EventNotifier.getInstance().addObserver(this);
    }


    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof EventRecord) {
            // Only the disconnect key acts; other records and non-record arguments are ignored.
            if (((EventRecord) o).key.equals("gatewayinfo_disconnect")) {
                ToastUtil.showText(getString(R.string.hint_disconnect_gateway));
                this.finish();
            }
        }
    }


}
