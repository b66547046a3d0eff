/*
 * Id-keyed store built on SparseArray that sends each change through EventNotifier as a ModelItem
 * tagged with the store's DataType. put sends DEVICE_ADD when the id had no entry and
 * DEVICE_UPDATE otherwise. remove and clear send DEVICE_DEL; clear and notifyUpdated pass -1
 * instead of a single id. The Silently methods change the items without sending any event.
 */
package cn.calvito.bpmodule.sdk.data;

import android.util.SparseArray;

import cn.calvito.bpmodule.model.ModelItem;

import com.calvito.lskj_base.event.EventNotifier;

public class DataStore<T> {

    private SparseArray<T> items;
    private DataType type;

    public DataStore(DataType type) {
        this.type = type;
        items = new SparseArray<>();
    }

    public T get(int id) {
        return items.get(id);
    }

    public void notifyUpdated() {
        EventNotifier.getInstance().notifyChanged(new ModelItem("DEVICE_UPDATE", type, -1));
    }

    public void put(int id, T item) {
        // Checked before the put, because afterwards the id would always be present. An id mapped
        // to null counts as new. For example, put(7, a) then put(7, b) sends DEVICE_ADD for 7,
        // then DEVICE_UPDATE for 7.
        boolean sendAddAction = items.get(id) == null;
        items.put(id, item);
        if (sendAddAction) {
            EventNotifier.getInstance().notifyChanged(new ModelItem("DEVICE_ADD", type, id));
        } else {
            EventNotifier.getInstance().notifyChanged(new ModelItem("DEVICE_UPDATE", type, id));
        }

    }

    public void clear() {
        items.clear();
        EventNotifier.getInstance().notifyChanged(new ModelItem("DEVICE_DEL", type, -1));
    }

    public void remove(int id) {
        items.remove(id);
        // DEVICE_DEL is sent even when nothing was stored under the id.
        EventNotifier.getInstance().notifyChanged(new ModelItem("DEVICE_DEL", type, id));
    }
    public void putSilently(int id, T item) {
        items.put(id, item);
    }
    public int size() {
        return items.size();
    }
    public void removeSilently(int id) {
        items.remove(id);
    }

    public T valueAt(int index) {
        return items.valueAt(index);
    }


}
