/*
 * Shows fixed track titles in a selectable list and, when a row is tapped, sends a LAN command to
 * the current device built from that row's position. setCategory picks which of the three built-in
 * lists is shown and which command builder a tap uses. onItemClick marks the row and redraws the
 * list, then routes through dispatchSelection to buildPlayCommand or buildModeCommand, and both of
 * these end in sendCommand. setDevice must be called before the first tap, because both builders
 * read the device.
 */
package cn.calvito.lskj.activity.device_control.other.BedroomLamp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;

import com.deng.zndj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐选择适配器
 */
public class MusicAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    public List<String> relaxMusic;

    public List<String> nurseryMusic;

    public List<String> storyList;

    /**
     * Starts beyond the end of every list built here (the longest, storyList, holds 40 titles), so
     * no row is drawn as checked until one is tapped.
     */
    public int selectedPosition = 100;

    /**
     * The list that is actually displayed. It starts empty, so getCount returns 0 until
     * setCategory is called with main category 1 or 2.
     */
    private List<String> currentList;

    private Context context;
    private DeviceInfo device;

    /**
     * category chooses the command builder and subCategory the template inside it; both stay 0
     * until setCategory runs.
     */
    private int category;
    private int subCategory;

    public MusicAdapter(Context context) {
        this.context = context;
        currentList = new ArrayList<>();

        relaxMusic = new ArrayList<>();
        nurseryMusic = new ArrayList<>();
        storyList = new ArrayList<>();

        relaxMusic.add("Berceuse");
        relaxMusic.add("He's A Pirate");
        relaxMusic.add("春风微风");
        relaxMusic.add("寂静之音");
        relaxMusic.add("征服天堂");

        nurseryMusic.add("Dance of Gossamer");
        nurseryMusic.add("My Memory");
        nurseryMusic.add("Tim's Lullaby");
        nurseryMusic.add("丑小鸭");
        nurseryMusic.add("三只小猪");

        storyList.add("Dance of Gossamer");
        storyList.add("My Memory");
        storyList.add("Tim's Lullaby");
        storyList.add("穿过森林");
        storyList.add("枕着溪水入眠");
        storyList.add("第1夜：东郭先生和狼");
        storyList.add("第2夜：鲤鱼跳龙门");
        storyList.add("第3夜：三个和尚");
        storyList.add("第4夜：猴子捞月亮");
        storyList.add("第5夜：三顾茅庐");
        storyList.add("第6夜：巨妖逼婚记");
        storyList.add("第7夜：猫和老鼠");
        storyList.add("第8夜：阿里巴巴与四十大盗");
        storyList.add("第9夜：人为何而活");
        storyList.add("第10夜：乌木马的故事");
        storyList.add("第11夜：小猪变形记");
        storyList.add("第12夜：美人和怪兽");
        storyList.add("第13夜：小精灵");
        storyList.add("第14夜：一只想飞的猫");
        storyList.add("第15夜：狼和七只小山羊");
        storyList.add("第16夜：妈妈的话不可不听");
        storyList.add("第17夜：蜗牛和玫瑰树");
        storyList.add("第18夜：龙子太郎");
        storyList.add("第19夜：白雪公主和七个小矮人");
        storyList.add("第20夜：小青蛙和癞蛤蟆");
        storyList.add("第21夜：神笔马良");
        storyList.add("第22夜：狮子和会唱会跳的百灵鸟");
        storyList.add("第23夜：天书奇谭");
        storyList.add("第24夜：野天鹅");
        storyList.add("第25夜：老鼠偷稻谷");
        storyList.add("第26夜：鞋子车");
        storyList.add("第27夜：聪明的农家女");
        storyList.add("第28夜：院子里的悄悄话 ");
        storyList.add("第29夜：水能点火吗？");
        storyList.add("第30夜：女王的全民大宴");

        storyList.add("儿童歌曲-少年英雄小哪吒");
        storyList.add("儿童歌曲-敢问路在何方");
        storyList.add("儿童歌曲-明天会更好");
        storyList.add("儿童歌曲-让我们荡起双桨");
        storyList.add("儿童歌曲-只要妈妈露笑脸");
    }


    @Override
    public int getCount() {
        return currentList.size();
    }

    @Override
    public Object getItem(int position) {
        return currentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row carries its ViewHolder in the tag, so findViewById runs only when a row
        // is first inflated.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_dialog_area_list, null);
            holder = new ViewHolder(this);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.select_item_ll);
            holder.checkImage = (ImageView) convertView.findViewById(R.id.item_dialog_area_check_cb);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_dialog_area_name_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the row whose position equals selectedPosition gets the selected drawable; every
        // other row is drawn unchecked.
        holder.checkImage.setImageResource(selectedPosition == position ? R.drawable.base_ic_device_select : R.drawable.base_ic_device_dis_select);
        holder.nameText.setText(currentList.get(position));
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        // Redrawing every visible row clears the previous check mark before the command goes out.
        notifyDataSetChanged();
        dispatchSelection(position);
    }

    private void dispatchSelection(int position) {
        // Category 1 sends a play command and category 2 a mode command. Any other value,
        // including the initial 0, marks the row but sends nothing.
        switch (category) {
            case 1:
                // status is always empty from here, so the command is just the template.
                buildPlayCommand(subCategory, "", position);
                break;
            case 2:
                buildModeCommand(subCategory, "", position);
                break;
        }
    }

    private void buildPlayCommand(int category, String status, int position) {
        String temp;
        // subCategory 1 and every other value use templates with the same number of X
        // placeholders. They insert the two-character hex position at different offsets; for
        // example, position 3 inserts toHex2(3).
        if (category == 1) {
            temp = "XXXXXXXXXXXXXXXXXXXXXX" + CommandUtils.toHex2(position) + "XXXXXXXX";
        } else {
            temp = "XXXXXXXXXXXXXXXXXXXXXXXX" + CommandUtils.toHex2(position) + "XXXXXX";
        }
        String cmd = status + temp;
        sendCommand(cmd, device.getSn(), device.getType());
    }

    private void sendCommand(String command, String sn, String type) {
        LanCommandSender.getInstance().buildRawCommand(device, command);
    }

    /**
     * @param position 目录的第几项
     */
    private void buildModeCommand(int category, String status, int position) {
        String temp = "";
        if (category == 1) {
            // The value written is the row position plus 5 in hex, so the first row sends
            // toHex2(5) and the fourth sends toHex2(8).
            String taste = CommandUtils.toHex2(position + 5);
            // The code in the command follows the device's current mode: mode 03 keeps 03, and any
            // other mode gets 05. getMode must not return null here.
            if (!device.getMode().equals("03"))
                temp = CommandUtils.repeatX(18) + "05" + CommandUtils.repeatX(2) + taste + CommandUtils.repeatX(8);
            else
                temp = CommandUtils.repeatX(18) + "03" + CommandUtils.repeatX(2) + taste + CommandUtils.repeatX(8);
        } else {
            String taste = CommandUtils.toHex2(position + 5);
            // Same scheme for the other sub-category: mode 04 is kept and any other mode gets 06,
            // and the value sits two placeholders later than in the branch above.
            if (!device.getMode().equals("04"))
                temp = CommandUtils.repeatX(18) + "06" + CommandUtils.repeatX(4) + taste + CommandUtils.repeatX(6);
            else
                temp = CommandUtils.repeatX(18) + "04" + CommandUtils.repeatX(4) + taste + CommandUtils.repeatX(6);
        }
        String cmd = status + temp;
        sendCommand(cmd, device.getSn(), device.getType());
    }

    public void setCategory(int mainCategory, int subCategory) {
        this.category = mainCategory;
        this.subCategory = subCategory;

        // Main category 1 shows relaxMusic for sub-category 1 and nurseryMusic otherwise; main
        // category 2 shows relaxMusic or storyList. Any other main category keeps the current list
        // but still stores both values, so a tap then sends nothing.
        if (mainCategory == 1) {
            currentList = subCategory == 1 ? relaxMusic : nurseryMusic;
        } else if (mainCategory == 2) {
            currentList = subCategory == 1 ? relaxMusic : storyList;
        }
        notifyDataSetChanged();

    }

    /**
     * Both command builders dereference this, so it must be set before any row is tapped.
     */
    public void setDevice(DeviceInfo device) {
        this.device = device;
    }
}
