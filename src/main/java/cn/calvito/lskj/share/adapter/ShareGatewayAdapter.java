/*
 * Lists the locally known gateways as expandable groups whose children are the users sharing each
 * gateway, taken from lists stored per gateway id through setUsers. Each group row decides from
 * the gateway's mode, right flag, stored keys and user list whether the logged-in user is a
 * manager, and only then makes the share button clickable. Sharing builds a request URL, resolves
 * it on a background thread and posts the outcome to the handler, which opens SharePreActivity
 * with the returned code or shows a failure toast. Deleting a user goes through UserApi, with the
 * deleting flag blocking a second delete until success or failure is reported.
 */
package cn.calvito.lskj.share.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.common.ServerConfig;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.detils.share.SharePreActivity;
import cn.calvito.lskj.config.PageKeys;
import cn.calvito.lskj.utils.ErrorCodeMapper;
import cn.calvito.lskj.utils.UserApi;
import cn.calvito.sdk.MyAES.AesCipher2;
import cn.calvito.sdk.MyAES.GatewayKeyStore;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.iflytek.sunflower.FlowerCollector;
import com.calvito.lskj_base.base.PreBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareGatewayAdapter extends BaseExpandableListAdapter {
    Context context;
    /**
     * A new list filled at construction from the local gateways; later changes in MyApplication do
     * not reach it.
     */
    List<GatewayInfo> gateways;
    /**
     * Maps gateway id to its user list; the lists are the objects passed to setUsers, and a
     * successful delete removes entries from them.
     */
    private HashMap<String, List<PreBase>> userListMap;
    /**
     * Login name used to find the current user in a gateway's user list.
     */
    private String userName = "";
    /**
     * True while a delete request is outstanding; clicks during it only show the wait toast.
     */
    boolean deleting = false;

    /**
     * Created with no looper argument, so it runs messages on the thread that built the adapter,
     * and background work posts here to touch views. Codes: 2 share failed, 3 share code received,
     * 4 delete in progress, 5 delete succeeded, 6 delete failed.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Toast toast;
            switch (msg.what) {
                // Appends the failing result in msg.obj to the failure text; duration 1 equals
                // Toast.LENGTH_LONG.
                case 2:
                    toast = Toast.makeText(context, context
                            .getString(R.string.gatewifi_share_fail)
                            + msg.obj, 1);
                    break;
                case 3:
                    FlowerCollector.onEvent(context,
                            PageKeys.shareAuthorityKey);
                    // The returned string is passed on under the qr_code extra.
                    Intent dataIntent = new Intent(context, SharePreActivity.class);
                    // 将数据加入intent
                    dataIntent.putExtra("qr_code", (String) msg.obj);
                    context.startActivity(dataIntent);
                    // Cases 3, 5 and 6 return after handling themselves; only 2 and 4 reach the
                    // shared toast.show below.
                    return;
                case 4:
                    toast = Toast.makeText(context, R.string.hitn_deleting_plz_wait,
                            Toast.LENGTH_SHORT);
                    break;
                case 5:
                    Toast.makeText(context, R.string.delete_succe, Toast.LENGTH_SHORT).show();
                    deleting = false;
                    // Redraws so the removed user's row disappears and the group's child count
                    // shrinks.
                    notifyDataSetChanged();
                    return;
                case 6:
                    Toast.makeText(context, R.string.hint_delete_fail_plz_wait, Toast.LENGTH_SHORT).show();
                    deleting = false;
                    // No redraw on failure, since the user list was not changed.
                    return;
                default:
                    return;
            }
            toast.show();
        }
    };

    public ShareGatewayAdapter(Context context) {
        this.context = context;
        userListMap = new HashMap<String, List<PreBase>>();
        userName = (String) PrefsUtil.getInstance().getValue("login_user_name",
                "String");
        gateways = new ArrayList<GatewayInfo>();
        gateways.addAll(MyApplication.instance.getLocalGateways());
    }

    /**
     * 将网关通过服务器分享，获取到分享二维码
     */
    private void shareGateway(GatewayInfo gatewayInfo) {
        // 向服务器请求资源
        StringBuilder sb = new StringBuilder();
        // Request shape: serverUrl +
        // "/devices/share?token=<token>&format=json&timestamp=<ms>&device_id=<gateway id>"; the
        // timestamp changes on each call.
        sb.append(ServerConfig.serverUrl);
        sb.append("/devices/share");
        sb.append("?token=");
        sb.append(MyApplication.instance.getToken());
        sb.append("&format=json");
        sb.append("&timestamp=" + System.currentTimeMillis() + "");
        sb.append("&device_id=" + gatewayInfo.getId());
        final String url = sb.toString();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs off the main thread, and the returned string decides the outcome: null,
                // empty, "{}", "[]" or any text containing "errorCode" counts as failure (what 2),
                // anything else as the share code (what 3).
                String result = AesCipher2.decrypt(url);
                Message message = Message.obtain();
                message.obj = result;
                if (result == null || result.equals("{}") || result.equals("")
                        || result.equals("[]") || result.contains("errorCode")) {
                    message.what = 2;
                } else {
                    message.what = 3;
                }
                // Posting to the handler moves the toast or activity start back to the handler's
                // thread.
                handler.sendMessage(message);
            }
        }).start();
    }

    public GatewayInfo getGateway(int position) {
        return gateways.get(position);
    }

    public void setUsers(String wifiId, List<PreBase> users) {
        // Replaces any list stored earlier for the same id; the rows change only after
        // notifyDataSetChanged.
        userListMap.put(wifiId, users);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // getChildView reads users straight from userListMap, so this constant value plays no part
        // in drawing.
        return 1;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // A fresh view is inflated each time; convertView is not reused.
        View rootView = View.inflate(context, R.layout.item_pre_explv_child, null);
        TextView userid = (TextView) rootView.findViewById(R.id.item_pre_child_userid);
        TextView nikename = (TextView) rootView.findViewById(R.id.item_pre_child_nikename);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.item_pre_child_img);
        // Without a user list for this gateway, the single placeholder child from getChildrenCount
        // shows the no-permission hint and hides the id and icon.
        if (userListMap.containsKey(gateways.get(groupPosition).getId())) {
            final List<PreBase> users = userListMap.get(gateways.get(groupPosition)
                    .getId());
            userid.setText(users.get(childPosition).getUserid());
            nikename.setText(users.get(childPosition).getNickname());

            // Right flag "0" marks a manager: that row gets the manager icon and no delete action.
            if (users.get(childPosition).getRight_flag().equals("0")) {
                // 是管理员

                imageView.setImageResource(R.drawable.btn_manager);
            } else {
                imageView.setImageResource(R.drawable.btn_delete);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only one delete runs at a time; a second click while deleting just
                        // repeats the wait toast.
                        if (!deleting) {
                            deleting = true;
                            handler.sendEmptyMessage(4);
                            try {
                                // The callbacks capture this row's users list and childPosition,
                                // so the removal targets the row that was tapped.
                                UserApi.deleteDeviceUser(gateways.get(groupPosition).getId(),
                                        users.get(childPosition).getUserid(), new StringCallback() {
                                            @Override
                                            public void onError(AppException e) {
                                                handler.sendEmptyMessage(6);
                                            }

                                            @Override
                                            public void onSuccess(String response) {
                                                deleting = false;
                                                if (ErrorCodeMapper.parseResponse(response).isOk()) {
                                                    // Removes from the list held in userListMap, so
                                                    // getChildrenCount sees the change after the redraw
                                                    // triggered by message 5.
                                                    users.remove(childPosition);
                                                    handler.sendEmptyMessage(5);
                                                } else {
                                                    handler.sendEmptyMessage(6);

                                                }
                                            }
                                        });

                            } catch (Exception e) {
                                e.printStackTrace();
                                // An exception while starting the request is reported as a failed
                                // delete, which also clears deleting.
                                handler.sendEmptyMessage(6);
                            }
                        } else {
                            handler.sendEmptyMessage(4);
                        }
                    }
                });
            }
        } else {
            userid.setVisibility(View.GONE);
            nikename.setText(R.string.hitn_no_power_to_share);
            imageView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A gateway with no user list still gets one child, the placeholder row.
        if (userListMap.containsKey(gateways.get(groupPosition).getId())) {
            return userListMap.get(gateways.get(groupPosition).getId()).size();
        } else {
            return 1;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGateway(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return gateways.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View rootView;
        ImageView imgCursor;
        TextView gatewayName;

        // 如果是管理员，才显示分享
        TextView shareTxt;

        rootView = View.inflate(context, R.layout.item_pre_explv_group, null);
        imgCursor = (ImageView) rootView
                .findViewById(R.id.item_pre_explv_group_cursor_img);
        gatewayName = (TextView) rootView
                .findViewById(R.id.item_pre_explv_group_name_txt);
        shareTxt = (TextView) rootView.findViewById(R.id.item_pre_explv_group_share_txt);
        final GatewayInfo info = getGateway(groupPosition);
        gatewayName.setText(info.getTitle());
        if (isExpanded) {
            imgCursor.setImageResource(R.drawable.expandablelist_icon_down);
        } else {
            imgCursor.setImageResource(R.drawable.expandablelist_icon_left);
        }

        // 此处要区分出是否为管理员
        boolean hasShare = true;
        boolean isManager = false;
        // Modes 2 and 3 rely on the gateway's own right flag: null means no share at all, "0"
        // means manager, any other value leaves sharing off.
        if (info.getMode() == 2 || info.getMode() == 3) {
            if (info.getRight_flag() == null) {
                isManager = false;
                hasShare = false;
            } else {
                // 拿到结果0代表管理员
                if (info.getRight_flag().equals("0")) {
                    isManager = true;
                }
            }
        } else {
            // Other modes first require a stored key: the string form of all keys must contain the
            // gateway id from its ninth character on, so the id needs at least eight characters.
            // The user then counts as manager only if the user list holds an entry with the login
            // name and right flag "0"; with no list loaded yet they do not.
            if (!GatewayKeyStore.getInstance(context).getAllKeys()
                    .toString().contains(info.getId().substring(8))) {
                hasShare = false;
                isManager = false;
            } else {
                if (userListMap.containsKey(info.getId())) {
                    for (PreBase pre : userListMap.get(info.getId())) {
                        if (pre.getUserid().equals(userName) && pre.getRight_flag().equals("0")) {
                            isManager = true;
                            break;
                        }
                    }
                }
            }
        }

        // The share button is active only for a manager with share rights; otherwise it is greyed
        // and gets no click listener.
        if (!hasShare || !isManager) {
            shareTxt.setTextColor(context.getResources().getColor(R.color.base_txt666));
            shareTxt.setBackgroundResource(R.drawable.shape_pre_share_grey);
        } else {
            shareTxt.setTextColor(context.getResources().getColor(
                    R.color.colorPrimary));
            shareTxt.setBackgroundResource(R.drawable.shape_pre_share_blue);
            // 可点
            shareTxt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Starts the asynchronous share request for this group's gateway; the result
                    // arrives through the handler.
                    shareGateway(info);
                }
            });
        }

        return rootView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they do not stay with a gateway when the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
