package com.jalbebex.jbsmartpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The online radio (CN/TW locales): the FM page lists the albums of the stand-in catalogue, and an
 * album opens its track list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class OnlineRadioJobTest {
    @Test
    public void fmPageListsAlbumsAndAnAlbumItsTracks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_tv_fm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_content) instanceof FMFragment);
        GridView albums = (GridView) activity.findViewById(ViewIds.fm_frist_classify_gridView);
        assertEquals(2, albums.getAdapter().getCount());
        Album first = (Album) albums.getAdapter().getItem(0);

        albums.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_content) instanceof FMClassifyThreeFragment);
        ListView tracks = (ListView) activity.findViewById(ViewIds.fm_three_listView);
        assertEquals(3, tracks.getAdapter().getCount());
        assertEquals(first.getId(), ((Track) tracks.getAdapter().getItem(0)).getAlbumId());
    }
}
