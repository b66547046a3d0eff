/*
 * Keeps one shared list of ItemRecord entries matched by key and group through ItemRecord.equals,
 * so putting a record with an existing key and group replaces it in place.
 */
package cn.calvito.le_android_sdk.protocol;

import java.util.ArrayList;
import java.util.List;

public class ItemManager {
    private static List<ItemRecord> items;
    private static ItemManager instance;

    private ItemManager() {
        items = new ArrayList<>();
    }

    /**
     * Created lazily on the first call; the list is static and set by the constructor.
     */
    public static ItemManager getInstance() {
        if (instance == null) {
            instance = new ItemManager();
        }
        return instance;
    }

    public boolean contains(ItemRecord itemTuple) {
        return items.indexOf(itemTuple) != -1;
    }

    public boolean add(String firstKey, String secondKey, String value) {
        ItemRecord tuple = new ItemRecord();
        tuple.setKey(firstKey);
        tuple.setGroup(secondKey);
        tuple.setValue(value);
        put(tuple);
        // Always returns true, whether the record was added or replaced.
        return true;
    }

    public void put(ItemRecord tuple) {
        int index = items.indexOf(tuple);
        if (index == -1) {
            items.add(tuple);
        } else {
            items.set(index, tuple);
        }
    }

    public void remove(ItemRecord tuple) {
        items.remove(tuple);
    }
}
