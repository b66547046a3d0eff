/*
 * Shows the MusicInfo playlist in a dialog anchored to the bottom of the screen, with a header
 * giving the track count. show() creates the Dialog and inflates its layout. It then runs
 * initView, which finds the views, before initData, which fills them, so that order must hold.
 * Tapping a row writes the static MainActivity.play_id and asks the activity to play that track.
 * Dismissing the dialog clears the dialog field, and the next show() builds a fresh one.
 */
package com.jalbebex.jbsmartpro.playlist;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbebex.jbsmartpro.DisplayUtils;
import com.jalbebex.jbsmartpro.LayoutResources;
import com.jalbebex.jbsmartpro.MainActivity;
import com.jalbebex.jbsmartpro.MusicInfo;
import com.jalbebex.jbsmartpro.SimpleMusicAdapter;
import com.jalbebex.jbsmartpro.StyleResources;
import com.jalbebex.jbsmartpro.ViewIds;

import java.util.List;

public class PlaylistDialog implements View.OnClickListener {

    MainActivity actContext;

    public Dialog dialog;
    SimpleMusicAdapter musicListAdapter;
    private ListView lv_music_list;
    private TextView tv_dimiss;
    private List<MusicInfo> musicList;
    private TextView tv_music_size;

    public PlaylistDialog(Context mContext, List<MusicInfo> musicList) {
        // The cast requires the passed Context to be a MainActivity; any other context throws
        // ClassCastException here.
        this.actContext = (MainActivity) mContext;
        this.musicList = musicList;
    }

    private void initData() {
        tv_music_size.setText("播放列表（" + musicList.size() + ")");
        musicListAdapter = new SimpleMusicAdapter(actContext, musicList, false);
        lv_music_list.setAdapter(musicListAdapter);
        // The shared play_id is used to scroll only when it indexes into this list. For example,
        // play_id 7 with 5 tracks leaves the list at the top.
        if (MainActivity.play_id < musicList.size()) {
            lv_music_list.setSelection(MainActivity.play_id);
        }

        lv_music_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The new index is stored before playMusic(4) runs, and the rows are redrawn
                // afterwards.
                MainActivity.play_id = position;
                actContext.playMusic(4);
                musicListAdapter.notifyDataSetChanged();
            }
        });

    }

    private void initView(View view) {
        lv_music_list = (ListView) view.findViewById(ViewIds.lv_music_list);
        tv_music_size = (TextView) view.findViewById(ViewIds.tv_music_size);
        // The size header also uses this listener, but onClick acts only on tv_dimiss.
        tv_music_size.setOnClickListener(this);
        tv_dimiss = (TextView) view.findViewById(ViewIds.tv_dimiss);
        tv_dimiss.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.tv_dimiss) {
            dialog.dismiss();
        }

    }

    //show方法
    public void show() {
        View view = View.inflate(actContext, LayoutResources.dialog_music_list2, null);
        dialog = new Dialog(actContext, StyleResources.CustomDialog);
        dialog.setContentView(view);
        initView(view);
        initData();
        // The window attributes are changed after setContentView: the width comes from
        // DisplayUtils, the height is a fixed 450 dp converted to pixels, and the window is
        // anchored to the bottom.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) DisplayUtils.getMaxWigthPx(actContext);
        params.height = DisplayUtils.dp2px(actContext, 450);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dropping the reference on dismiss means each show() call creates a new Dialog
                // rather than reusing a closed one.
                PlaylistDialog.this.dialog = null;

            }
        });

    }
}
