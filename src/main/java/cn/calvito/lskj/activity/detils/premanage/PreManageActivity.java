/*
 * Shows, for each local gateway, the users it is shared with, in an expandable list backed by
 * ShareGatewayAdapter. initViews inflates the layout and attaches the adapter before anything else
 * touches it. Each onResume starts a background thread that queries UserApi per gateway, turns the
 * returned JSON into PreBase entries and stores them in the adapter under the gateway id. After
 * each gateway, a list refresh is posted to the UI thread.
 */
package cn.calvito.lskj.activity.detils.premanage;

import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.lskj.share.adapter.ShareGatewayAdapter;
import cn.calvito.lskj.utils.UserApi;

import com.deng.zndj.R;
import com.iflytek.sunflower.FlowerCollector;
import com.calvito.lskj_base.base.PreBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreManageActivity extends AppCompatActivityPresenter<PreManageView> {
    ShareGatewayAdapter adapter;

    @Override
    protected Class<PreManageView> getDelegateClass() {
        return PreManageView.class;
    }

    @Override
    protected void initViews() {
        delegate.inflateContent(R.layout.activity_pre_manage);
        delegate.setTitle(getString(R.string.manage_power));
        adapter = new ShareGatewayAdapter(this);
        delegate.preList.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with FlowerCollector.onResume below, so the collector sees both ends of each
        // visible period.
        FlowerCollector.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(this);
        // Reloads on every resume, so share lists picked up after returning from another screen
        // are current.
        refreshGateways();
    }

    private void refreshGateways() {
        new Thread() {
            @Override
            public void run() {
                // The gateway list is fetched again on each pass, so its size is re-read every
                // iteration. These are the gateways the adapter lists (as gateway management reads
                // them).
                for (int i = 0; i < MyApplication.instance.getLocalGateways().size(); i++) {
                    GatewayInfo g = MyApplication.instance.getLocalGateways().get(i);
                    // Gateways whose right_flag is "-1" or "1" get no query and no setUsers, but a
                    // UI refresh is still posted for them.
                    if (!g.getRight_flag().equals("-1") && !g.getRight_flag().equals("1")) {
                        List<PreBase> users = new ArrayList<>();
                        JSONArray list;
                        try {
                            // If the query throws, continue skips the rest of the iteration for
                            // this gateway, including setUsers and the posted refresh.
                            list = UserApi.getSharedDevices(g.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                        // Each entry is parsed in its own try, so an entry that is not an object
                        // or lacks userid or right_flag is logged and dropped while the rest are
                        // kept.
                        for (int x = 0; x < list.length(); x++) {
                            try {
                                PreBase user = new PreBase();
                                JSONObject jsonObject = ((JSONObject) list.get(x));
                                String uid = jsonObject.getString("userid");
                                String rightFlag = jsonObject.getString("right_flag");
                                String nickname = null;
                                if (jsonObject.has("nickname")) {
                                    nickname = jsonObject.getString("nickname");
                                } else {
                                    // A user without a nickname field is shown with the un_setting
                                    // text.
                                    nickname = getString(R.string.un_setting);
                                }
                                user.setNickname(nickname);
                                user.setUserid(uid);
                                user.setRight_flag(rightFlag);
                                users.add(user);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Moves every "0" entry found past index 0 to the front, which reverses
                        // their order among themselves: flags [1,0,2,0] become [0a,1,2,0] at y=1,
                        // then [0b,0a,1,2] at y=3.
                        for (int y = 0; y < users.size(); y++) {
                            if (users.get(y).getRight_flag().equals("0") && y != 0) {
                                PreBase user = users.get(y);//移到最前面
                                users.remove(y);
                                users.add(0, user);
                            }
                        }
                        adapter.setUsers(g.getId(), users);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }.start();
        // Runs at once on the calling thread, before the background thread has stored anything, so
        // it only redraws the current data.
        adapter.notifyDataSetChanged();
    }
}
