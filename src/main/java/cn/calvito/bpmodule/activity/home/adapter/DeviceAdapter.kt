/*
 * Feeds a list of BaseDevice items to an AdapterView, where each device picks its own row layout
 * and fills it through convert. Each distinct layoutId gets a view type number in first-seen
 * order, so rows with the same layout reuse each other's views. replaceDevices swaps the list in
 * place only while no new layout appears, and otherwise returns false so the caller can set up a
 * fresh adapter.
 */
package cn.calvito.bpmodule.activity.home.adapter

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import cn.calvito.bpmodule.bean.BaseDevice
import com.calvito.lskj_base.adapter.ViewHolder

class DeviceAdapter constructor(mContext: Context, mData: List<BaseDevice>) : BaseAdapter() {


    private var context: Context? = mContext
    private var devices: List<BaseDevice> = mData
    /**
     * Maps layoutId to view type number: for layoutIds A, B, A the map becomes A to 0 and B to 1,
     * and the type count is 2.
     */
    private val viewTypeMap = SparseArray<Int>()
    private fun assignViewTypes() {
        for (device in devices) {
            if (viewTypeMap.get(device.layoutId) == null) {
                viewTypeMap.put(device.layoutId, viewTypeMap.size())
            }
        }
    }

    /**
     * This block must stay below the field declarations, because Kotlin runs initializers top to
     * bottom and viewTypeMap has to exist before assignViewTypes fills it.
     */
    init {
        assignViewTypes();
    }

    fun getDevice(i: Int): BaseDevice {
        return devices[i]
    }

    fun isAllSelected(): Boolean {
        for (device in devices) {
            if (!device.isSelected) {
                return false
            }
        }
        return true
    }

    fun replaceDevices(mData: List<BaseDevice>): Boolean {
        devices = mData
        val viewTypesSize = viewTypeMap.size()
        assignViewTypes()
        // On a mismatch, entries for the new layoutIds stay in the map, yet no change is announced
        // and false is returned.
        if (viewTypesSize == viewTypeMap.size()) {
            notifyDataSetChanged()
            return true
        }
        return false
    }

    fun getSelectedDevices(): ArrayList<BaseDevice> {
        val selectedDevices = ArrayList<BaseDevice>()
        for (device in devices) {
            if (device.isSelected) {
                selectedDevices.add(device)
            }
        }
        return selectedDevices
    }


    override fun getCount(): Int {
        return devices.size
    }

    override fun getItem(i: Int): Any {
        return getDevice(i)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return viewTypeMap.get(devices[position].layoutId)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder = ViewHolder.obtain(context, convertView, parent, devices[position].layoutId, position)
        devices[position].convert(holder, getDevice(position) )
        return holder.rootView
    }

    override fun getViewTypeCount(): Int {
        return if (viewTypeMap.size() == 0) {
            1
        } else viewTypeMap.size()
    }
}
