/*
 * Shows the cached scenes as a grid and switches a tapped scene on or off through the gateway. The
 * grid reads MyApplication.instance.sceneCache directly, while checkedStates is kept in step by
 * notifyDataSetChanged, which seeds each newly cached scene with 0 before redrawing. toggleScene
 * and setSceneState only change scenes whose numbers are already in that map, so a scene becomes
 * switchable only after notifyDataSetChanged has run once since it entered the cache. Switching a
 * scene on also starts YKService with any stored code list for that scene and the current gateway.
 */
package cn.calvito.lskj.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.base.IconBase;
import cn.calvito.lskj.utils.IconUtils;

import com.deng.zndj.R;
import com.calvito.lskj_base.yk.scene.SceneCodeStore;
import com.calvito.lskj_base.yk.scene.YKinfo;
import com.zalsatec.sdk.lskj.service.YKService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Grid of the scenes in MyApplication.instance.sceneCache plus one trailing "add" tile. checkedStates
 * maps a scene number to 1 (active) or 0. At most one scene holds 1, because every activation
 * clears the map first.
 */
public class SceneGridAdapter extends BaseAdapter {


    private Context context;
    private HashMap<String, Integer> checkedStates;

    public SceneGridAdapter(Context context) {
        this.context = context;
        checkedStates = new HashMap<String, Integer>();
    }

    /**
     * Adds missing scene numbers with state 0 but never overwrites an existing entry, so the
     * active scene keeps its 1 across redraws; numbers of scenes that have left the cache stay in
     * the map until the next activation clears it.
     */
    private void refreshStates() {
        for (int i = 0; i < MyApplication.instance.sceneCache.size(); i++) {
            SceneInfo scene = MyApplication.instance.sceneCache.get(i);
            if (checkedStates.containsKey(scene.getNum())) {
                continue;
            }
            checkedStates.put(scene.getNum(), 0);
        }
    }

    /**
     * Returns null for any index at or past the cache size, which includes the trailing add tile,
     * so getItem on that tile is null.
     */
    public SceneInfo getScene(int index) {
        if (MyApplication.instance.sceneCache.size() <= index) {
            return null;
        }
        return MyApplication.instance.sceneCache.get(index);
    }

    /**
     * With isAdd true the map is reset to just this scene at 1 and the grid redraws. With false
     * the scene drops to 0 only if its number is already in the map; an unknown number changes
     * nothing and triggers no redraw. Unlike toggleScene, nothing is sent to the gateway.
     */
    public void setSceneState(String sceneNum, boolean isAdd) {
        if (isAdd) {
            checkedStates.clear();
            checkedStates.put(sceneNum, 1);
        }
        if (checkedStates.containsKey(sceneNum)) {
            checkedStates.put(sceneNum, isAdd ? 1 : 0);
            notifyDataSetChanged();
        }
    }

    /**
     * Plays the click sound, then flips the scene: an active scene gets an unpairing command and
     * state 0, and an inactive one gets a pairing command and state 1. A scene number not yet in
     * the map is left alone, but the grid still redraws.
     */
    public void toggleScene(int position) {
        MyApplication.appHelper.play();
        SceneInfo scene = getScene(position);
        if (checkedStates.containsKey(scene.getNum())) {
            if (checkedStates.get(scene.getNum()) == 1) {
                GatewayCommandSender.getInstance().sendUnpairing(MyApplication.instance.currentGateway, scene.getNum());
                checkedStates.put(scene.getNum(), 0);
            } else {
                // Clearing first keeps at most one scene active; the redraw at the end seeds the
                // other cached scenes again with 0.
                checkedStates.clear();
                GatewayCommandSender.getInstance().sendPairing(MyApplication.instance.currentGateway, scene.getNum());
                checkedStates.put(scene.getNum(), 1);
                if (MyApplication.instance.currentGateway != null) {
                    // Stored codes are keyed by the scene number, a dash, and characters 8 to 15
                    // of the gateway id. For example, scene 3 uses "3-" followed by those eight
                    // characters, so the id must be at least 16 characters long.
                    List<YKinfo> codes = SceneCodeStore.getInstance().getScene(scene.getNum() + "-" + MyApplication.instance.currentGateway.getId().substring(8, 16));
                    if (codes != null && codes.size() > 0) {
                        Intent service = new Intent(context, YKService.class);
                        // The list is cast to Serializable for the extra, so the store must return
                        // a List implementation that is serializable.
                        service.putExtra("yk_list", (Serializable) codes);
                        context.startService(service);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Both branches give the scene count plus one, since 0 + 1 = 1; the extra cell is the add
        // tile, at the index equal to the count.
        return MyApplication.instance.sceneCache.size() == 0 ? 1 : MyApplication.instance.sceneCache.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getScene(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SceneGridHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_scene_grid_view, null);
            holder = new SceneGridHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.item_scene_llayout);
            holder.iconImg = (ImageView) convertView.findViewById(R.id.tiem_scene_grid_img);
            holder.timeIconImg = (ImageView) convertView.findViewById(R.id.item_scene_grid_time_img);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.tiem_scene_grid_name_txt);
            convertView.setTag(holder);
        } else {
            holder = (SceneGridHolder) convertView.getTag();
        }
        // The add tile returns early with its name hidden, so the else branch must make the name
        // visible again when a recycled add-tile cell is reused for a scene.
        if (position == MyApplication.instance.sceneCache.size()) {
            holder.iconImg.setImageResource(R.drawable.ic_add_light);
            holder.nameTxt.setText(context.getString(R.string.adapter_scene_add));
            holder.nameTxt.setVisibility(View.GONE);
            holder.timeIconImg.setVisibility(View.INVISIBLE);
            return convertView;
        } else {
            holder.nameTxt.setVisibility(View.VISIBLE);
        }
        final SceneInfo scene = getScene(position);
        IconBase iconBase = IconUtils.getSceneIcon(context, scene.getName());

        // A scene with state 1 gets the icon's getResId_normol drawable. Any other state,
        // including a number not yet in the map, gets getResId_press.
        if (checkedStates.containsKey(scene.getNum())) {
            if (checkedStates.get(scene.getNum()) == 1) {
                holder.iconImg.setImageResource(iconBase.getResId_normol());
            } else {
                holder.iconImg.setImageResource(iconBase.getResId_press());
            }
        } else {
            holder.iconImg.setImageResource(iconBase.getResId_press());
        }


        String openTime = scene.getOpenTime();
        String closeTime = scene.getCloseTime();
        int timeType = 1;//1--正常 2--定时 3--倒计时
        // A four-character time is read by its first two digits as a decimal number: under 32
        // picks type 2 and 32 or more picks type 3, while openTime "3200" is skipped. For example,
        // "0830" gives 8, so type 2.
        if (openTime != null && openTime.length() == 4 && !openTime.equals("3200")) {
            int shi = Integer.valueOf(openTime.substring(0, 2));
            if (shi < 32) {
                timeType = 2;
            } else {
                timeType = 3;
            }
        }
        // closeTime is consulted only when openTime did not already pick type 2. With no open time
        // and closeTime "3200" the scene stays type 1, but with openTime "3305" (type 3) a
        // closeTime "3200" is parsed as 32 and stays type 3.
        if (closeTime != null && closeTime.length() == 4 && timeType != 2) {
            if (closeTime.equals("3200") && timeType == 1) {
                //正常
            } else {
                int shi = Integer.valueOf(closeTime.substring(0, 2));
                if (shi < 32) {
                    timeType = 2;
                } else {
                    timeType = 3;
                }

            }
        }

        // Type 1 hides the badge with INVISIBLE, which keeps its space in the tile layout.
        switch (timeType) {
            case 1:
                holder.timeIconImg.setVisibility(View.INVISIBLE);
                break;
            case 2:
                holder.timeIconImg.setVisibility(View.VISIBLE);
                holder.timeIconImg.setImageResource(R.drawable.icon_timing_a);
                break;
            case 3:
                holder.timeIconImg.setVisibility(View.VISIBLE);
                holder.timeIconImg.setImageResource(R.drawable.icon_timing_b);
                break;
        }
        holder.nameTxt.setText(scene.getName());
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        refreshStates();
        super.notifyDataSetChanged();
    }
}
