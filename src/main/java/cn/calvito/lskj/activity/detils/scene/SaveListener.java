/*
 * Callback that the scene dialog's save button invokes through save().
 */
package cn.calvito.lskj.activity.detils.scene;

public interface SaveListener {
    void save();
}
