/*
 * Opens a help dialog for the QR code page explaining why the camera may stay silent: remove any
 * lens film, hold the code 20 to 30 cm away and retry.
 */
package cn.calvito.tuya.camera.activity.pager;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class NoSoundHintClickListener implements View.OnClickListener {
    final QrCodePager outer;
    NoSoundHintClickListener(QrCodePager outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        // The single button's label comes from a resource id, and its handler only dismisses the
        // dialog.
        new MaterialDialog.Builder(outer.mActivity).title(
                "为什么没有发出声音")
                .content("1.请确保摄像头无异物遮挡。如镜头上方有保护膜，请先撕掉保护膜再用二维码配网。\n2.请将App上的二维码对准摄像头，"
                        + "距离摄像头大约20-30cm。若摄像头没有发出提示音，请调整角度、距离，多试几次。")
                .positiveText(cn.calvito.tuya.camera.IdRes2.defaultId)
                .onPositive(new DismissDialogListener(this))
                .show();
    }
}
