/*
 * Binds the recommended-scene layout's views into public fields for the controlling activity. It
 * also builds a two-button hint dialog whose cancel button dismisses it and whose ok button
 * forwards to a SaveListener set through setListener. The rows a scene template does not use can
 * be hidden: the lights and music rows by a flag, and the time items by a time type.
 */
package cn.calvito.lskj.activity.detils.scene;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.lskj.activity.detail.BaseDetailActivity;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.lskj.view.SetTimeItem;

import com.deng.zndj.R;

public class RecomSceneUi extends BaseDetailActivity {
    public ImageView iconImage;
    public TextView introText;
    public TextView areaText;
    public TextView lightsTitleText;
    public TextView lightsText;
    public TextView musicTitleText;
    public TextView musicText;
    public SetTimeItem openTimeItem;
    public SetTimeItem closeTimeItem;
    public TextView finishText;
    /**
     * Created in onContentReady with an empty message; setDialogContent fills in the text before
     * the dialog is shown.
     */
    public Dialog settingDialog;


    /**
     * Stays null until setListener is called, and the dialog's save button does nothing while it
     * is null.
     */
    SaveListener listener;



    @Override
    protected void onContentReady(View contentView) {
        iconImage = (ImageView) contentView.findViewById(R.id.recom_scene_icon_img);

        introText = (TextView) contentView.findViewById(R.id.recom_scene_introduce_txt);

        areaText = (TextView) contentView.findViewById(R.id.recom_scene_area_txt);

        lightsTitleText = (TextView) contentView.findViewById(R.id.recom_scene_lights_title_txt);

        lightsText = (TextView) contentView.findViewById(R.id.recom_scene_lights_txt);

        musicTitleText = (TextView) contentView.findViewById(R.id.recom_scene_music_title_txt);

        musicText = (TextView) contentView.findViewById(R.id.recom_scene_music_txt);

        openTimeItem = (SetTimeItem) contentView.findViewById(R.id.recom_scene_time_open_sti);

        closeTimeItem = (SetTimeItem) contentView.findViewById(R.id.recom_scene_time_cloes_sti);

        finishText = (TextView) contentView.findViewById(R.id.recom_scene_time_finish_txt);

        settingDialog = DialogUtils.createTwoButtonDialog(context, context.getString(R.string.hint_title), "", context.getString(R.string.dialog_setting), context.getString(R.string.dialog_save));
        settingDialog.findViewById(R.id.dialog_two_btn_canlce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingDialog.dismiss();
            }
        });
        // The ok button does not dismiss the dialog itself. It relies on the listener, whose save
        // path in RecomSceneActivity ends in finish() when a gateway is connected.
        settingDialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.save();
                }
            }
        });

    }
    public void setListener(SaveListener listener) {
        this.listener = listener;
    }
    /**
     * 设置lights的可见性
     *
     * @param visible 是否可见
     */
    public void setLightsVisible(boolean visible) {
        // Title and value are toggled together, and GONE removes them from the layout instead of
        // leaving a blank gap.
        if (visible) {
            lightsTitleText.setVisibility(View.VISIBLE);
            lightsText.setVisibility(View.VISIBLE);
        }else {
            lightsTitleText.setVisibility(View.GONE);
            lightsText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置Music的可见性
     *
     * @param visible 是否可见
     */
    public void setMusicVisible(boolean visible) {
        if (visible) {
            musicTitleText.setVisibility(View.VISIBLE);
            musicText.setVisibility(View.VISIBLE);
        } else {
            musicTitleText.setVisibility(View.GONE);
            musicText.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏时间
     * @param timeType 0 无时间，1开始时间，2 关闭时间 ，3 开启关闭时间
     */
    public  void hideTimeItem(int timeType){
        // Case 0 falls through into case 2, so type 0 hides both items, type 2 hides only the open
        // item and type 1 only the close item. Type 3 or any other value leaves both items
        // visible.
        switch (timeType){
            case 0:
                closeTimeItem.setVisibility(View.GONE);
            case 2:
                openTimeItem.setVisibility(View.GONE);
                break;
            case 1:
                closeTimeItem.setVisibility(View.GONE);
                break;
            case 3://开和关的时间
                break;
        }
    }

    /**
     * 设置提示框的内容
     * @param content 提示内容
     */
    public  void setDialogContent(String content){
        ((TextView) settingDialog.findViewById(R.id.dialog_two_btn_content)).setText(content);
    }

}
