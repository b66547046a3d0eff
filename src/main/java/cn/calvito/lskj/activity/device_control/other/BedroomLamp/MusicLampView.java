/*
 * Binds the bedroom music lamp screen. After the base class stores the context, it sets the header
 * title and looks up the controls into public fields for the owning screen to wire up. Those
 * lookups read the inflated root, so createView must already have run when attachContext is
 * called. showMusicDialog builds a bottom list dialog around a MusicAdapter and routes row taps
 * back to that adapter.
 */
package cn.calvito.lskj.activity.device_control.other.BedroomLamp;

import android.app.Dialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.deng.zndj.R;

/**
 * 卧室灯
 */
public class MusicLampView extends BaseView {

    public LinearLayout wakeMusicLayout;
    public RelativeLayout wakeTimeLayout;
    public LinearLayout sleepMusicLayout;
    public SeekBar brightnessSeekBar;
    public SeekBar colorSeekBar;
    public TextView wakeTimeText;
    public TextView wakeMusicText;
    public TextView sleepMusicText;
    public CheckBox openTimeValidCheck;
    public CheckBox sleepValidCheck;
    public Dialog musicDialog;
    public LinearLayout sleepValidLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_lamp;
    }

    @Override
    public void attachContext(Context context) {
        super.attachContext(context);
        // setTitle also wires the back button, so the context passed in here must be an Activity.
        setTitle("卧室音乐灯");
        wakeMusicLayout = findView(R.id.get_up_music_slect_ll);
        wakeTimeLayout = findView(R.id.get_up_time_select_rl);
        sleepMusicLayout = findView(R.id.sleep_music_slect_ll);
        sleepValidLayout = findView(R.id.sleep_valid_ll);
        brightnessSeekBar = findView(R.id.devcie_brigh_sb);
        colorSeekBar = findView(R.id.devcie_color_sb);
        wakeTimeText = findView(R.id.get_up_time_txt);
        wakeMusicText = findView(R.id.get_up_music_txt);
        sleepMusicText = findView(R.id.sleep_music_txt);
        openTimeValidCheck = findView(R.id.open_time_valid_ck);
        sleepValidCheck = findView(R.id.sleep_valid_ck);
    }

    public void showMusicDialog(Context context, MusicAdapter adapter) {
        // Each call builds a new dialog and replaces musicDialog, and the caller still has to show
        // it. The adapter supplies the rows and also receives the clicks, so tapping a row sends
        // its command directly.
        musicDialog = DialogUtils.createListDialog(context, adapter);
        ListView lv = ((ListView)musicDialog.findViewById(R.id.dialog_area_listView));
        lv.setOnItemClickListener(adapter);

    }
}
