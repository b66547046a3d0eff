/*
 * Binds each password entry to a swipeable row with its code, type label, start and end times, a
 * validity badge and click handlers. The password type decides the time format and whether the end
 * time shows, and an expired type 3 entry gets a notice on row tap instead of sharing. Delete taps
 * reach the owning screen through deleteListener.
 */
package cn.calvito.ttlock.activity.pwdmanage;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.calvito.ttlock.ColorIds;
import cn.calvito.ttlock.IdRes2;
import cn.calvito.ttlock.LayoutRes2;
import cn.calvito.ttlock.ResIds;
import cn.calvito.ttlock.StringRes2;
import cn.calvito.ttlock.adapter.BaseListAdapter;
import cn.calvito.ttlock.adapter.ViewHolder;
import cn.calvito.ttlock.model.PwdAllBean;
import cn.calvito.ttlock.util.DateFormatUtil;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.Date;
import java.util.List;

/**
 * Adapter for the keyboard password list
 */
public class PwdListAdapter extends BaseListAdapter<PwdAllBean.ListBean> {

    /**
     * Package-visible so DeleteClickListener can read it; null until setDeleteListener is called.
     */
    PwdDeleteListener deleteListener;
    private final String[] statusTexts;

    public PwdListAdapter(Context context, List<PwdAllBean.ListBean> datas) {
        super(context, datas, LayoutRes2.ITEM_PWD);
        // Labels indexed by password type minus one, loaded once per adapter.
        statusTexts = context.getResources().getStringArray(ResIds.NORMAL_MODE_BACKGROUND);
    }

    @Override
    public void bindView(ViewHolder holder, PwdAllBean.ListBean bean) {
        SwipeMenuLayout layout = (SwipeMenuLayout) holder.findView(IdRes2.SWIPE_LAYOUT);
        holder.findTextView(IdRes2.PWD_TEXT).setText("" + bean.getKeyboardPwd());
        // Types are 1-based here: type 1 reads statusTexts[0]; a type past the array's end sets no
        // type label.
        if (bean.getKeyboardPwdType() - 1 < statusTexts.length) {
            holder.findTextView(IdRes2.PWD_TYPE_TEXT).setText(statusTexts[bean.getKeyboardPwdType() - 1]);
        }
        // Types 5 and up show only the hour in the device's time zone, so a start at 8:30 reads as
        // 8:00.
        if (bean.getKeyboardPwdType() >= 5) {
            Date startDate = new Date(bean.getStartDate());
            int startHour = startDate.getHours();
            holder.findTextView(IdRes2.START_TIME_TEXT).setText(context.getString(StringRes2.START_TIME_LABEL) + startHour + ":00");
            Date endDate = new Date(bean.getEndDate());
            int endHour = endDate.getHours();
            holder.findTextView(IdRes2.END_TIME_TEXT).setText(context.getString(StringRes2.END_TIME_LABEL) + endHour + ":00");
        } else {
            holder.findTextView(IdRes2.START_TIME_TEXT).setText(context.getString(StringRes2.START_TIME_LABEL) + DateFormatUtil.formatDate(bean.getStartDate()));
            holder.findTextView(IdRes2.END_TIME_TEXT).setText(context.getString(StringRes2.END_TIME_LABEL) + DateFormatUtil.formatDate(bean.getEndDate()));
        }
        // Sharing is the default row tap; the expired branch below replaces this listener, so this
        // call must come first.
        holder.findView(IdRes2.ITEM_CONTENT).setOnClickListener(new ShareClickListener(this, layout, bean));
        TextView expireTextView = holder.findTextView(IdRes2.STATUS_TEXT);

        //Handle different pwd type with status colour text
        //Future pwd...
        if (System.currentTimeMillis() < bean.getStartDate()) {
            // A start in the future wins over every other status, so such an entry is never marked
            // expired.
            expireTextView.setText(StringRes2.NOT_YET_VALID);
            expireTextView.setVisibility(View.VISIBLE);
            expireTextView.setTextColor(context.getResources().getColor(ColorIds.NOT_YET_VALID_COLOR));
          //Expired pwd of type 3...
        } else if (bean.getKeyboardPwdType() == 3 && System.currentTimeMillis() > bean.getEndDate()) {
            // Only type 3 is checked for expiry; other types past their end date show no badge.
            expireTextView.setText(StringRes2.EXPIRED);
            expireTextView.setVisibility(View.VISIBLE);
            expireTextView.setTextColor(context.getResources().getColor(ColorIds.EXPIRED_COLOR));
            //Show the user a notice instead of sharing...
            holder.findView(IdRes2.ITEM_CONTENT).setOnClickListener(new ShowNoticeClickListener(this, layout));
        } else {
            //All other pwds...
            expireTextView.setVisibility(View.GONE);
        }

        //Hide end time if not time bound pwd...
        if (bean.getKeyboardPwdType() != 2 && bean.getKeyboardPwdType() < 5
                && System.currentTimeMillis() > bean.getEndDate()
                || bean.getKeyboardPwdType() != 3 && bean.getKeyboardPwdType() < 5) {
            // Because && binds tighter than ||, types below 5 other than 3 always hide the end
            // time, type 3 hides it only once now is past its end, and types 5 and up always show
            // it.
            holder.findTextView(IdRes2.END_TIME_TEXT).setVisibility(View.GONE);
        } else {
            holder.findTextView(IdRes2.END_TIME_TEXT).setVisibility(View.VISIBLE);
        }

        holder.findView(IdRes2.TIP_BUTTON).setOnClickListener(new ShowTipClickListener(this, layout));
        // Each bind makes new listeners that capture this row's entry and layout.
        holder.findView(IdRes2.DELETE_BUTTON).setOnClickListener(new DeleteClickListener(this, bean, layout));
    }

    public void setDeleteListener(PwdDeleteListener pwdDeleteListener) {
        this.deleteListener = pwdDeleteListener;
    }
}
