/*
 * Lists remote-control scenes as an expandable group in which each child DeviceInfo wraps a
 * YKinfo. The parent row shows the group name with a fixed icon. Each child shows its name, saved
 * action and a type-based icon. Tapping a child looks the scene up by name in the constructor's
 * list and opens an editing dialog.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.activity.detils.scene.select.bean.DeviceSelectItem;
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.lskj.yksceneselect.DismissCallback;
import cn.calvito.lskj.yksceneselect.YkSceneSelectDialog;
import com.deng.zndj.R;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.helper.DensityUtil;
import com.calvito.lskj_base.yk.DeviceTypes;
import com.calvito.lskj_base.yk.scene.YKinfo;

import java.util.List;

/**
 * 遥控场景
 */
public class YKSceneAdapter extends DeviceSelectItem {

    /**
     * Searched by name on each child click. The list is held by reference, so later changes to it
     * are seen by those clicks.
     */
    List<YKinfo> scenes;

    public YKSceneAdapter(Context context, List<YKinfo> scenes) {
        super(context);
        this.scenes = scenes;
    }


    @Override
    public int getLayoutId() {
        // Reuses the security child and parent layouts, so YKViewHolder looks up the same view ids
        // as SecurityViewHolder.
        return R.layout.item_security_listview_children;
    }

    @Override
    public View getView(View convertView, int parent) {


        View view;
        // Unlike the other group adapters here, this parent view is reused when convertView is
        // given.
        if (convertView == null) {
            view = View.inflate(context, getItemType(), null);
        } else {
            view = convertView;
        }
        ImageView image = view.findViewById(R.id.item_light_parent_icon);
        TextView title = view.findViewById(R.id.item_devices_name_txt);

        title.setText(groupName);
        image.setImageResource(R.drawable.yk_other_app);
        return view;
    }

    @Override
    public View getDeviceView(View convertView, DeviceInfo deviceInfo, boolean lastItem) {
        YKViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new YKViewHolder();
            view = View.inflate(context, getLayoutId(), null);
            holder.bgLayout = view.findViewById(R.id.item_light_bg_llayout);
            holder.lineImage = view.findViewById(R.id.iv_item_line);
            holder.nameText = view.findViewById(R.id.item_devices_name_txt);
            holder.brightnessText = view.findViewById(R.id.item_list_area_bright_txt);
            holder.icon = view.findViewById(R.id.item_list_area_icon_img);
            view.setTag(holder);
        } else {
            holder = (YKViewHolder) convertView.getTag();
            view = convertView;
        }
        holder.nameText.setText(DeviceNameUtils.getDeviceDisplayName(context, deviceInfo));
        // deviceInfo.getObject() must be a non-null YKinfo here. The brightness text view is used
        // to show the saved action string.
        holder.brightnessText.setText(((YKinfo) deviceInfo.getObject()).getSaveAction());

        YKinfo ykinfo = (YKinfo) deviceInfo.getObject();
        int res = R.drawable.yk_other_app;
        // Example: type AIR_CONDITIONER gives the air icon and TV gives the TV icon. A null type
        // or any other type keeps yk_other_app.
        if (ykinfo != null && ykinfo.getType() != null) {
            if (ykinfo.getType() == DeviceTypes.AIR_CONDITIONER) {
                res = R.drawable.yk_air_app;
            } else if (ykinfo.getType() == DeviceTypes.TV) {
                res = R.drawable.yk_tv_app;
            }
        }
        holder.icon.setImageResource(res);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.lineImage.getLayoutParams();
        if (lastItem) {
            params.setMargins(0, 0, 0, DensityUtil.dpToPx(context, 20.0F));
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        holder.lineImage.setLayoutParams(params);

        holder.bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YKinfo yKinfo = null;
                // The first scene whose name equals the device name wins; with no match the click
                // does nothing.
                for (YKinfo s : scenes) {
                    if (s.getName().equals(deviceInfo.getName())) {
                        yKinfo = s;
                        break;
                    }
                }
                if (yKinfo == null) {
                    return;
                }
                new YkSceneSelectDialog(context, yKinfo, new DismissCallback() {
                    @Override
                    public void onDismissed(boolean haveChange) {
                        // Notifies "yk" listeners on every dismissal, whether or not haveChange is
                        // true.
                        EventNotifier.getInstance().notifyChanged("yk");
                    }
                }).show();
            }
        });
        return view;

    }

    @Override
    public int getItemType() {
        return R.layout.item_security_parent;
    }


}
