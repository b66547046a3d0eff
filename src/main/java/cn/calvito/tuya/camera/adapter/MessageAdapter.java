/*
 * Shows Tuya messages in an Android list and tracks which ones the user has checked while
 * selection mode is on. Checked state is kept in checkedStates, keyed by message id rather than by
 * row, so a recycled row picks up the right checkbox state when it is bound again. setAllChecked
 * and setSelectionMode change that map, and getView reads it and writes to it through each row's
 * checkbox listener. The message icon and the attachment picture load through the shared Universal
 * Image Loader instance.
 */
package cn.calvito.tuya.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.tuya.camera.LayoutIds;
import cn.calvito.tuya.camera.ViewIds;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tuya.smart.sdk.bean.message.MessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageAdapter extends BaseAdapter {

    private List<MessageBean> messages;
    private LayoutInflater inflater;
    /**
     * Holds only checked ids, each mapped to true; unchecking removes the key, so a missing key
     * means unchecked. It is public so callers can read the current selection.
     */
    public Map<String, Boolean> checkedStates = new HashMap<String, Boolean>();
    private boolean selectionMode;

    private int itemLayoutRes;

    public MessageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        messages = new ArrayList<MessageBean>();
        itemLayoutRes = LayoutIds.messageItem;
    }


    public MessageBean getMessage(int position) {
        return messages.get(position);
    }

    /**
     * Keeps the caller's list reference; a null list shows as empty through getCount.
     */
    public void setMessages(List<MessageBean> messages) {
        this.messages = messages;

        notifyDataSetChanged();
    }


    /**
     * Checking all adds the id of every current message; unchecking clears the whole map,
     * including ids that are not in the current list.
     */
    public void setAllChecked(boolean checked) {
        if (checked) {
            for (MessageBean message : messages)
                checkedStates.put(message.getId(), true);
        }
        else
            checkedStates.clear();

        notifyDataSetChanged();
    }

    /**
     * Switching the mode either way drops any earlier selection. Unlike setAllChecked, it does not
     * call notifyDataSetChanged, so visible checkboxes only update when their rows are bound
     * again.
     */
    public void setSelectionMode(boolean mode) {
        selectionMode = mode;
        checkedStates.clear();
    }

    public int getCount() {
        if (messages == null)
            return 0;
        return messages.size();
    }

    public Object getItem(int position) {
        return this.getMessage(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        if (convertView == null) {
            holder = new MessageViewHolder(this);
            convertView = inflater.inflate(itemLayoutRes, null);
            holder.icon = (ImageView) convertView.findViewById(ViewIds.messageIcon);
            holder.attachmentIcon = (ImageView) convertView.findViewById(ViewIds.messageAttachment);
            holder.contentLabel = (TextView) convertView.findViewById(ViewIds.messageContent);
            holder.timeLabel = (TextView) convertView.findViewById(ViewIds.messageTime);
            holder.checkBox = (CheckBox) convertView.findViewById(ViewIds.messageCheckBox);
            convertView.setTag(holder);
        } else
            holder = (MessageViewHolder) convertView.getTag();

        final MessageBean message = messages.get(position);
        ImageLoader.getInstance().displayImage(message.getIcon(), holder.icon);
        ImageLoader.getInstance().displayImage(message.getAttachPics(), holder.attachmentIcon);

        holder.contentLabel.setText(message.getMsgContent());
        holder.timeLabel.setText(message.getDateTime());

        // INVISIBLE keeps the checkbox's space in the row, so the layout does not shift when
        // selection mode is switched on or off.
        if (selectionMode)
            holder.checkBox.setVisibility(View.VISIBLE);
        else
            holder.checkBox.setVisibility(View.INVISIBLE);

        // Detach the listener first so restoring the recycled state does not alter the selection
        holder.checkBox.setOnCheckedChangeListener(null);

        // An id with no entry gives false; the null check avoids unboxing a null Boolean.
        boolean isChecked = checkedStates.get(message.getId()) != null ? checkedStates.get(message.getId()) : false;
        holder.checkBox.setChecked(isChecked);
        // Each bind attaches a new listener that holds this row's message, so a toggle updates the
        // id shown now and not the one the row held before it was recycled.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    checkedStates.put(message.getId(), isChecked);
                else
                    checkedStates.remove(message.getId());
            }
        });
        return convertView;
    }


}
