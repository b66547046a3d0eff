/*
 * List adapter over strings that uses the phone warning item layout for every row.
 */
package cn.calvito.lskj.adapter;

import android.content.Context;

import com.deng.zndj.R;

import java.util.List;

public class PhoneWarnAdapter extends ViewHolderListAdapter<String> {
    public PhoneWarnAdapter(Context context, List<String> data) {
        // The row layout is fixed here, so callers supply only the context and data.
        super(context, data, R.layout.item_phone_warn_list);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, final String info) {
    }
}
