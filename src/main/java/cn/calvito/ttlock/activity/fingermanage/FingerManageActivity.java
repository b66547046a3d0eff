/*
 * Lists the current lock's fingerprints and runs add, edit, delete and clear from that list.
 * initView wires the list and buttons, then calls reload, which fetches JSON on a background task
 * and rebuilds items and the adapter rows in the same order, so a row's position indexes its bean
 * in items. Delete and clear go through operate, which fills the shared bleSession of
 * TTLockSDKManger and then connects to the lock's MAC. A successful operation, or an OK result
 * from the add or edit screen, reloads the list. Subclasses swap only the type hooks keyType,
 * load, parse, edit, delete and clear.
 */
package cn.calvito.ttlock.activity.fingermanage;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.calvito.ttlock.IdRes2;
import cn.calvito.ttlock.LayoutRes2;
import cn.calvito.ttlock.StringRes2;
import cn.calvito.ttlock.TTLockSDKManger;
import cn.calvito.ttlock.activity.BaseActivity;
import cn.calvito.ttlock.activity.add.AddIcOrFingerActivity;
import cn.calvito.ttlock.activity.edit.TTEditActivity;
import cn.calvito.ttlock.enumtype.Operation;
import cn.calvito.ttlock.model.FingerPrintAllBean;
import cn.calvito.ttlock.model.Key;
import cn.calvito.ttlock.network.TTLockApi;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fingerprints enrolled in the current lock, from the lock cloud: add one, tap one to edit its
 * validity, long-press one to delete it from the lock (the cloud follows), or clear them all.
 * IcCardManageActivity is the same screen for IC cards.
 */
public class FingerManageActivity extends BaseActivity {
    protected ListView listView;
    /**
     * Beans in list order, kept index-aligned with the adapter's rows; the click and long-press
     * handlers index this list by row position.
     */
    protected final List<Serializable> items = new ArrayList<>();
    protected ArrayAdapter<String> adapter;

    /** The type AddIcOrFingerActivity takes: 1 card, 2 fingerprint. */
    protected int keyType() {
        return 2;
    }

    /**
     * Runs inside the AsyncTask's doInBackground, so overrides must not touch views.
     */
    protected String load(int lockId) {
        return TTLockApi.listFingerprints(lockId);
    }

    /**
     * Gson returns null for a null body, so a failed fetch or a missing list leaves both lists
     * empty. Row text is nickname, two spaces, then number: nickname Thumb and number 3 give
     * "Thumb  3", and a null nickname prints as "null".
     */
    protected void parse(String json, List<Serializable> into, List<String> rows) {
        FingerPrintAllBean all = new Gson().fromJson(json, FingerPrintAllBean.class);
        if (all == null || all.getList() == null) return;
        for (FingerPrintAllBean.ListBean bean : all.getList()) {
            into.add(bean);
            rows.add(bean.getNickName() + "  " + bean.getFingerprintNumber());
        }
    }

    /**
     * The bean itself rides in the intent, which works because ListBean is Serializable.
     */
    protected void edit(Serializable item, Intent intent) {
        intent.putExtra("finger_print_bean", item);
        intent.putExtra("toolbar_title", getString(StringRes2.menu_fingerprint));
    }

    protected void delete(Serializable item) {
        // The bean must be in the session before operate connects, since the session is what names
        // the fingerprint to remove.
        TTLockSDKManger.getInstance().bleSession.setFingerPrintBean((FingerPrintAllBean.ListBean) item);
        // Passing null replaces any id list left in the session by an earlier clear.
        operate(Operation.DELETE_FINGER_PRINT, null);
    }

    protected void clear() {
        List<Integer> ids = new ArrayList<>();
        // Collects the id of every listed fingerprint; with nothing listed the id list is empty
        // and the lock connection still starts.
        for (Serializable item : items) ids.add(((FingerPrintAllBean.ListBean) item).getFingerprintId());
        operate(Operation.CLEAR_FINGER_PRINT, ids);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes2.activity_card_manage;
    }

    @Override
    protected void initView() {
        // The layout is shared, so the subclass's keyType picks the title: 2 gives the fingerprint
        // title, anything else the IC card title.
        initToolbar(getString(keyType() == 2 ? StringRes2.menu_fingerprint : StringRes2.menu_ic_card));
        listView = (ListView) findView(IdRes2.card_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FingerManageActivity.this, TTEditActivity.class);
                edit(items.get(position), intent);
                // Edit and add both use request code 1; onActivityResult ignores the code and
                // reloads on RESULT_OK from either.
                startActivityForResult(intent, 1);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                delete(items.get(position));
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        findView(IdRes2.add_card_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(FingerManageActivity.this, AddIcOrFingerActivity.class)
                        .putExtra("INPUT_KEY_TYPE", keyType()), 1);
            }
        });
        findView(IdRes2.clear_card_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });
        reload();
    }

    /**
     * Operation, id list and MAC all go into the shared session before connect is called, so they
     * are in place when the connection starts. curKey must be set, or reading its MAC throws.
     */
    protected void operate(Operation operation, List<Integer> ids) {
        Key key = TTLockSDKManger.getInstance().curKey;
        TTLockSDKManger.getInstance().bleSession.setOperationList(ids);
        TTLockSDKManger.getInstance().bleSession.setOperation(operation);
        TTLockSDKManger.getInstance().bleSession.setLockmac(key.getLockMac());
        showProgressDialog(getString(StringRes2.connecting_lock));
        TTLockSDKManger.getInstance().mTTLockAPI.connect(key.getLockMac());
    }

    protected void reload() {
        // Read on the UI thread before the task starts, so this load uses the lock that was
        // current when it was requested.
        final int lockId = TTLockSDKManger.getInstance().curKey.getLockId();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return load(lockId);
            }

            @Override
            protected void onPostExecute(String json) {
                // onPostExecute runs on the UI thread; items and rows are rebuilt together here so
                // positions stay aligned.
                items.clear();
                List<String> rows = new ArrayList<>();
                parse(json, items, rows);
                adapter.clear();
                adapter.addAll(rows);
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts; a cancelled add or edit leaves the list as it is.
        if (resultCode == RESULT_OK) reload();
    }

    @Override
    public void onOperationSuccess(Operation operation) {
        super.onOperationSuccess(operation);
        // The same delete message shows for every successful operation, then the list is fetched
        // again.
        showToast(getString(StringRes2.DELETE_SUCCESS));
        reload();
    }
}
