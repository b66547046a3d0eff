/*
 * Binds each alarm-setting row to a title, a checkbox and a status text, and saves every toggle.
 * The item supplies the preference key and both texts. convert paints the row from item.enabled,
 * then installs a listener that swaps the text, updates the item and writes the boolean under
 * item.key, so the item and the stored preference stay in step.
 */
package cn.calvito.lskj.activity.leftmenu.safe;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.calvito.lskj.adapter.CommonViewHolder;
import cn.calvito.lskj.adapter.ViewHolderListAdapter;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;

import java.util.List;

class SafeAlarmSettingAdapter extends ViewHolderListAdapter<SafeAlarmSettingItem> {
    final SafeAlarmSettingActivity activity;

    public SafeAlarmSettingAdapter(SafeAlarmSettingActivity activity, Context context, List<SafeAlarmSettingItem> items) {
        super(context, items, R.layout.item_security_setting);
        this.activity = activity;
    }

    @Override
    public void convert(CommonViewHolder holder, final SafeAlarmSettingItem item) {
        holder.getTextView(R.id.tv_item_title).setText(item.title);
        CheckBox checkBox = holder.getCheckBox(R.id.cb_item_status);
        // The old listener is detached first because the holder's views may be reused; otherwise
        // setChecked on the next line would fire the previous row's listener and write its
        // preference key with this item's value.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.enabled);
        if (item.enabled) {
            holder.getTextView(R.id.tv_item_content).setText(item.onText);
        } else {
            holder.getTextView(R.id.tv_item_content).setText(item.offText);
        }
        // The listener captures this holder and this item, so a toggle updates only the row it was
        // bound to.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TextView contentView;
                if (isChecked) {
                    contentView = holder.getTextView(R.id.tv_item_content);
                    contentView.setText(item.onText);
                }
                else {
                    contentView = holder.getTextView(R.id.tv_item_content);
                    contentView.setText(item.offText);
                }
                // item.enabled must follow the checkbox because convert repaints from the item,
                // not from the preference.
                item.enabled = isChecked;
                PrefsUtil.getInstance().putValue(item.key, isChecked);
            }
        });
    }
}
