/*
 * Renders a curtain group as a parent row that acts on all of its devices at once, plus one child
 * row per device, using the context and devices inherited from DeviceSelectItem. getView
 * recomputes whether any device has status "02" and stores the result in a field. The parent
 * icon's click handler reads that field later, so the command it sends follows the state seen at
 * the last render.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.detils.scene.select.bean.DeviceSelectItem;
import cn.calvito.lskj.activity.device_control.curtain.CurtainActivity;
import cn.calvito.lskj.listener.DeviceToggleClickListener;
import cn.calvito.lskj.utils.DeviceNameUtils;
import com.calvito.lskj_base.helper.DeviceIconHelper;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.DensityUtil;

public class SwitchItemProvider extends DeviceSelectItem {
    /**
     * True only when at least one entry in devices has status "02"; an empty list leaves it false.
     */
    boolean hasActiveChild;
    public SwitchItemProvider(Context context) {
        super(context);
    }

    private void fillAllDeviceInfo(){
        hasActiveChild =false;
        for(DeviceInfo deviceInfo : devices){
            if(deviceInfo.getStatus().equals("02")){
                hasActiveChild = true;
                break;
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_intelligent_switch_children;
    }


    @Override
    public View getView(View convertView, int pos) {

        // Inflates a new parent row from getItemType on every call and ignores convertView, so no
        // holder is needed here.
        convertView = View.inflate(context, getItemType(), null);

        fillAllDeviceInfo();
        ImageView mImgCover = (ImageView) convertView.findViewById(R.id.item_list_area_icon_img);
        mImgCover.setImageResource(hasActiveChild ? R.drawable.ic_curtain_a : R.drawable.ic_curtain_b);
        TextView mTvName=(TextView) convertView.findViewById(R.id.item_devices_name_txt);
        mTvName.setText(R.string.curtain_txt);
        mImgCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uses a clone of the first device as the template for one group command, so a
                    // tap needs devices to hold at least one entry.
                    DeviceInfo deviceInfo = (DeviceInfo) devices.get(0).clone();
                    // Replaces the serial with DeviceNameUtils' join of every device's short
                    // serial, so one command carries the whole group.
                    deviceInfo.setSn(DeviceNameUtils.joinShortSns(devices));
                    deviceInfo.setSn(DeviceNameUtils.joinShortSns(devices));
                    // Sends "01" when any device had "02" at the last render and "02" otherwise,
                    // so the requested status is the opposite of the state the group showed.
                    deviceInfo.setStatus(hasActiveChild ? "01" : "02");
                    deviceInfo.setBrightness(1000);
                    LanCommandSender.getInstance().sendDateCommand(deviceInfo);
                    MyApplication.appHelper.play();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }



    @Override
    public View getDeviceView(View convertView, final DeviceInfo final_deviceInfo, boolean is_last) {

        final SwitchViewHolder switchViewHolder;
        // Recycled child rows reuse their holder, which is why each listener, colour and margin
        // below is set unconditionally.
        if (convertView == null) {
            switchViewHolder = new SwitchViewHolder();
            convertView = View.inflate(context, getLayoutId(), null);
            switchViewHolder.container = (LinearLayout) convertView.findViewById(R.id.rl_to_control_list);
            switchViewHolder.lineImage = (ImageView)convertView.findViewById(R.id.item_switch_line_img);
            switchViewHolder.nameText=(TextView)convertView.findViewById(R.id.item_devcies_name_txt);
            switchViewHolder.onlineText=(TextView)convertView.findViewById(R.id.item_devcies_online_txt);
            switchViewHolder.iconImage=(ImageView)convertView.findViewById(R.id.item_list_area_icon_img);
            convertView.setTag(switchViewHolder);
        } else {
            switchViewHolder = (SwitchViewHolder) convertView.getTag();
        }
        //设置数据源
        switchViewHolder.iconImage.setImageResource(DeviceIconHelper.getDeviceIcon(final_deviceInfo));
        // Tapping the icon acts on this one device, while tapping the name opens CurtainActivity
        // with the device under the extra "CurtainInfo".
        switchViewHolder.iconImage.setOnClickListener(new DeviceToggleClickListener(final_deviceInfo));
        switchViewHolder.nameText.setText(DeviceNameUtils.getDeviceDisplayName(context, final_deviceInfo));
        switchViewHolder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,CurtainActivity.class);
                intent.putExtra("CurtainInfo",final_deviceInfo);
                context.startActivity(intent);
            }
        });
        // An online value of 1 keeps the normal text colour; any other value uses the description
        // colour.
        if (final_deviceInfo.getOnLine() == 1) {
            switchViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.theme_pager_item_text));
        } else {
            switchViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.theme_pager_item_desc_text));
        }

        // INVISIBLE hides the label but keeps its space in the layout.
        switchViewHolder.onlineText.setVisibility(View.INVISIBLE);

        // The cast needs the line image's parent in the child layout to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) switchViewHolder.lineImage.getLayoutParams();
        // Only the last child gets a 20dp bottom margin, converted to pixels; other rows are reset
        // to zero because a recycled row may still carry that margin.
        if (is_last) {
            params.setMargins(0, 0, 0, DensityUtil.dpToPx(context, 20.0F));
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        switchViewHolder.lineImage.setLayoutParams(params);
        return convertView;
    }



    @Override
    public int getItemType() {
        return R.layout.item_intelligent_switch_parent;
    }
}
