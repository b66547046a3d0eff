/*
 * Shows the message list from the Tuya home SDK and lets the user refresh it, open a message's
 * image, and bulk-delete messages. onCreate wires every control, then calls loadMessages, which
 * fetches the list and hands it to MessageAdapter. loadMessages runs again after a refresh click
 * and after a successful delete. The edit and select-all flags are kept in step with their button
 * labels, the bottom bar's visibility and the adapter's selection state. Refresh clicks and list
 * item clicks share lastClickTime as one throttle timer, so a tap on one can block a quick tap on
 * the other.
 */
package cn.calvito.tuya.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tools.ToastUtil;
import cn.calvito.tuya.camera.LayoutIds;
import cn.calvito.tuya.camera.ViewIds;
import cn.calvito.tuya.camera.adapter.MessageAdapter;

import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.message.MessageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TuyaAlertListActivity extends Activity {
    View bottomBar;
    TextView editButton;
    private ListView listView;
    MessageAdapter adapter;
    /**
     * True while the adapter shows selection checkboxes and the bottom bar with select-all and
     * delete is visible.
     */
    boolean editMode;
    /**
     * Tracks only the select-all button's own toggling; checking single items in the adapter does
     * not change it.
     */
    boolean allSelected;
    TextView selectAllButton;
    /**
     * Epoch milliseconds of the last refresh or item click, whether it was accepted or not. It
     * starts at 0, so the first click always passes the throttle.
     */
    long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityTuyaAlertList);
        adapter = new MessageAdapter(this);
        findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(ViewIds.refreshButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long timeMillis = System.currentTimeMillis();
                Logger2.error("更改时间 " + (timeMillis - lastClickTime));
                // Ignore clicks that follow the previous one too quickly
                if (timeMillis - lastClickTime < 1000) {
                    Logger2.error("点击时间太接近");
                    ToastUtil.showCenteredToast("点击太频繁了");
                    // A rejected click still moves the timer forward. After a click accepted at 0
                    // ms, taps at 800 and 1600 ms are refused, and a tap at 2700 ms (1100 ms gap)
                    // is accepted.
                    lastClickTime = timeMillis;
                    return;
                }
                lastClickTime = timeMillis;
                loadMessages();
            }
        });
        bottomBar = findViewById(ViewIds.bottomBar);
        editButton = findViewById(ViewIds.editButton);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press flips between the two modes, switching the label, the bottom bar and
                // the adapter's selection mode together.
                if (editMode) {
                    editMode = false;
                    editButton.setText("删除");
                    bottomBar.setVisibility(View.GONE);
                    adapter.setSelectionMode(false);
                } else {
                    editMode = true;
                    editButton.setText("取消");
                    bottomBar.setVisibility(View.VISIBLE);
                    adapter.setSelectionMode(true);
                }
            }
        });
        listView = findViewById(ViewIds.messageList);
        listView.setAdapter(adapter);

        selectAllButton = findViewById(ViewIds.selectAllButton);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAll;
                if (allSelected) {
                    allSelected = false;
                    isAll = false;
                    selectAllButton.setText("全选");
                } else {
                    allSelected = true;
                    isAll = true;
                    selectAllButton.setText("全不选");
                }
                // Applies the new select-all state to every row through the adapter.
                adapter.setAllChecked(isAll);
            }
        });

        findViewById(ViewIds.deleteButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids sent for deletion are the keys of the adapter's checkedStates map. When
                // the map is empty, a toast is shown and no request is made.
                Set<String> numbers = adapter.checkedStates.keySet();
                if (adapter.checkedStates.size() == 0) {
                    ToastUtil.showCenteredToast("请选择要删除消息");
                }else{
                    // Copies the key set into a List because deleteMessages takes a List.
                    List<String> s = new ArrayList<>(numbers);
                    TuyaHomeSdk.getMessageInstance().deleteMessages(s, new IBooleanCallback() {
                        @Override
                        public void onSuccess() {
                            ToastUtil.showCenteredToast("删除成功");
                            // Refetches so the deleted messages leave the list.
                            loadMessages();
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            ToastUtil.showCenteredToast("删除失败：" + errorMessage);
                        }
                    });
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long timeMillis = System.currentTimeMillis();
                Logger2.error("更改时间 " + (timeMillis - lastClickTime));
                // Ignore clicks that follow the previous one too quickly
                if (timeMillis - lastClickTime < 900) {
                    Logger2.error("点击时间太接近");
                    ToastUtil.showCenteredToast("点击太频繁了");
                    lastClickTime = timeMillis;
                    return;
                }
                lastClickTime = timeMillis;
                Intent intent = new Intent(TuyaAlertListActivity.this, TuyashowImgActivity.class);
                // position indexes the adapter's current messages; the message's attachment string
                // is passed to the image screen under "img_url".
                intent.putExtra("img_url", adapter.getMessage(position).getAttachPics());
                startActivity(intent);
            }
        });
        loadMessages();
    }

    /**
     * The fetch is asynchronous. On success the whole result replaces the adapter's contents; on
     * error only a toast is shown and the current list stays.
     */
    final void loadMessages() {
        TuyaHomeSdk.getMessageInstance().getMessageList(new ITuyaDataCallback<List<MessageBean>>() {
            @Override
            public void onSuccess(List<MessageBean> result) {
                onMessagesLoaded(result);
            }

            @Override
            public void onError(String errorCode, String error) {
                ToastUtil.showCenteredToast("获取异常：" + error);
            }

            protected void onMessagesLoaded(List<MessageBean> messages) {
                ToastUtil.showCenteredToast("获取成功");
                adapter.setMessages(messages);
            }
        });
    }
}
