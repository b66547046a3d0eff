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

    public SafeAlarmSettingAdapter(SafeAlarmSettingActivity paramContext, Context context, List<SafeAlarmSettingItem> paramList) {
        super(context, paramList, R.layout.item_security_setting);
        this.activity = paramContext;
    }

    @Override
    public void convert(CommonViewHolder paramCommonViewHolder, final SafeAlarmSettingItem paramSafeAlarmSettingItem) {
        paramCommonViewHolder.getTextView(R.id.tv_item_title).setText(paramSafeAlarmSettingItem.title);
        CheckBox localCheckBox = paramCommonViewHolder.getCheckBox(R.id.cb_item_status);
        localCheckBox.setOnCheckedChangeListener(null);
        localCheckBox.setChecked(paramSafeAlarmSettingItem.enabled);
        if (paramSafeAlarmSettingItem.enabled) {
            paramCommonViewHolder.getTextView(R.id.tv_item_content).setText(paramSafeAlarmSettingItem.onText);
        } else {
            paramCommonViewHolder.getTextView(R.id.tv_item_content).setText(paramSafeAlarmSettingItem.offText);
        }
        localCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton paramAnonymousCompoundButton, boolean paramAnonymousBoolean) {
                TextView localTextView;
                if (paramAnonymousBoolean) {
                    localTextView = paramCommonViewHolder.getTextView(R.id.tv_item_content);
                    localTextView.setText(paramSafeAlarmSettingItem.onText);
                }
                else {
                    localTextView = paramCommonViewHolder.getTextView(R.id.tv_item_content);
                    localTextView.setText(paramSafeAlarmSettingItem.offText);
                }
                paramSafeAlarmSettingItem.enabled = paramAnonymousBoolean;
                PrefsUtil.getInstance().putValue(paramSafeAlarmSettingItem.key, paramAnonymousBoolean);
            }
        });
    }
}
