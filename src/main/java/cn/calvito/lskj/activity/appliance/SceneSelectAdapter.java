/*
 * Lists nine numbered scene slots for one infrared address; setScenes fills each slot with an
 * empty SceneConfig and then overwrites the slots that have a stored config. Each row shows its
 * number, its name and the keys of its extras. Tapping the number sends a raw LAN command for that
 * slot and highlights it, and the set button opens YKSelectInfoListActivity for that slot. The
 * highlighted slot starts from the device's control string and is kept, counted from 1, in
 * selectedPosition.
 */
package cn.calvito.lskj.activity.appliance;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;

import com.deng.zndj.R;
import com.zalsatec.sdk.lskj.act.YKSelectInfoListActivity;
import com.zalsatec.sdk.lskj.config.SceneConfig;

import java.util.ArrayList;
import java.util.List;

public class SceneSelectAdapter extends BaseAdapter {

    private Context context;
    public List<SceneConfig> items=new ArrayList<>();

    /**
     * Slot to highlight, counted from 1; the row at position p is highlighted when this equals p +
     * 1.
     */
    int selectedPosition=-1;

    public SceneSelectAdapter(Context context, String mac,DeviceInfo device) {
        super();
        this.context = context;
        this.mac=mac;
        this.device = device;
        // Characters 4–6 of the control string are read as a decimal number; for example, "03"
        // gives 3, which highlights the third row (position 2).
        selectedPosition = Integer.valueOf(device.getControlStr32().substring(4,6));

    }

    DeviceInfo device;

    public String mac;

    /**
     * The row position, counted from 0, is passed as the "room" extra along with the address.
     */
    final void openSceneList(String mac, int room) {
        Intent intent = new Intent(context, YKSelectInfoListActivity.class);
        intent.putExtra("room", room);
        intent.putExtra("mac", mac);
        context.startActivity(intent);
    }
    /**
     * Always leaves exactly nine slots with ids 0–8. Each stored config replaces the slot given by
     * its scene id, so an id outside 0–8 throws and a later duplicate id wins.
     */
    public void setScenes(List<SceneConfig> list) {
        items.clear();
        String mac=this.mac;
        for (int i=0;i<9;i++){
            items.add(new SceneConfig(mac,i));
        }
        for (SceneConfig sceneConfig:list){
            items.set(sceneConfig.getSceneId(),sceneConfig);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SceneViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_yk_scene_show, parent, false);
            holder = new SceneViewHolder(this);

            holder.positionText = convertView.findViewById(R.id.position);
            holder.nameText = convertView.findViewById(R.id.name);
            holder.detailsText = convertView.findViewById(R.id.details);
            holder.setButton = convertView.findViewById(R.id.set);

            convertView.setTag(holder);
        } else {
            holder = (SceneViewHolder) convertView.getTag();
        }
        final SceneConfig info = (SceneConfig) getItem(position);

        holder.positionText.setText(String.valueOf((position+1)));
        holder.nameText.setText(info.getSceneName());
        // With no extras, the details show the literal text null. Otherwise the keys are numbered,
        // so keys a and b give "1.a", a newline, then "2.b", with no trailing newline.
        if(info.getExtras().size()==0){
            holder.detailsText.setText("null");
        }else{
            StringBuffer buffer=new StringBuffer();
            int i=0;
            for (String key:info.getExtras().keySet()){
                i++;
                buffer.append(i+"."+key);
                if(i!=info.getExtras().keySet().size()){
                    buffer.append("\n");
                }
            }
            holder.detailsText.setText(buffer);
        }


        if(selectedPosition==(position+1)){
            holder.positionText.setBackgroundResource(R.drawable.yk_bg_oval);
        }else{
            holder.positionText.setBackgroundResource(R.drawable.yk_bg_oval_null);
        }

        holder.setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSceneList(mac,position);

            }
        });
        holder.positionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the number at position 4 stores 5, sends "020205" followed by
                // CommandUtils.repeatX(26), and redraws so only that row keeps the filled oval.
                // Positions 0–2 give the same prefixes as the three switch buttons in
                // ApplianceAdapter.
                selectedPosition=position+1;
                LanCommandSender.getInstance().buildRawCommand(device,"02020"+String.valueOf(position+1)+CommandUtils.repeatX(26));
                notifyDataSetChanged();
            }
        });



        return convertView;
    }


}
