/*
 * Shows the stored security alarm records from the DAO session in a ListView, sorted by id. Typing
 * in the search field swaps in a new adapter: the full list when the text is empty, and otherwise
 * the rows whose MessageType contains the text. The menu's clear item asks for confirmation,
 * deletes every record and reloads.
 */
package cn.calvito.lskj.activity.leftmenu.safe;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.base.SecurityRecordBean;
import cn.calvito.lskj.gen.SecurityRecordBeanDao;

import com.deng.zndj.R;
import com.calvito.lskj_base.base.BaseAppCompatActivity;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.List;

public class SafeRecordActivity extends BaseAppCompatActivity {

    /**
     * Unfiltered snapshot from the last reloadRecords call; the search listener falls back to it
     * when the field is cleared.
     */
    List<SecurityRecordBean> records;
    ListView recordListView;
    EditText searchEditText;
    SecurityRecordBeanDao recordDao;

    /**
     * Looks up the DAO again, loads all records in ascending id order and installs a new adapter.
     * It runs once from initView and again after a delete, and it also sets the recordDao that the
     * search and delete code use.
     */
    final void reloadRecords() {

        recordDao = MyApplication.getInstance2().getDaoSession().getSecurityRecordBeanDao();
        records = recordDao.queryBuilder().orderAsc(SecurityRecordBeanDao.Properties.Id).list();
        recordListView.setAdapter(new SafeRecordAdapter(this, this, records));
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_safe_record;
    }

    @Override
    protected void initView() {
        initByBaseToolbar(getString(R.string.alarm_record));
        recordListView = (ListView) mRootView.findViewById(R.id.lv_safe_security_record);
        searchEditText = (EditText) this.findViewById(R.id.et_query_record);

        reloadRecords();

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = searchEditText.getText().toString();
                if (key.equals("")) {
                    recordListView.setAdapter(new SafeRecordAdapter(SafeRecordActivity.this, SafeRecordActivity.this, records));
                } else {
                    // Wrapping the text in % makes the SQL LIKE match anywhere, so typing "door"
                    // queries "%door%". Any % or _ the user types also acts as a wildcard, and
                    // this query sets no ordering.
                    key = "%" + key + "%";
                    List<SecurityRecordBean> queryRecords = recordDao.queryBuilder().where(SecurityRecordBeanDao.Properties.MessageType.like(key)).list();

                    recordListView.setAdapter(new SafeRecordAdapter(SafeRecordActivity.this, SafeRecordActivity.this, queryRecords));
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_safe_record, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //删除所有报警信息
        if (id == R.id.menu_safe_record_clear) {
            // The count comes from the adapter currently on screen, which may hold a filtered
            // list.
            if (recordListView.getAdapter().getCount() <= 0) {
                ToastUtil.showText(getString(R.string.safe_no_data_to_del));
                return true;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.hint_title);
            builder.setMessage(R.string.safe_hint_del_desc);
            // The negative button is the one that deletes: it clears the whole table regardless of
            // any filter, and reloadRecords then shows the now empty full list.
            builder.setNegativeButton(R.string.safe_go_on, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (recordDao != null) {
                        recordDao.deleteAll();
                        reloadRecords();
                    }

                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("cancle", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
        return super.onOptionsItemSelected(item);
    }
}
