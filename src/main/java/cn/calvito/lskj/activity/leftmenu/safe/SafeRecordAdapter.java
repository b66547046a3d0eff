/*
 * Renders the stored security alarm records, one row each, with a one-based number, the message
 * type, the formatted alarm time and a delete button. Deleting goes through the owning activity's
 * recordDao and then asks the activity to reload, so the list is refreshed from storage rather
 * than edited here. The image on the first and last rows gets extra margin to pad both ends of the
 * list.
 */
package cn.calvito.lskj.activity.leftmenu.safe;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.calvito.lskj.adapter.CommonViewHolder;
import cn.calvito.lskj.adapter.ViewHolderListAdapter;
import cn.calvito.lskj.base.SecurityRecordBean;

import com.deng.zndj.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class SafeRecordAdapter extends ViewHolderListAdapter<SecurityRecordBean> {
    final SafeRecordActivity activity;

    public SafeRecordAdapter(SafeRecordActivity activity, Context context, List<SecurityRecordBean> items) {
        super(context, items, R.layout.item_security_record);
        this.activity = activity;
    }

    @Override
    public void convert(CommonViewHolder holder, final SecurityRecordBean record) {
        // The position is looked up with indexOf on the shared list, so the number shown and the
        // first/last checks rely on equals matching this record.
        int position = this.items.indexOf(record);
        // Numbering is one-based, so position 0 shows "1".
        holder.getTextView(R.id.tv_id).setText("" + (position + 1));
        holder.getTextView(R.id.tv_security_record_message).setText(record.getMessageType());
        Date alarmDate = new Date(record.getAlarmDate());
        // getAlarmDate is taken as epoch milliseconds and formatted in the device's default time
        // zone as year-month-day and 24-hour time with seconds.
        String alarmTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(alarmDate);
        holder.getTextView(R.id.tv_security_other).setText(this.activity.getString(R.string.safe_time_txt) + alarmTime);
        holder.getButton(R.id.btn_safe_record_delete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When the activity has no DAO the button does nothing.
                if (activity.recordDao != null) {
                    activity.recordDao.delete(record);
                    activity.reloadRecords();
                }
            }
        });
        ImageView imageView = (ImageView) holder.getView(R.id.imageView4);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // LayoutParams margins are in pixels, so the ends get 70 px; a list with a single record
        // gets both the top and the bottom margin.
        if (position == 0) {
            layoutParams.topMargin = 70;
        }
        if (position == -1 + this.items.size()) {
            layoutParams.bottomMargin = 70;
        }
        imageView.setLayoutParams(layoutParams);
    }
}
