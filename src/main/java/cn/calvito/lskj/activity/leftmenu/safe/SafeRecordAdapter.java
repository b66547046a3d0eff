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

    public SafeRecordAdapter(SafeRecordActivity paramContext, Context context, List<SecurityRecordBean> paramList) {
        super(context, paramList, R.layout.item_security_record);
        this.activity = paramContext;
    }

    @Override
    public void convert(CommonViewHolder paramCommonViewHolder, final SecurityRecordBean paramSecurityRecordBean) {
        int i = this.items.indexOf(paramSecurityRecordBean);
        paramCommonViewHolder.getTextView(R.id.tv_id).setText("" + (i + 1));
        paramCommonViewHolder.getTextView(R.id.tv_security_record_message).setText(paramSecurityRecordBean.getMessageType());
        Date localDate = new Date(paramSecurityRecordBean.getAlarmDate());
        String str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(localDate);
        paramCommonViewHolder.getTextView(R.id.tv_security_other).setText(this.activity.getString(R.string.safe_time_txt) + str);
        paramCommonViewHolder.getButton(R.id.btn_safe_record_delete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                if (activity.recordDao != null) {
                    activity.recordDao.delete(paramSecurityRecordBean);
                    activity.reloadRecords();
                }
            }
        });
        ImageView localImageView = (ImageView) paramCommonViewHolder.getView(R.id.imageView4);
        RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) localImageView.getLayoutParams();
        if (i == 0) {
            localLayoutParams.topMargin = 70;
        }
        if (i == -1 + this.items.size()) {
            localLayoutParams.bottomMargin = 70;
        }
        localImageView.setLayoutParams(localLayoutParams);
    }
}
