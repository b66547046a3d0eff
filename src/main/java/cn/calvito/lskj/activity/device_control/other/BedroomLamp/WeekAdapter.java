/*
 * Holds seven day rows for the custom repeat dialog and keeps selectedMask in step with their
 * check marks, with row n contributing 2 to the power n. toggleDay flips one row and adds or
 * removes its bit. loadDays clears every row and rebuilds both the rows and the mask from a stored
 * code. A mask of 0 means no day is checked.
 */
package cn.calvito.lskj.activity.device_control.other.BedroomLamp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.le_android_sdk.protocol.CommandUtils;

import com.deng.zndj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 星期设置
 */
public class WeekAdapter extends BaseAdapter {


    public int selectedMask = 0;
    private List<MyDate> days;
    private Context context;

    public WeekAdapter(Context context) {
        this.context = context;
        days = new ArrayList<>();
        days.add(new MyDate(context.getString(R.string.adapter_date_1)));
        days.add(new MyDate(context.getString(R.string.adapter_date_2)));
        days.add(new MyDate(context.getString(R.string.adapter_date_3)));
        days.add(new MyDate(context.getString(R.string.adapter_date_4)));
        days.add(new MyDate(context.getString(R.string.adapter_date_5)));
        days.add(new MyDate(context.getString(R.string.adapter_date_6)));
        days.add(new MyDate(context.getString(R.string.adapter_date_7)));
    }

    public List<MyDate> getDays() {
        return days;
    }

    public void toggleDay(int pos) {
        MyDate day = days.get(pos);
        day.setCheck(!day.isCheck());
        // Row 0 is worth 1 and row 6 is worth 64. The bit is added only when the row becomes
        // checked and removed only when it is cleared, so the mask never holds the same bit twice.
        int binaryPos = (int) Math.pow(2, pos);
        if (day.isCheck()) {
            selectedMask += binaryPos;
        } else {
            selectedMask -= binaryPos;
        }
        notifyDataSetChanged();
    }

    /**
     * 初始化7天选择状况
     */
    public void loadDays(String num) {
        // Starting from zero stops a second load from adding bits on top of the first.
        selectedMask = 0;
        for (MyDate day : days) {
            day.setCheck(false);
        }
        String binary = CommandUtils.hexToBinary8(num);
        // Index 0 of the binary string is skipped, and character i maps to row 7 - i and bit 7 -
        // i. For 11000001, index 1 checks row 6 (+64) and index 7 checks row 0 (+1), giving 65.
        for (int i = 1; i < binary.length(); i++) {
            if (binary.charAt(i) == '1') {
                days.get(7 - i).setCheck(true);
                selectedMask += (int) Math.pow(2, 7 - i);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Recycled rows are reused as they are, but both child views are looked up again on every
        // call.
        if (view == null) {
            view = View.inflate(context, R.layout.item_dialog_area_list, null);
        }
        MyDate date = days.get(position);
        TextView nameText = ((TextView) view.findViewById(R.id.item_dialog_area_name_txt));
        nameText.setText(date.getName());
        ImageView checkImage = ((ImageView) view.findViewById(R.id.item_dialog_area_check_cb));
        checkImage.setImageResource(date.isCheck() ? R.drawable.base_ic_device_select : R.drawable.base_ic_device_dis_select);
        return view;
    }
}
