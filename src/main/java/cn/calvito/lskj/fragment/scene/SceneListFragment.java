/*
 * Scene page showing a grid of gateway scenes and, when cloud login is enabled, a recommendation
 * list. The base constructor calls initView, which inflates the views and builds the delete and
 * no-connection dialogs, and then initData, which places the grid header either as a list header
 * or directly inside the app-scene layout and wires the adapters and listeners. The grid holds one
 * cell per cached scene plus a final add cell. A tap toggles a scene or opens AddSceneActivity,
 * and a long press opens a popup whose delete dialog acts on the chosen scene. refresh resizes and
 * redraws the grid after the scene cache changes.
 */
package cn.calvito.lskj.fragment.scene;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.detils.scene.AddSceneActivity;
import cn.calvito.lskj.adapter.SceneGridAdapter;
import cn.calvito.lskj.adapter.SceneRecomAdapter;
import cn.calvito.lskj.config.PageKeys;
import cn.calvito.lskj.fragment.BasePageFragment;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.lskj.utils.PopupHelper;
import cn.calvito.lskj.utils.SingleToast;
import cn.calvito.lskj.view.MyGridView;

import com.deng.zndj.R;
import com.iflytek.sunflower.FlowerCollector;
import com.calvito.lskj_base.helper.DensityUtil;
import com.calvito.lskj_base.yk.scene.SceneCodeStore;

public class SceneListFragment extends BasePageFragment implements View.OnClickListener {

    public Dialog deleteDialog;
    /**
     * Set by a long press and read later by the delete dialog's OK button; nothing here clears it,
     * so it keeps the last chosen scene.
     */
    SceneInfo selectedScene;
    public Dialog noConnectDialog;
    PopupWindow popupWindow;
    private SceneRecomAdapter recomAdapter;
    public ListView listView;
    public View headerView;
    public SceneGridAdapter sceneAdapter;
    public MyGridView sceneGrid;
    public Button recomButton;
    private LinearLayout appSceneLayout;

    public SceneListFragment(Activity activity) {
        // Runs initView and then initData before this body; the fields have no initializers, so
        // the values those calls assign are not reset afterwards.
        super(activity);
        mActivity = activity;
    }

    final void showToast(String message) {
        SingleToast.getInstance().showToast(mActivity, message);
    }

    private void bindListeners() {
        // Cells at positions 0 to size-1 are scenes and the cell at position size adds a scene, so
        // with 4 cached scenes taps on 0-3 toggle and a tap on 4 adds.
        this.sceneGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Without a connected gateway every tap only shows the no-connection dialog.
                if (MyApplication.instance.currentGateway == null) {
                    noConnectDialog.show();
                } else if (MyApplication.instance.sceneCache.size() == 0) {
                    if (CalvitoUtils.hasFreeSlotFirst()) {
                        FlowerCollector.onEvent(mActivity, PageKeys.themeSceneKey);
                        mActivity.startActivity(new Intent(mActivity, AddSceneActivity.class));
                        return;
                    }
                    showToast(mActivity.getString(R.string.hint_cannot_add_scene));
                } else if (position != MyApplication.instance.sceneCache.size()) {
                    sceneAdapter.toggleScene(position);
                } else if (CalvitoUtils.hasFreeSlotFirst()) {
                    FlowerCollector.onEvent(mActivity, PageKeys.themeSceneKey);
                    mActivity.startActivity(new Intent(mActivity, AddSceneActivity.class));
                } else {
                    showToast(mActivity.getString(R.string.hint_cannot_add_scene));
                }
            }
        });
        this.sceneGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                FlowerCollector.onEvent(mActivity, PageKeys.themeSceneKey);
                // Ignores presses when there are no scenes or on the add cell; returning true in
                // every case consumes the press, so no item click follows it.
                if (!(MyApplication.instance.sceneCache.size() == 0 || position == MyApplication.instance.sceneCache.size())) {
                    selectedScene = sceneAdapter.getScene(position);
                    if (selectedScene != null) {
                        popupWindow = PopupHelper.showScenePopup(view, mActivity, selectedScene, deleteDialog);
                    } else {
                        // When the adapter has no scene at that position, the grid is redrawn
                        // instead of opening a popup.
                        sceneAdapter.notifyDataSetChanged();
                    }
                }
                return true;
            }
        });
        // Handled by onClick below, which checks the view id.
        this.recomButton.setOnClickListener(this);
    }

    /**
     * Height grows in steps with the cache size: 0-2 scenes give 95, 3-5 give 190, and 6 or more
     * give 285, plus 16 dp; for example, 5 scenes give 206 dp converted to pixels. The cast
     * assumes the grid sits in a LinearLayout.
     */
    private void updateGridHeight() {
        if (this.sceneGrid != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.sceneGrid.getLayoutParams();
            int size = MyApplication.instance.sceneCache.size();

            // height for one, two or three rows of scenes
            int i;
            if (size < 6) {
                i = size < 3 ? 95 : 190;
            } else {
                i = 285;
            }
            layoutParams.height = DensityUtil.dpToPx((Context) this.mActivity, (float) (i + 16));
            layoutParams.setMargins(0, 0, 0, 0);
            this.sceneGrid.setLayoutParams(layoutParams);
        }
    }

    public void refresh() {
        // Only the cloud layout sizes the grid explicitly; the other layout keeps the full-size
        // params set in initData.
        if (MyApplication.cloudLoginEnabled) {
            updateGridHeight();
        }
        if (this.sceneAdapter != null) {
            this.sceneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called from the base constructor right after initView, so all views and dialogs already
     * exist here.
     */
    public void initData() {
        if (MyApplication.cloudLoginEnabled) {
            // The header is added before setAdapter, which older ListView versions require.
            this.listView.addHeaderView(this.headerView);
            this.recomAdapter = new SceneRecomAdapter(this.mActivity);
            this.listView.setAdapter(this.recomAdapter);
            updateGridHeight();
        } else {
            // Without cloud login the list is hidden, the grid header is moved into the app-scene
            // layout to fill it, and the recommendation top bar is hidden.
            this.listView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            this.headerView.setLayoutParams(layoutParams);
            this.headerView.findViewById(R.id.llayout_recom_scene_top).setVisibility(View.GONE);
            this.appSceneLayout.addView(this.headerView);
        }
        // Both layouts share the same grid adapter and listeners.
        this.sceneAdapter = new SceneGridAdapter(this.mActivity);
        this.sceneGrid.setAdapter(this.sceneAdapter);
        bindListeners();
    }

    public View initView() {
        this.mRootView = View.inflate(this.mActivity, R.layout.fragment_scene, null);
        this.appSceneLayout = (LinearLayout) this.mRootView.findViewById(R.id.llayout_app_scene);
        this.listView = (ListView) this.mRootView.findViewById(R.id.fragment_scene_lv);
        this.headerView = View.inflate(this.mActivity, R.layout.header_scene_list_view, null);
        this.sceneGrid = (MyGridView) this.headerView.findViewById(R.id.header_scene_gv);
        this.sceneGrid.setTouchParent(this.listView);
        this.recomButton = (Button) this.headerView.findViewById(R.id.item_scene_recom_btn);
        // The recommendation area is hidden in offline mode.
        this.headerView.findViewById(R.id.item_scene_recom_llayout).setVisibility(MyApplication.offlineMode ? View.GONE : View.VISIBLE);
        // Built once and reused for every scene; its OK button acts on whatever selectedScene
        // holds at the moment of the click.
        this.deleteDialog = DialogUtils.createTwoButtonDialog(this.mActivity, this.mActivity.getString(R.string.dialog_delete_scene_title), this.mActivity.getString(R.string.dialog_delete_scene_content), this.mActivity.getString(R.string.dialog_canlce_txt), this.mActivity.getString(R.string.dialog_delete_scene_title));
        this.deleteDialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // With no chosen scene or no gateway it shows a toast and leaves the dialog open.
                if (selectedScene == null || MyApplication.instance.currentGateway == null) {
                    showToast(mActivity.getString(R.string.delete_txt));
                    return;
                }
                GatewayCommandSender.getInstance().sendOnWithNotify(MyApplication.instance.currentGateway, selectedScene.getNum());
                // The store key is the scene number, a hyphen, and characters 8 to 15 of the
                // gateway id, so the id must be at least 16 characters long.
                SceneCodeStore.getInstance().deleteScene(selectedScene.getNum() + "-" + MyApplication.instance.currentGateway.getId().substring(8, 16));
                deleteDialog.dismiss();
            }
        });
        this.noConnectDialog = DialogUtils.createHintDialog(this.mActivity, this.mActivity.getString(R.string.dialog_hint_no_connect));
        return this.mRootView;
    }

    /**
     * Responds only to the recommendation button: it records an event with FlowerCollector, then
     * calls pickRandom(3) on the recommendation adapter.
     */
    public void onClick(View view) {
        if (view.getId() != R.id.item_scene_recom_btn) {
            return;
        }
        FlowerCollector.onEvent(this.mActivity, PageKeys.guessYourLikeThemeKey);
        this.recomAdapter.pickRandom(3);
    }
}
