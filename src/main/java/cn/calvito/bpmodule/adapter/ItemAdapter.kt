/*
 * Lists BaseScene entries in an AdapterView, numbering each distinct layoutId as a view type in
 * first-seen order and letting each scene fill its recycled row through convert. replaceData swaps
 * the list and notifies only when no new layout has appeared; a false result means the caller
 * needs a new adapter.
 */
package cn.calvito.bpmodule.adapter

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import cn.calvito.bpmodule.bean.BaseScene
import com.calvito.lskj_base.adapter.ViewHolder

class ItemAdapter(mContext: Context, mData: ArrayList<BaseScene>) : BaseAdapter() {
  private var context: Context? = mContext
  private var data: List<BaseScene> = mData
  private val viewTypeMap = SparseArray<Int>()
  private fun assignViewTypes() {
    for (scene in data) {
      if (viewTypeMap[scene.layoutId] == null) {
        viewTypeMap.put(scene.layoutId, viewTypeMap.size())
      }
    }
  }

  fun getEntry(i: Int): BaseScene {
    return data[i]
  }

  /**
   * This runs after data and viewTypeMap are set, because Kotlin runs property initializers and
   * init blocks top to bottom.
   */
  init {
    assignViewTypes()
  }

  fun replaceData(mData: ArrayList<BaseScene>): Boolean {
    data = mData
    val viewTypesSize = viewTypeMap.size()
    assignViewTypes()
    if (viewTypesSize == viewTypeMap.size()) {
      notifyDataSetChanged()
      return true
    }
    return false
  }

  override fun getCount(): Int {
    return data.size
  }

  override fun getItem(i: Int): Any {
    return getEntry(i)
  }

  override fun getItemId(position: Int): Long {
    return position.toLong()
  }

  override fun getItemViewType(position: Int): Int {
    return viewTypeMap[data[position].layoutId]
  }

  override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
    val holder = ViewHolder.obtain(context, convertView, parent, data[position].layoutId, position)
    data[position].convert(holder, getEntry(position))
    return holder.rootView
  }

  override fun getViewTypeCount(): Int {
    // Reports one type for an empty list, because an adapter must declare at least one view type.
    return if (viewTypeMap.size() == 0) {
      1
    } else viewTypeMap.size()
  }

}
