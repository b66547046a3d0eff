/*
 * Shows an AlertDialog with a grid of a YKinfo's actions, and tapping one stores it through
 * setSaveAction and closes the dialog. Any dismissal, whether from a tap or otherwise, calls the
 * callback with true. Each call to show builds a new dialog and adapter.
 */
package cn.calvito.lskj.yksceneselect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.deng.zndj.R;
import com.calvito.lskj_base.yk.scene.YKinfo;

public class YkSceneSelectDialog {

    Context context;

    YKinfo ykInfo;

    DismissCallback listener;

    /**
     * Position of the last tapped action; it stays -1 until a tap and is not read in this class.
     */
    int selectedIndex = -1;

    AlertDialog dialog;


    public YkSceneSelectDialog(Context context, YKinfo ykInfo, DismissCallback listener) {
        this.context = context;
        this.ykInfo = ykInfo;
        this.listener = listener;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_yk_select_fun_btn);

        View view = LayoutInflater.from(context).inflate(R.layout.yk_dialog_scene_select, null, false);
        GridView currentGridView = view.findViewById(R.id.gv_select);
        YkActionAdapter adapter = new YkActionAdapter(this);

        adapter.setActions(ykInfo.getActionList());
        currentGridView.setAdapter(adapter);

        builder.setView(view);
        dialog = builder.create();
        // It also fires after an item tap, so the callback runs after the saved action has been
        // updated.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismissed(true);
            }
        });
        dialog.show();
        // Sets the same adapter instance a second time, this time after the dialog is shown.
        currentGridView.setAdapter(adapter);
        currentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                // Reads the list from ykInfo again rather than from the adapter, so the position
                // only matches while ykInfo still returns the list the adapter shows.
                ykInfo.setSaveAction(ykInfo.getActionList().get(position));
                dialog.dismiss();
            }
        });
    }


}
