/*
 * Stand-in for the Ximalaya open SDK's request API (vendor jar and cloud, not served). It answers from
 * a small catalogue it holds: two categories, two announcer categories, three announcers, four albums
 * with three tracks each. Paging follows "page" and "count" (default page size: setDefaultPagesize).
 * An app secret must be set through init before any request; without it onError(1001) is called.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.GussLikeAlbumList;
import com.ximalaya.ting.android.opensdk.model.announcer.AnnouncerCategory;
import com.ximalaya.ting.android.opensdk.model.announcer.AnnouncerCategoryList;
import com.ximalaya.ting.android.opensdk.model.announcer.AnnouncerList;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CommonRequest {
    private static final CommonRequest INSTANCE = new CommonRequest();
    static final List<Category> CATEGORIES = Arrays.asList(new Category(1, "Music"), new Category(2, "Stories"));
    static final List<AnnouncerCategory> ANNOUNCER_CATEGORIES = Arrays.asList(new AnnouncerCategory(11, "Singers"), new AnnouncerCategory(12, "Readers"));
    static final List<Announcer> ANNOUNCERS = Arrays.asList(new Announcer(101, "Anna", 11), new Announcer(102, "Bo", 11), new Announcer(103, "Chen", 12));
    static final List<Album> ALBUMS = Arrays.asList(new Album(1001, "Morning songs", 1, ANNOUNCERS.get(0)),
            new Album(1002, "Evening songs", 1, ANNOUNCERS.get(1)), new Album(1003, "Old tales", 2, ANNOUNCERS.get(2)),
            new Album(1004, "Night tales", 2, ANNOUNCERS.get(2)));
    private String appSecret;
    private int pageSize = 20;

    public static CommonRequest getInstanse() {
        return INSTANCE;
    }

    public void init(Context context, String appSecret) {
        this.appSecret = appSecret;
    }

    public void setDefaultPagesize(int size) {
        pageSize = size;
    }

    private static boolean ready(IDataCallBack<?> callBack) {
        if (INSTANCE.appSecret == null || INSTANCE.appSecret.isEmpty()) {
            callBack.onError(1001, "app secret not set");
            return false;
        }
        return true;
    }

    private static long num(Map<String, String> map, String key, long def) {
        String v = map.get(key);
        try {
            return v == null ? def : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static <T> List<T> page(List<T> all, Map<String, String> map) {
        int count = (int) num(map, "count", INSTANCE.pageSize), page = (int) num(map, "page", 1);
        int from = Math.min(all.size(), Math.max(0, (page - 1) * count));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
    }

    private static int pages(int size, Map<String, String> map) {
        int count = (int) num(map, "count", INSTANCE.pageSize);
        return Math.max(1, (size + count - 1) / Math.max(1, count));
    }

    /**
     * Tracks are made up per album: three of them, with ids of the album id times ten plus 1 to 3
     * and a fixed 180-second duration, so album 1003 gives tracks 10031, 10032 and 10033.
     */
    public static List<Track> tracksOf(Album album) {
        List<Track> tracks = new ArrayList<>();
        for (int i = 1; i <= 3; i++)
            tracks.add(new Track(album.getId() * 10 + i, album.getAlbumTitle() + " " + i, album.getId(), 180, album.getAnnouncer()));
        return tracks;
    }

    /**
     * Answers at once on the calling thread, before this method returns, whereas the SDK answers
     * after a network request; the parameter map is ignored here, so every call gets both
     * categories.
     */
    public static void getCategories(Map<String, String> map, IDataCallBack<CategoryList> callBack) {
        if (ready(callBack)) callBack.onSuccess(new CategoryList(new ArrayList<>(CATEGORIES)));
    }

    public static void getAnnouncerCategoryList(Map<String, String> map, IDataCallBack<AnnouncerCategoryList> callBack) {
        if (ready(callBack)) callBack.onSuccess(new AnnouncerCategoryList(new ArrayList<>(ANNOUNCER_CATEGORIES)));
    }

    public static void getGuessLikeAlbum(Map<String, String> map, IDataCallBack<GussLikeAlbumList> callBack) {
        if (ready(callBack)) callBack.onSuccess(new GussLikeAlbumList(page(ALBUMS, map)));
    }

    public static void getAlbumList(Map<String, String> map, IDataCallBack<AlbumList> callBack) {
        if (!ready(callBack)) return;
        long category = num(map, "category_id", -1);
        List<Album> found = new ArrayList<>();
        for (Album a : ALBUMS) if (a.getCategoryId() == category) found.add(a);
        callBack.onSuccess(new AlbumList(page(found, map), pages(found.size(), map)));
    }

    public static void getAnnouncerList(Map<String, String> map, IDataCallBack<AnnouncerList> callBack) {
        if (!ready(callBack)) return;
        long category = num(map, "vcategory_id", -1);
        List<Announcer> found = new ArrayList<>();
        for (Announcer a : ANNOUNCERS) if (a.getCategoryId() == category) found.add(a);
        callBack.onSuccess(new AnnouncerList(page(found, map), pages(found.size(), map)));
    }

    public static void getAlbumsByAnnouncer(Map<String, String> map, IDataCallBack<AlbumList> callBack) {
        if (!ready(callBack)) return;
        long announcer = num(map, "aid", -1);
        List<Album> found = new ArrayList<>();
        for (Album a : ALBUMS) if (a.getAnnouncer().getAnnouncerId() == announcer) found.add(a);
        callBack.onSuccess(new AlbumList(page(found, map), pages(found.size(), map)));
    }

    public static void getTracks(Map<String, String> map, IDataCallBack<TrackList> callBack) {
        if (!ready(callBack)) return;
        long albumId = num(map, "album_id", -1);
        for (Album a : ALBUMS) {
            if (a.getId() == albumId) {
                List<Track> tracks = tracksOf(a);
                if ("desc".equals(map.get("sort"))) java.util.Collections.reverse(tracks);
                callBack.onSuccess(new TrackList(page(tracks, map), pages(tracks.size(), map)));
                return;
            }
        }
        callBack.onError(604, "no such album");
    }
}
