/*
 * Binds each `ShareSelectItem` to an `item_share_content` row showing its icon, its name and a
 * selected or unselected marker. The dialog swaps the list shown here between tabs and calls
 * `notifyDataSetChanged` after toggling items, so each row reflects the item's current flag.
 */
package cn.calvito.lskj.activity.detils.share.select;

import android.content.Context;

import cn.calvito.lskj.adapter.CommonViewHolder;
import cn.calvito.lskj.adapter.ViewHolderListAdapter;

import com.deng.zndj.R;

import java.util.List;

class ShareSelectAdapter extends ViewHolderListAdapter<ShareSelectItem> {

    final ShareSelectDialog dialog;

    public ShareSelectAdapter(ShareSelectDialog shareSelectDialog, Context context, List list) {
        super(context, list, R.layout.item_share_content);
        this.dialog = shareSelectDialog;
    }

    @Override
    public void convert(CommonViewHolder commonViewHolder, ShareSelectItem shareSelectItem) {
        commonViewHolder.getImageView(R.id.iv_select_icon).setImageResource(shareSelectItem.getIconRes());
        commonViewHolder.getTextView(R.id.tv_select_name).setText(shareSelectItem.getName());
        commonViewHolder.getImageView(R.id.iv_select_state).setImageResource(shareSelectItem.selected ? R.drawable.base_ic_device_select : R.drawable.base_ic_device_dis_select);
    }
}
