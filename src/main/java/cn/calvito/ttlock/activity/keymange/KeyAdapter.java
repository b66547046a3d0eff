/*
 * Fills each key-list row from a key record: the user name, a localized status looked up by the
 * record's status code, and either a permanent-validity label or formatted start and end dates.
 */
package cn.calvito.ttlock.activity.keymange;

import android.content.Context;
import android.view.View;

import cn.calvito.ttlock.R;
import cn.calvito.ttlock.adapter.BaseListAdapter;
import cn.calvito.ttlock.adapter.ViewHolder;
import cn.calvito.ttlock.model.KeyAllBean;
import cn.calvito.ttlock.util.DateFormatUtil;

import java.util.HashMap;
import java.util.List;

public class KeyAdapter extends BaseListAdapter<KeyAllBean.ListBean> {
    /**
     * Maps the server's key status codes to string resources; a code missing from the map is shown
     * as the literal text "UnKnown Status".
     */
    private HashMap<String, Integer> statusNames = new HashMap<>();

    public KeyAdapter(Context context, List<KeyAllBean.ListBean> list) {
        super(context, list, R.layout.item_key_manage_lv);
        statusNames.put("110401", R.string.accept);
        statusNames.put("110402", R.string.type_wait_del);
        statusNames.put("110405", R.string.key_is_freeze);
        statusNames.put("110408", R.string.wait_adm);
        statusNames.put("110410", R.string.type_is_sending);
        statusNames.put("110411", R.string.type_send_failed);
    }

    @Override
    public void bindView(ViewHolder vh, KeyAllBean.ListBean item) {
        // String.replace removes every "leshi_" occurrence, not just a leading one, e.g.
        // "leshi_tom" shows as "tom".
        String username = item.getUsername().replace("leshi_", "");
        vh.findTextView(R.id.tv_userName_item_key_manage).setText(username);

        Integer unKnownStatus = statusNames.get(item.getKeyStatus());
        if (unKnownStatus != null){
            vh.findTextView(R.id.tv_key_status_item_key_manage).setText(unKnownStatus);
        }else {
            vh.findTextView(R.id.tv_key_status_item_key_manage).setText("UnKnown Status");
        }

        // Both dates 0 marks a permanent key; if either is nonzero the pair is shown as a range.
        if (item.getStartDate()==0&&item.getEndDate()==0){
            vh.findTextView(R.id.tv_start_time_item_key_manage).setText(R.string.permanently_valid);
            vh.findTextView(R.id.tv_view_to_time_item_key_manage).setVisibility(View.GONE);
        }else {
            // Set explicitly because the permanent branch hides this label, and this branch must
            // not inherit that state.
            vh.findTextView(R.id.tv_view_to_time_item_key_manage).setVisibility(View.VISIBLE);
            vh.findTextView(R.id.tv_start_time_item_key_manage).setText(context.getString(R.string.beginning)+ DateFormatUtil.formatDate(item.getStartDate()));
            vh.findTextView(R.id.tv_view_to_time_item_key_manage).setText(context.getString(R.string.end)+ DateFormatUtil.formatDate(item.getEndDate()));
        }
    }
}
