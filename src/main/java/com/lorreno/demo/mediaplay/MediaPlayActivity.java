/*
 * Hosts one MediaPlayOnlineFragmentCopy in a frame made in code and, given a uuid, asks it to play
 * the device part, e.g. "ABC-0" plays device "ABC".
 */
package com.lorreno.demo.mediaplay;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.lorreno.demo.mediaplay.fragment.MediaPlayOnlineFragmentCopy;

/** Full-screen live view of the camera channel named by the "UUID" extra. */
public class MediaPlayActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // The frame needs an id so the transaction can place the fragment in it.
        root.setId(android.R.id.content + 1);
        setContentView(root);
        String uuid = getIntent().getStringExtra("UUID");
        MediaPlayOnlineFragmentCopy fragment = new MediaPlayOnlineFragmentCopy();
        // commitNow attaches the fragment before onCreate returns; with no "UUID" extra nothing is
        // played.
        getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commitNow();
        // Plays once the fragment's views exist (they are made after this activity's onCreate).
        if (uuid != null) root.post(() -> fragment.playByDeviceId(uuid.substring(0, uuid.lastIndexOf('-'))));
    }
}
