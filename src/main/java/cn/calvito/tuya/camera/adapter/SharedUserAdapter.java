/*
 * Lists SharedUserInfoBean entries in an Android list, showing each user's remark name and mobile
 * number in the generic list row layout. setUsers swaps in the caller's list and tells the view to
 * redraw. getView builds a row once, keeps its views in a SharedUserViewHolder in the view tag,
 * and on each bind fills them from the user at that position.
 */
package cn.calvito.tuya.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.tuya.camera.LayoutIds;
import cn.calvito.tuya.camera.ViewIds;

import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;

import java.util.ArrayList;
import java.util.List;

public class SharedUserAdapter extends BaseAdapter {

    private List<SharedUserInfoBean> users;
    private LayoutInflater inflater;


    public SharedUserAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        users = new ArrayList<SharedUserInfoBean>();
    }

    public SharedUserInfoBean getUser(int position){
        return users.get(position);
    }

    /**
     * Keeps the caller's list reference; null is allowed and shows as an empty list through
     * getCount.
     */
    public void setUsers(List<SharedUserInfoBean> users) {
        this.users = users;


        notifyDataSetChanged();
    }

    public int getCount() {
        if (users == null)
            return 0;
        return users.size();
    }

    public Object getItem(int position) {
        return this.getUser(position);
    }

    /**
     * The position doubles as the id, so ids do not stay tied to a user when setUsers changes the
     * list.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        SharedUserViewHolder holder;
        if (convertView == null) {
            holder = new SharedUserViewHolder(this);
            convertView = inflater.inflate(LayoutIds.listItem, null);
            // The icon view is looked up and cached, but getView never sets it, so it shows
            // whatever the layout defines.
            holder.icon = (ImageView) convertView.findViewById(ViewIds.itemIcon);
            holder.nameLabel = (TextView) convertView.findViewById(ViewIds.itemName);
            holder.mobileLabel = (TextView) convertView.findViewById(ViewIds.itemDetail);
            convertView.setTag(holder);
        } else
            holder = (SharedUserViewHolder) convertView.getTag();

        SharedUserInfoBean user = users.get(position);
        holder.nameLabel.setText(user.getRemarkName());
        holder.mobileLabel.setText(user.getMobile());

        return convertView;
    }


}
