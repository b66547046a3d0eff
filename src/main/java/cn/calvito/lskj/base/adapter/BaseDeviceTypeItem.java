/*
 * Base for device list rows that each own one prebuilt view: every constructor inflates the layout
 * from getViewLayoutId and passes its root to initViewHolder, and getView returns that same root
 * whatever position or recycled view it is given. Identity rests on the item name alone, so two
 * items whose names hash alike count as equal.
 */
package cn.calvito.lskj.base.adapter;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDeviceTypeItem implements IDeviceType {
    private View mRootView;
    private String itemName = "";
    public Context mContext;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }


    /**
     * Leaves the name empty, so all items built this way share one hash and compare equal to each
     * other.
     */
    public BaseDeviceTypeItem(Context context) {
        this.mContext = context;
        // The subclass hooks run inside this constructor, before subclass field initializers have
        // run.
        this.mRootView = View.inflate(this.mContext, getViewLayoutId(), null);
        initViewHolder(mRootView);
    }


    public BaseDeviceTypeItem(Context context, @StringRes int name) {
        this(context, context.getString(name));
    }

    public BaseDeviceTypeItem(Context context, String name) {
        this.mContext = context;
        this.mRootView = View.inflate(this.mContext, getViewLayoutId(), null);
        this.itemName = name;
        initViewHolder(mRootView);
    }

    public boolean isShowInDevicePage() {
        return true;
    }

    public boolean isShouldRemoveFromPage() {
        return false;
    }

    public String getString(@StringRes int id) {
        return mContext != null ? this.mContext.getString(id) : "";
    }


    public View getView(int position, View view, ViewGroup viewGroup) {
        return mRootView;
    }

    public View getmRootView() {
        return mRootView;
    }

    public void onItemClick(int position) {
    }

    @Override
    public boolean equals(Object o) {
        return o != null && hashCode() == o.hashCode();
    }

    @Override
    public int hashCode() {
        return itemName.hashCode();
    }
}
