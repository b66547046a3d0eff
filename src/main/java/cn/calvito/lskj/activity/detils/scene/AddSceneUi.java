/*
 * Looks up the add-scene screen's views once the content view is ready and keeps them in public
 * fields, so other code can fill and wire the name field, the area and lights text, the open and
 * close time items, the finish text and the extra button row without repeating the lookups.
 */
package cn.calvito.lskj.activity.detils.scene;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.lskj.activity.detail.BaseDetailActivity;
import cn.calvito.lskj.view.SetTimeItem;

import com.deng.zndj.R;

public class AddSceneUi extends BaseDetailActivity {
    public EditText nameEdit;
    public TextView areaText;
    public TextView lightsText;
    public SetTimeItem openTimeItem, closeTimeItem;
    public TextView finishText;
    public LinearLayout moreFunLayout;//更多的一些功能
    public Button loadSceneButton, closeSceneButton, pairButton, saveButton, unsaveButton, unpairButton;


    /**
     * Runs after the base class has the content view, and every field stays null until this call,
     * so reading them earlier fails. Each cast must match the widget type declared in the layout,
     * or a ClassCastException is thrown here.
     */
    @Override
    protected void onContentReady(View contentView) {

        nameEdit = (EditText) contentView.findViewById(R.id.add_scene_name_edit);

        areaText = (TextView) contentView.findViewById(R.id.add_scene_area_txt);

        lightsText = (TextView) contentView.findViewById(R.id.add_scene_lights_txt);

        openTimeItem = (SetTimeItem) contentView.findViewById(R.id.add_scene_time_open_sti);

        closeTimeItem = (SetTimeItem) contentView.findViewById(R.id.add_scene_time_cloes_sti);

        finishText = (TextView) contentView.findViewById(R.id.add_scene_time_finish_txt);

        moreFunLayout = (LinearLayout) contentView.findViewById(R.id.ll_more_fun);
        loadSceneButton = (Button) contentView.findViewById(R.id.btn_load_scene);
        closeSceneButton = (Button) contentView.findViewById(R.id.btn_cloes_scene);
        pairButton = (Button) contentView.findViewById(R.id.btn_allow_pair);
        unpairButton = (Button) contentView.findViewById(R.id.btn_allow_un_pair);
        saveButton = (Button) contentView.findViewById(R.id.btn_allow_save);
        unsaveButton = (Button) contentView.findViewById(R.id.btn_allow_un_save);
    }

}
