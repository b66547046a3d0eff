/*
 * Long-press handler of the camera list: it asks for confirmation in an AlertDialog and hands the
 * choice to RemoveCameraConfirmListener or RemoveCameraCancelListener, each given this listener to
 * reach the activity.
 */
package cn.calvito.tuya.camera.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class CameraItemLongClickListener
        implements AdapterView.OnItemLongClickListener {
    final TuyaCameraListActivity activity;

    CameraItemLongClickListener(TuyaCameraListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Built on the activity itself rather than its base context, since an AlertDialog needs an
        // activity window and theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle("移除");
        builder.setMessage("是否要移除此摄像头？");
        // Passes the long-pressed position, which is resolved to a device only when the user
        // confirms.
        builder.setPositiveButton("确认", new RemoveCameraConfirmListener(this, position));
        builder.setNegativeButton("取消", new RemoveCameraCancelListener(this));
        builder.show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
