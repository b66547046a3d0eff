/*
 * Feeds a list of VoiceResult entries to an Android list view and draws each entry with one of two
 * row layouts, chosen by the entry's type. Callers add entries with addResult or empty the list
 * with clearResults, and both notify the view to redraw. getView reuses recycled rows through
 * holders stored as view tags. It converts text when a global flag is set and shows the avatar
 * icon that the constructor picks once.
 */
package cn.calvito.voice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import app.pinyin.PinyinCharMapper;
import cn.calvito.tools.PrefsUtil;
import cn.calvito.voice.model.VoiceResult;
import com.calvito.lskj_base.config.AppFlags;

public class ResultAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing list, created in the constructor and changed only through addResult and
     * clearResults, so every change reaches the view through notifyDataSetChanged.
     */
    private List<VoiceResult> results;
    /**
     * 说话人的图像
     */
    private int iconResId;

    public ResultAdapter(Context context) {
        results = new ArrayList<>();
        this.context = context;
        // The stored preference is unboxed straight into an int, and a stored value of 0 is
        // treated below as meaning no choice was made.
        iconResId = (int) PrefsUtil.getInstance().getValue("ICON_RES_ID", "Integer");

        // If the package name contains this substring, the alternate avatar always wins over the
        // stored preference; otherwise a zero preference falls back to the default avatar.
        if (context.getPackageName().contains("credee.kld")) {
            iconResId = DrawableRes.altAvatar;
        } else if (iconResId == 0) {
            iconResId = DrawableRes.defaultAvatar;
        }
    }

    public VoiceResult getResult(int position) {
        return results.get(position);
    }

    public void clearResults() {
        results.clear();
        notifyDataSetChanged();
    }


    public void addResult(VoiceResult result) {
        // results is assigned in the constructor, so this guard only matters if that assignment
        // changes.
        if (results != null) {
            results.add(result);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return getResult(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id shifts whenever earlier entries change and is not
        // stable across clearResults.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The result's type doubles as the view type, so it must be 0 or 1 (below
        // getViewTypeCount) for the list to hand back recycled rows of the matching layout.
        return results.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Type 0 draws a reply row with avatar, text and an optional extra line, and type 1 draws
        // a query row with a fixed icon and text. Any other type leaves convertView as it was
        // passed in.
        switch (type) {
            case 0:
                AvatarViewHolder holder1;
                // A fresh row is inflated and its child views are looked up once, then cached in a
                // holder set as the row's tag. A recycled row returns that holder from getTag, and
                // the cast holds because view types keep the two layouts apart.
                if (convertView == null) {
                    convertView = View.inflate(context, LayoutRes3.replyItem, null);
                    holder1 = new AvatarViewHolder();
                    holder1.avatar = (CircleImageView) convertView.findViewById(IdRes2.avatar);
                    holder1.title = (TextView) convertView.findViewById(IdRes2.text);
                    holder1.icon = (ImageView) convertView.findViewById(IdRes2.extraIcon);
                    holder1.subtitle = (TextView) convertView.findViewById(IdRes2.extraText);
                    convertView.setTag(holder1);
                } else {
                    holder1 = (AvatarViewHolder) convertView.getTag();
                }
                // When the global flag is on, text passes through PinyinCharMapper.unmapString
                // before display; otherwise it is shown as stored.
                if (AppFlags.enabled) {
                    holder1.title.setText(PinyinCharMapper.unmapString(getResult(position).getText()));
                } else {
                    holder1.title.setText(getResult(position).getText());
                }
                String info = getResult(position).getExtra();
                // VoiceResult defaults extra to an empty string, so the icon and subtitle stay
                // hidden unless setExtra supplied a non-empty value. Both branches set visibility
                // because a recycled row may still carry the other state.
                if(!info.equals("")){
                    holder1.icon.setVisibility(View.VISIBLE);
                    holder1.subtitle.setVisibility(View.VISIBLE);
                    if (AppFlags.enabled) {
                        info = PinyinCharMapper.unmapString(info);
                        holder1.subtitle.setText(info);
                    } else {
                        holder1.subtitle.setText(info);
                    }
                }else {
                    holder1.icon.setVisibility(View.GONE);
                    holder1.subtitle.setVisibility(View.GONE);
                }

                // Every reply row shows the avatar resolved in the constructor, so a changed
                // preference only appears once a new adapter is built.
                holder1.avatar.setImageResource(iconResId);
                break;
            case 1:
                ImageTextHolder holder3;
                if (convertView == null) {
                    convertView = View.inflate(context, LayoutRes3.queryItem, null);
                    holder3 = new ImageTextHolder();
                    holder3.icon = (ImageView) convertView.findViewById(IdRes2.itemIcon);
                    holder3.label = (TextView) convertView.findViewById(IdRes2.text);
                    convertView.setTag(holder3);
                } else {
                    holder3 = (ImageTextHolder) convertView.getTag();
                }
                if (AppFlags.enabled) {
                    holder3.label.setText(PinyinCharMapper.unmapString(getResult(position).getText()));
                } else {
                    holder3.label.setText(getResult(position).getText());
                }

                holder3.icon.setImageResource(DrawableRes.queryIcon);
                break;

        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of type values that getView handles, so that row recycling returns
        // views of the right layout.
        return 2;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
