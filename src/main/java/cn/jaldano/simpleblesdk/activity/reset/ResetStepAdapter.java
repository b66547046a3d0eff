/*
 * Shows each ResetStep as a numbered row with its name and a done or pending icon, using the
 * item_reset_step layout; the activity calls notifyDataSetChanged after changing a step's done
 * flag so the icons update.
 */
package cn.jaldano.simpleblesdk.activity.reset;

import android.content.Context;

import cn.jaldano.simpleblesdk.DrawableRes;
import cn.jaldano.simpleblesdk.IdRes2;
import cn.jaldano.simpleblesdk.LayoutRes2;

import com.calvito.lskj_base.adapter.BaseListAdapter;
import com.calvito.lskj_base.adapter.ViewHolder;

import java.util.List;

class ResetStepAdapter extends BaseListAdapter<ResetStep> {


    final ResetTmallGenieActivtiy activity;

    public ResetStepAdapter(ResetTmallGenieActivtiy activity, Context context, List<ResetStep> data) {
        super(context, data, LayoutRes2.item_reset_step);
        this.activity = activity;
    }

    @Override
    public void convert(ViewHolder helper, ResetStep item) {
        // The row number comes from indexOf on the shared list, so the first step shows "1.";
        // ResetStep does not override equals, so the lookup matches by identity.
        int idx = data.indexOf(item);
        helper.findTextView(IdRes2.tv_step_index).setText((idx + 1) + ".");
        helper.findTextView(IdRes2.tv_step_name).setText(item.getName());
        helper.findImageView(IdRes2.iv_step_state).setImageResource(item.isDone() ? DrawableRes.ic_step_done : DrawableRes.ic_step_pending);
    }

}
