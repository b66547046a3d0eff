/*
 * Lists a device's scene slots, filling gaps among slots 1 to 9 with placeholder rows, and
 * highlights the slot read from the device's control string. Each row shows the scene name and a
 * numbered badge. Tapping a badge marks that slot, sends a raw command for it to the device
 * through LanCommandSender, then redraws.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;

import com.deng.zndj.R;
import com.calvito.lskj_base.adapter.BaseListAdapter;
import com.calvito.lskj_base.adapter.ViewHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SceneNumAdapter extends BaseListAdapter<SceneInfo> {
    /**
     * One-based slot number whose badge is highlighted; the constructor replaces the -1 default.
     */
    int selectedPosition = -1;
    final DeviceInfo device;

    /**
     * Adds a placeholder to the caller's own list for each slot 1-9 it lacks, then sorts that list
     * by num so each slot sits at its own row. Nums are read as
     * hex: "01" is slot 1, while "0a" is 10 and fills no slot. A non-hex num throws.
     */
    public SceneNumAdapter(Context context, List<SceneInfo> list, DeviceInfo device) {
        super(context, list, R.layout.item_le_scene_show);
        this.device = device;
        boolean contains;
        for (int i = 0; i < 9; i++) {
            contains = false;
            for (int j = 0; j < list.size(); j++) {
                if (Integer.parseInt(list.get(j).getNum(),16) == i + 1) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                SceneInfo sceneInfo = new SceneInfo();
                sceneInfo.setNum(String.format("%02x", i + 1));
                // Placeholder rows carry only a num and a fixed name.
                sceneInfo.setName("未获取");
                list.add(sceneInfo);
            }
        }
        Collections.sort(list, new Comparator<SceneInfo>() {
            @Override
            public int compare(SceneInfo a, SceneInfo b) {
                return Integer.valueOf(Integer.parseInt(a.getNum(), 16))
                        .compareTo(Integer.parseInt(b.getNum(), 16));
            }
        });
        // Characters 4-5 of controlStr32 are parsed in base 10, unlike the hex nums: "03" gives 3,
        // highlighting the third row.
        selectedPosition = Integer.valueOf(device.getControlStr32().substring(4, 6));
    }

    @Override
    public void convert(ViewHolder viewHolder, SceneInfo sceneInfo) {
        viewHolder.findTextView(R.id.name).setText(sceneInfo.getName());
    }

    @Override
    public void convert(ViewHolder holder, SceneInfo sceneInfo, int position) {
        TextView positionNumView = holder.findTextView(R.id.position);
        // The badge shows the row's one-based position, which equals the slot num when the sorted
        // rows run 1 to 9.
        positionNumView.setText("" + (position + 1));
        positionNumView.setBackgroundResource(selectedPosition == position + 1 ? R.drawable.yk_bg_oval :
                R.drawable.yk_bg_oval_null);
        positionNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position + 1;
                // The slot is appended in decimal to a fixed prefix: row 0 sends "020201" followed
                // by CommandUtils.repeatX(26), and the highlight moves to that badge on redraw.
                LanCommandSender.getInstance().buildRawCommand(device, "02020" + (position + 1) +
                        CommandUtils.repeatX(26));
                notifyDataSetChanged();
            }
        });
        holder.findView(R.id.set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }
}
