/*
 * Shows devices, areas and scenes from `SdkApplication` as three tabbed checklists and reports the
 * numbers of the checked items through a `ShareSelectListener`. One adapter shows one list at a
 * time; the tabs only swap which list it holds, so checks made on each list survive tab changes.
 * Tapping a row toggles that item, the "all" row toggles the visible list, and the confirm button
 * reports all three lists and closes the dialog.
 */
package cn.calvito.lskj.activity.detils.share.select;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.lskj.base.MyBaseDialog;
import cn.calvito.lskj.utils.DeviceNameUtils;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.DensityUtil;
import com.calvito.lskj_base.helper.DeviceIconHelper;

import java.util.ArrayList;
import java.util.List;

public class ShareSelectDialog extends MyBaseDialog implements View.OnClickListener {
    private List<ShareSelectItem> deviceItems;
    private List<ShareSelectItem> areaItems;
    private List<ShareSelectItem> sceneItems;
    private TextView deviceTab;
    private TextView areaTab;
    private TextView sceneTab;
    private LinearLayout allLayout;
    private ListView listView;
    ShareSelectAdapter adapter;
    private Button deviceButton;
    private ShareSelectListener listener;

    /**
     * The window is 320 dp wide with wrapped height. `bindViews` must run before `loadItems`,
     * because `loadItems` attaches the adapter to the list view.
     */
    public ShareSelectDialog(Context context) {
        super(context, R.style.BaseCustomDialog);
        setContentView(R.layout.dialog_select_share_content);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = DensityUtil.dpToPx(context, 320.0f);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(attributes);
        bindViews();
        loadItems();
    }

    /**
     * Concatenates the numbers of the selected items with no separator, e.g. selected "01" and
     * "03" give "0103"; with nothing selected the result is empty.
     */
    private String joinSelected(List<ShareSelectItem> list) {
        String result = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                result = result + list.get(i).getNumber();
            }
        }
        return result;
    }

    /**
     * Devices all share one fixed icon. Areas come from `scenes` and scenes from `sceneCache`,
     * each taking the first icon its helper returns for the name. Every item starts unselected,
     * and the device list is shown first.
     */
    private void loadItems() {
        this.deviceItems = new ArrayList();
        for (int i = 0; i < SdkApplication.getInstance().getAllDevices().size(); i++) {
            DeviceInfo deviceInfo = SdkApplication.getInstance().getAllDevices().get(i);
            ShareSelectItem shareSelectItem = new ShareSelectItem(this, R.drawable.btn_lightyw_b, DeviceNameUtils.getDeviceDisplayName(getContext(), deviceInfo), deviceInfo.getSn(), false);
            this.deviceItems.add(shareSelectItem);
        }
        this.areaItems = new ArrayList();
        for (int i = 0; i < SdkApplication.getInstance().scenes.size(); i++) {
            SceneInfo sceneInfo = SdkApplication.getInstance().scenes.get(i);
            ShareSelectItem shareSelectItem = new ShareSelectItem(this, DeviceIconHelper.getIconsByName(sceneInfo.getName())[0], sceneInfo.getName(), sceneInfo.getNum(), false);
            this.areaItems.add(shareSelectItem);
        }
        this.sceneItems = new ArrayList();
        for (int i = 0; i < SdkApplication.getInstance().sceneCache.size(); i++) {
            SceneInfo sceneInfo = SdkApplication.getInstance().sceneCache.get(i);
            ShareSelectItem shareSelectItem = new ShareSelectItem(this, DeviceIconHelper.getIconsByKeyword(sceneInfo.getName())[0], sceneInfo.getName(), sceneInfo.getNum(), false);
            this.sceneItems.add(shareSelectItem);
        }
        this.adapter = new ShareSelectAdapter(this, getContext(), this.deviceItems);
        this.listView.setAdapter(this.adapter);
    }

    private void bindViews() {
        this.deviceTab = (TextView) findViewById(R.id.tv_select_share_device);
        this.areaTab = (TextView) findViewById(R.id.tv_select_share_area);
        this.sceneTab = (TextView) findViewById(R.id.tv_select_share_scene);
        this.allLayout = (LinearLayout) findViewById(R.id.llayout_select_share_all);
        this.listView = (ListView) findViewById(R.id.lv_select_share_content);
        this.deviceButton = (Button) findViewById(R.id.btn_select_share_device);
        this.deviceTab.setOnClickListener(this);
        this.areaTab.setOnClickListener(this);
        this.sceneTab.setOnClickListener(this);
        this.allLayout.setOnClickListener(this);
        this.deviceButton.setOnClickListener(this);
        // Toggles the item at that position in whichever list the adapter currently holds, then
        // redraws the rows so the marker updates.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (adapterView != null) {
                    ShareSelectDialog.this.adapter.getItem(position).setSelected(!ShareSelectDialog.this.adapter.getItem(position).selected);
                    ShareSelectDialog.this.adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Puts all three tabs back to grey text on white before the clicked tab is highlighted.
     */
    private void resetTabColors() {
        this.deviceTab.setTextColor(getContext().getResources().getColor(R.color.base_txt666));
        this.areaTab.setTextColor(getContext().getResources().getColor(R.color.base_txt666));
        this.sceneTab.setTextColor(getContext().getResources().getColor(R.color.base_txt666));
        this.deviceTab.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        this.areaTab.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        this.sceneTab.setBackgroundColor(getContext().getResources().getColor(R.color.white));
    }

    public void setListener(ShareSelectListener shareSelectListener) {
        this.listener = shareSelectListener;
    }

    @Override
    public void onClick(View view) {
        boolean isSel;
        switch (view.getId()) {
            // The three strings cover every list whatever tab is showing. Without a listener
            // nothing is reported and the dialog stays open.
            case R.id.btn_select_share_device:
                if (this.listener != null) {
                    this.listener.onSelected(joinSelected(this.deviceItems), joinSelected(this.areaItems), joinSelected(this.sceneItems));
                    dismiss();
                    return;
                }
                return;
            case R.id.llayout_select_share_all:
                // Select all unless every item is already selected, in which case deselect all
                isSel = false;
                int i = 0;
                while (true) {
                    if (i >= this.adapter.getCount()) {
                        break;
                    } else if (!this.adapter.getItem(i).selected) {
                        isSel = true;
                        break;
                    } else {
                        i++;
                    }
                }
                // Only the list currently in the adapter changes. For example, 3 items with 2
                // checked leave `isSel` true and all become checked, while 3 checked items leave
                // it false and all become unchecked.
                for (int i2 = 0; i2 < this.adapter.getCount(); i2++) {
                    this.adapter.getItem(i2).setSelected(isSel);
                }
                this.adapter.notifyDataSetChanged();
                return;
            case R.id.tv_select_share_area:
                resetTabColors();
                this.adapter.setItems(this.areaItems);
                this.areaTab.setTextColor(getContext().getResources().getColor(R.color.white));
                this.areaTab.setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimary));
                return;
            case R.id.tv_select_share_device:
                resetTabColors();
                this.adapter.setItems(this.deviceItems);
                this.deviceTab.setTextColor(getContext().getResources().getColor(R.color.white));
                this.deviceTab.setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimary));
                return;
            case R.id.tv_select_share_scene:
                resetTabColors();
                this.adapter.setItems(this.sceneItems);
                this.sceneTab.setTextColor(getContext().getResources().getColor(R.color.white));
                this.sceneTab.setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimary));
                return;
            default:
                return;
        }
    }
}
