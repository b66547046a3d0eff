/*
 * Lets the user choose areas and hands the choice back to the caller. initViews inflates the
 * layout and builds an AreaSelectAdapter from the area name in the intent. It shows the select-all
 * icon as chosen when that name contains the localized "all area" label. initData then wires
 * clicks and the adapter's toggle listener, and subscribes to the event notifier. Tapping the
 * title returns the selected ids and names unless nothing is chosen. A gateway disconnect event
 * shows a toast and closes the screen.
 */
package cn.calvito.lskj.activity.detils.selectarea;

import android.content.Intent;
import android.view.View;

import cn.calvito.lskj.adapter.AreaSelectAdapter;
import cn.calvito.lskj.listener.ToggleListener;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;

import com.deng.zndj.R;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventRecord;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.Observable;
import java.util.Observer;

/*
 * 选择区域。
 **/
public class SelectAreaActivity extends AppCompatActivityPresenter<AreaViews> implements View.OnClickListener,ToggleListener,Observer {

    private AreaSelectAdapter areaAdapter;

    private void returnResult() {
        Intent intent = new Intent();

        intent.putExtra("SelectAreaList", areaAdapter.getSelectedIds());
        intent.putExtra("selectAreaName", areaAdapter.getSelectedNames());

        // Callers read result code 991 with extras "SelectAreaList" and "selectAreaName".
        setResult(991, intent);
        finish();
    }


    @Override
    protected Class<AreaViews> getDelegateClass() {
        return AreaViews.class;
    }

    @Override
    public void onEnabledChanged(boolean isOn) {
        if (isOn) {
            delegate.selectIcon.setImageResource(R.drawable.btn_choose_b_white);
        } else {
            delegate.selectIcon.setImageResource(R.drawable.btn_choose_white);
        }
    }

    @Override
    protected void initViews() {
        delegate.inflateContent(R.layout.activity_select_area);
        delegate.setTitle(getString(R.string.dialog_scene_select_area));

        // The caller must pass selectAreaName; without it this is null and the contains check
        // below throws.
        String areaName = getIntent().getStringExtra("selectAreaName");
        areaAdapter = new AreaSelectAdapter(this, areaName);
        delegate.listView.setAdapter(areaAdapter);

        if (areaName.contains(getString(R.string.adatper_all_area))) {
            delegate.selectIcon.setImageResource(R.drawable.btn_choose_b_white);
        } else {
            delegate.selectIcon.setImageResource(R.drawable.btn_choose_white);
        }
    }

    @Override
    protected void initData() {
        delegate.titleText.setOnClickListener(this);
        delegate.selectAllLayout.setOnClickListener(this);
        areaAdapter.setListener(this);
        // Paired with deleteObserver in finish and onDestroy.
        EventNotifier.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        EventNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }


    @Override
    public void finish() {
        // Removing in finish stops disconnect events at once instead of waiting for onDestroy.
        EventNotifier.getInstance().deleteObserver(this);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_area_txt:
                //判断是不是选择了ALL或是具体的区域,没有选择.提示.
                if (areaAdapter.getSelectedIds().equals("") && !areaAdapter.allItem.isSelect()) {
                    showToast(getString(R.string.hint_no_select_area));
                } else {
                    returnResult();
                }

                break;
            case R.id.include_all_area_flayout:
                areaAdapter.toggleAll();
                break;

        }
    }


    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof EventRecord) {
            EventRecord event = (EventRecord) o;
            // Only the gateway-disconnect key is handled; other events are ignored.
            if (event.key.equals("gatewayinfo_disconnect")) {
                ToastUtil.showText(getString(R.string.hint_disconnect_gateway));
                finish();
            }
        }
    }
}
