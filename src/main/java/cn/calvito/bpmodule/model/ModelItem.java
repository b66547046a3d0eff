/*
 * Bundles a name, an arbitrary data object and a position, all set by the constructor and publicly
 * mutable.
 */
package cn.calvito.bpmodule.model;

public class ModelItem {
    public ModelItem(String name, Object data, int position) {
        this.name = name;
        this.data = data;
        this.position = position;
    }

    public String name;
    public Object data;
    public int position;
}
