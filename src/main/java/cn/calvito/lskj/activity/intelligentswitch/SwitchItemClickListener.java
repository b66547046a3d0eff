/*
 * Opens the rename dialog for one switch channel when that channel's label is tapped in edit mode;
 * it writes its channel index into the activity's shared rename state, which renameDevice later
 * reads.
 */
package cn.calvito.lskj.activity.intelligentswitch;

import android.view.View;

class SwitchItemClickListener implements View.OnClickListener
{
    private int itemIndex;
    final ToughSwitchActivity activity;
    
    public SwitchItemClickListener(final ToughSwitchActivity activity, final int itemIndex) {
        super();
        this.activity = activity;
        this.itemIndex = itemIndex;
    }
    
    @Override
    public void onClick(final View v) {
        // renameIndex is set whenever edit mode is on, even when the dialog is missing or already
        // open. Only a dialog that exists and is hidden is shown. Outside edit mode the tap does
        // nothing.
        showDialog: {
            if (this.activity.editMode) {
                this.activity.renameIndex = this.itemIndex;
                if (this.activity.nameDialog != null) {
                    if (!this.activity.nameDialog.isShowing()) {
                        break showDialog;
                    }
                }
            }
            return;
        }
        this.activity.nameDialog.show();
    }
}
