/*
 * Opens the lamp's screen through MusicLampJobsTest.fromHome in the zh-rCN locale and walks its
 * radio page. fmPage builds the activity and opens the FM page; each test then taps album,
 * announcer and track rows with tapRow and checks which fragment fills the content container and
 * what the adapters and XmPlayerManager hold. The counts and names asserted (two albums, three
 * tracks, singer "Anna", album "Morning songs") are those of the catalogue the tests run against.
 * screen is set by fmPage and ended by tearDown.
 */
package com.jalbebex.jbsmartpro;

import static cn.calvito.lskj.StartJobsTest.tap;
import static com.jalbebex.jbsmartpro.MusicLampJobsTest.fromHome;
import static com.jalbebex.jbsmartpro.MusicLampJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import android.widget.TextView;

import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The online radio (CN/TW locales), in the music lamp that the app's Home opens: the FM page lists the
 * albums of the stand-in catalogue, and an album opens its track list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class OnlineRadioJobTest {
    /**
     * Set only by fmPage; tearDown dereferences it, so every test must call fmPage.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> screen;

    @After
    public void tearDown() {
        screen.pause().destroy(); // not stopped first: destroying the app's last started activity ends the process
        // Releases the radio player so its state does not reach the next test.
        XmPlayerManager.release();
    }

    /** The lamp's panel as Home opens it, on its radio page. */
    MainActivity fmPage() throws Exception {
        // Each call runs the whole Home flow of fromHome, with its own server, before building the
        // activity.
        screen = Robolectric.buildActivity(MainActivity.class, fromHome()).setup();
        MainActivity activity = screen.get();
        tap(activity.findViewById(R.id.main_tv_fm));
        // Runs work the FM button posted, so the page and its album list are in place when the
        // test starts tapping.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void fmPageListsAlbumsAndAnAlbumItsTracksThatPlay() throws Exception {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class); // Android creates the manifest's providers at start
        MainActivity activity = fmPage();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_content) instanceof FMFragment);
        GridView albums = (GridView) activity.findViewById(ViewIds.fm_frist_classify_gridView);
        // Two albums, and the first is kept to match the tracks against.
        assertEquals(2, albums.getAdapter().getCount());
        Album first = (Album) albums.getAdapter().getItem(0);

        tapRow(albums, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_content) instanceof FMClassifyThreeFragment);
        ListView tracks = (ListView) activity.findViewById(ViewIds.fm_three_listView);
        // The first album's three tracks, each carrying that album's id.
        assertEquals(3, tracks.getAdapter().getCount());
        assertEquals(first.getId(), ((Track) tracks.getAdapter().getItem(0)).getAlbumId());

        // Tapping the second track opens FMCloassifyFourFragment and starts it on mPlayerManager.
        tapRow(tracks, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_content) instanceof FMCloassifyFourFragment);
        Track second = (Track) tracks.getAdapter().getItem(1);
        assertEquals(second, activity.mPlayerManager.getCurrSound());
        assertTrue(activity.mPlayerManager.isPlaying());
        TextView title = (TextView) activity.findViewById(ViewIds.main_music_musicName);
        // The title reads the track's title, " - ", then the announcer's nickname.
        assertEquals(second.getTrackTitle() + " - " + second.getAnnouncer().getNickname(), title.getText().toString());
        assertTrue(activity.findViewById(ViewIds.im_amble).getAnimation() != null); // the record spins

        // Forward moves to the third track, index 2.
        tap(activity.findViewById(ViewIds.music_foward));
        Track third = (Track) tracks.getAdapter().getItem(2);
        assertEquals(third.getTrackTitle() + " - " + third.getAnnouncer().getNickname(), title.getText().toString());
        // Play while playing pauses.
        tap(activity.findViewById(ViewIds.music_play));
        assertTrue(!activity.mPlayerManager.isPlaying());
    }

    @Test
    public void fmPageReturnedToAfterAMenuClosedWithoutAChoiceKeepsItsAlbums() throws Exception {
        MainActivity activity = fmPage();
        // Opens the announcer menu and closes it without a choice; the album list must still hold
        // albums afterwards.
        tap(activity.findViewById(ViewIds.supplier_list_activity));
        shadowOf(activity.getApplication()).getLatestPopupWindow().dismiss(); // closed without a choice
        tapRow((GridView) activity.findViewById(ViewIds.fm_frist_classify_gridView), 0);
        shadowOf(Looper.getMainLooper()).idle();
        tap(activity.findViewById(ViewIds.fm_back_Button_Image)); // back from the album's tracks
        shadowOf(Looper.getMainLooper()).idle();
        GridView albums = (GridView) activity.findViewById(ViewIds.fm_frist_classify_gridView);
        // Back from the tracks, the grid again lists the two albums, not announcers.
        assertEquals(2, albums.getAdapter().getCount());
        Object first = albums.getAdapter().getItem(0);
        assertTrue(first instanceof Album);

        tapRow(albums, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView tracks = (ListView) activity.findViewById(ViewIds.fm_three_listView);
        assertEquals(((Album) first).getId(), ((Track) tracks.getAdapter().getItem(0)).getAlbumId());
    }

    @Test
    public void fmPagesAnnouncerMenuListsSingersAndOpensASingersAlbums() throws Exception {
        MainActivity activity = fmPage();
        tap(activity.findViewById(ViewIds.supplier_list_activity));
        GridView menu = (GridView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(ViewIds.popwin_supplier_list_lv);
        tapRow(menu, 0); // the first announcer category of the catalogue: singers
        shadowOf(Looper.getMainLooper()).idle();
        GridView singers = (GridView) activity.findViewById(ViewIds.fm_frist_classify_gridView);
        // Two singers, the first named "Anna".
        assertEquals(2, singers.getAdapter().getCount());
        assertEquals("Anna", ((com.ximalaya.ting.android.opensdk.model.album.Announcer) singers.getAdapter().getItem(0)).getNickname());

        tapRow(singers, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // A singer opens FMClassifySecondFragment, listing that singer's single album.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_content) instanceof FMClassifySecondFragment);
        GridView albums = (GridView) activity.findViewById(ViewIds.fm_second_classify_gridView);
        assertEquals(1, albums.getAdapter().getCount());
        assertEquals("Morning songs", ((Album) albums.getAdapter().getItem(0)).getAlbumTitle());
    }
}
