/*
 * Adds a home-list entry that opens a lock module activity found by class name at run time. The
 * entry shows only when hasTtLock is set and the "device_lock" preference is true. Without a user
 * id, a tap shows HomeActivity's loading dialog instead of opening the activity, and the icon is
 * greyed out. Row and icon taps do the same thing, and there are no counts to refresh.
 */
package cn.calvito.lskj.activity.home.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.home.HomeActivity;
import cn.calvito.lskj.base.HomeListBean;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;

/**
 * 门锁
 */

public class TtLockItem extends DeviceTypeItem {
    /**
     * Resolved with Class.forName each time the item is tapped.
     */
    private String ttLockActivityName = "cn.calvito.ttlock.activity.TTLockActivity";
    private final HomeActivity homeActivity;

    public TtLockItem(Context context) {
        super(context);

        listBean = new HomeListBean();
        listBean.setTitle(getString(R.string.tt_lock_txt));

        // Index 0 is the normal icon, shown with a user id; index 1 is the grey one, shown
        // without.
        setIconIds(new int[]{R.drawable.ic_tt_lock_128px, R.drawable.ic_tt_lock_grey_128px});

        // The context must be a HomeActivity, which supplies showLoadingDialog and starts the
        // activity.
        homeActivity = (HomeActivity) mContext;
    }

    public TtLockItem(Context context, String moduleName) {
        this(context);

        setItemName(moduleName);
    }

    @Override
    public boolean isShouldRemoveFromPage() {
        return !isShowInDevicePage();
    }

    @Override
    public boolean isShowInDevicePage() {
        /**
         * 是否显示 门锁
         */
        return MyApplication.hasTtLock && ((Boolean) (PrefsUtil.getInstance().getValue("device_lock", "Boolean")));
    }

    @Override
    public void notifyDataChange() {

    }

    @Override
    public void onItemClick(int position) {
        // A null or empty userId counts as not logged in. The loading dialog is shown and no
        // activity starts.
        if (MyApplication.instance.userId == null || MyApplication.instance.userId.equals("")) {
            homeActivity.showLoadingDialog();
        } else {
            try {
                Class evenClass = Class.forName(ttLockActivityName);
                Intent intent = new Intent(mContext, evenClass);
                homeActivity.startActivity(intent);
            } catch (ClassNotFoundException e) {
                // A missing class only prints a stack trace.
                e.printStackTrace();
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        bindData(listBean);
        holder.devicesNumText.setVisibility(View.GONE);
        holder.onlineNumText.setVisibility(View.GONE);
        // The icon forwards to onItemClick with this row's position, so tapping the icon acts
        // exactly like tapping the row.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position);
            }
        });
        // Uses the same userId test as onItemClick, so the grey icon shows exactly when a tap
        // would only show the loading dialog.
        if (MyApplication.instance.userId == null || MyApplication.instance.userId.equals("")) {
            holder.icon.setImageResource(iconIds[1]);
        } else {
            holder.icon.setImageResource(iconIds[0]);
        }

        return super.getView(position, convertView, parent);
    }
}
