/*
 * Shows BaseGroup items in an AdapterView, where each group chooses its row layout by layoutId and
 * fills the recycled holder itself through convert. Layout ids are numbered as view types in the
 * order they are first seen. replaceGroups swaps the list in place only while the set of layouts
 * is unchanged, refreshing each group's data and open state before notifying; a false result tells
 * the caller to build a new adapter.
 */
package cn.calvito.bpmodule.activity.home.adapter

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import cn.calvito.bpmodule.bean.BaseGroup
import com.calvito.lskj_base.adapter.ViewHolder

class GroupAdapter(mContext: Context, mData: ArrayList<BaseGroup>) :
    BaseAdapter() {


    private var context: Context? = null
    private var groups: List<BaseGroup>
    private val viewTypeMap = SparseArray<Int>()
    private fun assignViewTypes() {
        for (group in groups) {
            if (viewTypeMap.get(group.layoutId) == null) {
                viewTypeMap.put(
                    group.layoutId,
                    viewTypeMap.size()
                )
            }
        }
    }

    fun getGroup(i: Int): BaseGroup {
        return groups[i]
    }

    /**
     * Only on the in-place path does each group's updateData run and isOpen get copied from
     * isOpenMethod; when a new layout appears, no group is refreshed here.
     */
    fun replaceGroups(mData: ArrayList<BaseGroup>): Boolean {
        groups = mData
        val viewTypesSize = viewTypeMap.size()
        assignViewTypes()
        if (viewTypesSize == viewTypeMap.size()) {
            for (baseGroup in mData) {
                baseGroup.updateData()
                baseGroup.isOpen= baseGroup.isOpenMethod
            }
            notifyDataSetChanged()
            return true
        }
        return false
    }

    /**
     * groups has no initializer, so it must be assigned here before assignViewTypes reads it.
     */
    init {
        context = mContext
        groups = mData
        assignViewTypes()
    }

    override fun getCount(): Int {
        return groups.size
    }

    override fun getItem(i: Int): Any {
        return getGroup(i)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return viewTypeMap.get(groups[position].layoutId)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder = ViewHolder.obtain(
            context,
            convertView,
           parent,
            groups!![position].layoutId,
            position
        )
        groups!![position].convert(
            holder,
            getGroup(position)
        )
        return holder.rootView
    }

    override fun getViewTypeCount(): Int {
        return if (viewTypeMap.size() == 0) {
            1
        } else viewTypeMap.size()
    }
}
