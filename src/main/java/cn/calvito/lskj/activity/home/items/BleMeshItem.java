/*
 * Shows the mesh lamp row through static methods held as reflective Method objects in
 * MyApplication: one reports whether all lights are on, one gives the device count, and one
 * switches all lamps. Each call is skipped when its Method is null, and printed reflection errors
 * leave the earlier values in place. The row is listed, and opens its activity, only while
 * meshSdkReady is set. That activity is looked up by class name at tap time.
 */
package cn.calvito.lskj.activity.home.items;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.base.HomeListBean;

import com.deng.zndj.R;

import java.lang.reflect.InvocationTargetException;

public class BleMeshItem extends DeviceTypeItem {
    /**
     * Cached on/off state: it picks the icon, and the icon tap sends its inverse.
     */
    boolean meshEnabled=false;

    public BleMeshItem(Context context, String name) {
        this(context);
        setItemName(name);
    }

    public BleMeshItem(Context context) {
        super(context);
        initData();
    }

    private void initData() {
        listBean=new HomeListBean();
        listBean.setTitle(getString(R.string.ble_mesh_light));
        refreshMesh();
        setIconIds(new int[]{
                R.drawable.btn_bluetooth_a,
                R.drawable.btn_bluetooth_b
        });
    }

    /**
     * invoke(null) calls the methods as statics; this runs from the constructor and from every
     * notifyDataChange.
     */
    private void refreshMesh() {
        try {
            if (MyApplication.isAllLightOpenMethod != null) {
                meshEnabled = (boolean) MyApplication.isAllLightOpenMethod.invoke(null);
            }
            if (MyApplication.getDeviceNumMethod != null) {
                listBean.setDevicesAllNum((Integer) MyApplication.getDeviceNumMethod.invoke(null));
                // The online figure is set equal to the total, so both numbers always match after
                // a successful count.
                listBean.setDevicesOnlineNum(listBean.getDevicesAllNum());
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        bindData(listBean);
        try {
            if (MyApplication.isAllLightOpenMethod != null) {
                // Re-read on every render so the icon follows the current mesh state; here any
                // exception is caught, not only the two reflection ones.
                meshEnabled = (boolean) MyApplication.isAllLightOpenMethod.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.icon.setImageResource(meshEnabled?iconIds[0]:iconIds[1]);
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (MyApplication.toggleLampsMethod!=null){
                        // Passes the opposite of the cached state; for example, if the last read
                        // said all lights are on, the tap passes false.
                        MyApplication.toggleLampsMethod.invoke(null,!meshEnabled);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return super.getView(position, convertView, parent);
    }


    @Override
    public void notifyDataChange() {
        refreshMesh();
    }

    @Override
    public void onItemClick(int position) {
        if(MyApplication.meshSdkReady){
            try {
                // Looked up by name only when tapped; if the class is absent the exception is
                // printed and nothing opens.
                Class<?> aClass = Class.forName("cn.calvito.blemesh.activity.home.MainActivity");
                Intent intent = new Intent(mContext, aClass);
                mContext.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isShowInDevicePage() {
        return MyApplication.meshSdkReady;
    }
}
