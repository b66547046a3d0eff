/*
 * Supplies scene recommendation rows from SceneRecomFactory. In offline mode the whole default set
 * is listed; otherwise pickRandom shows a few distinct picks from the online set and can be called
 * again to pick others. Each row shows a bean's icon, title and content. A tap opens
 * RecomSceneActivity with that bean as the "recomItem" extra, unless CalvitoUtils reports no free
 * scene slot.
 */
package cn.calvito.lskj.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.detils.scene.RecomSceneActivity;
import cn.calvito.lskj.base.SceneRecomBean;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.lskj.utils.SceneRecomFactory;

import com.deng.zndj.R;

import java.util.ArrayList;
import java.util.List;

public class SceneRecomAdapter extends BaseAdapter {
    Context context;
    /**
     * Rows currently shown; a subset of allRecoms, or all of them in offline mode.
     */
    private List<SceneRecomBean> recomList;//最终显示的推荐项
    /**
     * Pool that pickRandom draws from; replaced wholesale in the constructor, not copied.
     */
    private List<SceneRecomBean> allRecoms;//所有的推荐项
    private final Dialog noConnectDialog;

    public SceneRecomAdapter(Context context) {
        this.context = context;
        recomList = new ArrayList<SceneRecomBean>();
        allRecoms = new ArrayList<SceneRecomBean>();
        noConnectDialog = DialogUtils.
                createHintDialog(context, context.getString(R.string.dialog_hint_no_connect));
        // Offline mode shows the whole default set; otherwise only three random picks from the
        // online set are shown.
        if (MyApplication.offlineMode) {
            allRecoms = SceneRecomFactory.createDefaultSceneRecoms();
            recomList.addAll(allRecoms);
        } else {
            allRecoms = SceneRecomFactory.createSceneRecoms();
            pickRandom(3);
        }
    }

    /**
     * 随机选取Count个
     */
    public void pickRandom(int RandomCount) {
        // Clears first, so the shown rows are replaced rather than added to.
        recomList.clear();
        for (int i = 0; i < RandomCount; i++) {
            // Math.random() lies in [0, 1), so the index runs from 0 to 12; for example, 0.999 ×
            // 13 = 12.987 truncates to 12.
            int index= (int) (Math.random() * (13));
            // A repeat undoes the step with i--, so the loop ends only once RandomCount distinct
            // beans are held; contains compares by SceneRecomBean.equals.
            if(!recomList.contains(allRecoms.get(index)))
                recomList.add(allRecoms.get(index));
            else
                i--;
        }
        notifyDataSetChanged();
    }

    public SceneRecomBean getRecomItem(int index) {
        // Outside 0 to getCount() - 1 this throws IndexOutOfBoundsException.
        return recomList.get(index);
    }

    @Override
    public int getCount() {
        return recomList.size();
    }

    @Override
    public Object getItem(int position) {
        return getRecomItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SceneRecomHolder holder;
        // New rows are inflated once with their text and image views cached in the tag; recycled
        // rows reuse them and are fully rebound below.
        if (convertView == null) {
            holder = new SceneRecomHolder();
            convertView = View.inflate(context, R.layout.item_scene_list_view, null);
            holder.iconImg = (ImageView) convertView.findViewById(R.id.item_scene_list_icon_img);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.item_scene_list_name_txt);
            holder.contentTxt = (TextView) convertView.findViewById(R.id.item_scene_list_content_txt);
            convertView.setTag(holder);
        } else {
            holder = (SceneRecomHolder) convertView.getTag();
        }
        // Final so the click listener keeps the bean of this position, even after the recycled row
        // is rebound to another one.
        final SceneRecomBean bean = getRecomItem(position);
        holder.iconImg.setImageResource(bean.getIconResId());
        holder.nameTxt.setText(bean.getTitle());
        holder.contentTxt.setText(bean.getContent());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Refuses to open the scene editor when no free scene slot is left.
                if (!CalvitoUtils.hasFreeSlotFirst()) {
                    Toast.makeText(context, context.getString(R.string.hint_cannot_add_scene), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                Intent intent = new Intent(context, RecomSceneActivity.class);
                // putExtra accepts the bean only because SceneRecomBean is Serializable or
                // Parcelable, so it must stay one of those for this call to compile.
                intent.putExtra("recomItem", bean);
                // Started from the context given to the constructor; Android requires
                // FLAG_ACTIVITY_NEW_TASK when that context is not an Activity.
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
