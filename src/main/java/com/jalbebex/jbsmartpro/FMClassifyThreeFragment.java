/*
 * Lists an album's tracks in ascending order, loads more pages as the list is scrolled to its end,
 * and starts playing a track when it is tapped. init must set the album id and a non-empty tag
 * before the view is created, because fectData will not send a request otherwise. Each successful
 * page is added to mTrackHotList and the page counter moves on. A tap passes the whole collected
 * track list and the tapped position both to the player and to the playback fragment it opens. The
 * static MainActivity.mXimaplay_id holds the current track index for this album, and it is reset
 * to -1 when another album was played last.
 */
package com.jalbebex.jbsmartpro;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.HashMap;
import java.util.Map;

public class FMClassifyThreeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    ProgressDialog progressDialog;
    ListView listView;
    TrackAdapter adapter;
    MainActivity mainActivity;
    /**
     * Holds the tracks of every page loaded so far. The adapter is built over this object, so
     * pages added to its track list appear after notifyDataSetChanged.
     */
    TrackList mTrackHotList = null;
    /**
     * Stays -1 until init runs. It is sent as the request's album_id and also compared with the
     * album that was played last.
     */
    long Album_id = -1;
    /**
     * Set to the album title passed to init. Here it is only checked for being empty before a
     * load.
     */
    private  String tag="";
    int mPageId = 1;
    SwipeRefreshLayout swipeRefreshLayout;

    public FMClassifyThreeFragment() {
    }

    /**
     * Sends a request for page mPageId and returns. The callback updates the list and stops the
     * refresh spinner.
     */
    final void fectData(){
        if (Album_id == -1 || tag.equals("")) {
            Toast.makeText(mainActivity, StringIds.load_error,Toast.LENGTH_SHORT).show();
            return;
        }

        showDialogMothed();

        Map<String,String> maps = new HashMap<String,String>();
        // 专辑id
        maps.put("album_id",Album_id+ "");
        //排序
        maps.put("sort","asc");
        //page
        maps.put("page", mPageId + "");

        CommonRequest.getTracks(maps, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(TrackList object) {
                // An empty or missing page is dropped, and mPageId and the list stay as they were.
                if (object == null || object.getTracks() == null || object.getTracks().size() == 0) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // mPageId only advances on success, so a failed page is asked for again the next
                // time the list is scrolled to its end.
                mPageId++;
                if (mTrackHotList == null) {
                    mTrackHotList = object;
                }else {// 分页累加数据
                    mTrackHotList.getTracks().addAll(object.getTracks());
                }

                // The adapter is null on the first load and after onRefresh.
                if (adapter == null){
                    adapter = new TrackAdapter(mainActivity, mTrackHotList );
                    listView.setAdapter(adapter);
                }else {
                    adapter.notifyDataSetChanged();
                }

                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(int code, String message) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }


                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * The dialog is created once and reused for every later load.
     */
    private void showDialogMothed() {
        if (progressDialog == null){
            progressDialog = new ProgressDialog(mainActivity);
            progressDialog.setMessage(mainActivity.getResources().getString(StringIds.card_music_loading));
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    //初始化数据
    public void init(long aid,String tag){
        this.Album_id = aid;
        this.tag=tag;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.fragment_fm_classify_three,container,false);
        mainActivity = (MainActivity) getActivity();

        // If the album played last (mXimasecplay_id) is this album, the current index is taken
        // from mXimaplayed_id. Otherwise it is -1. For example, opening album 7 after album 9 was
        // played gives -1.
        MainActivity.mXimaplay_id =  mainActivity.mXimasecplay_id !=Album_id ? -1 : mainActivity.mXimaplayed_id;

        listView = (ListView) view.findViewById(ViewIds.fm_three_listView);

        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(ViewIds.swipe_three_classify);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(ColorIdRes.toolbar_layout_color));
        swipeRefreshLayout.setOnRefreshListener(this);

        // A list that survived on the back stack is shown again without reloading.
        if (mTrackHotList==null)
            fectData();
        else {
            adapter = new TrackAdapter(mainActivity, mTrackHotList );
            listView.setAdapter(adapter);
        }


        view.findViewById(ViewIds.fm_back_Button_Image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mTrackHotList == null) {
                    return;
                }
                FMCloassifyFourFragment fmCloassifyFourFragment = new FMCloassifyFourFragment ();
                // The tapped index and this album's id are stored before playback. On a later
                // visit, the check in onCreateView can then restore the current track.
                MainActivity.mXimaplay_id = position;
                mainActivity.mXimasecplay_id =  Album_id;
                // The playback fragment gets the same list object that the player plays, so its
                // indexes match the player's indexes.
                fmCloassifyFourFragment.setAlbum_id(mTrackHotList.getTracks(),position);
                mainActivity.mPlayerManager.playList(mTrackHotList.getTracks(),position);
                getFragmentManager().beginTransaction().replace(ViewIds.fragment_content,fmCloassifyFourFragment).addToBackStack(null).commitAllowingStateLoss();

                // Redraws the rows now that the current index has changed.
                adapter.notifyDataSetChanged();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Uses the same threshold as the album grid. With 40 tracks it is 35, so the
                    // next page loads once position 36 is visible.
                    int lastViewPos = view.getCount() - 5;
                    if (lastViewPos <= 0) {
                        lastViewPos = view.getCount() - 1;
                    }
                    if (view.getLastVisiblePosition() > lastViewPos) {
                        // A null list means nothing is loaded yet. Otherwise it requests only
                        // while mPageId does not exceed the total page count the service reported.
                        if (null == mTrackHotList || mPageId <= mTrackHotList.getTotalPage()) {
                            fectData();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        return view;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        mainActivity.getmPlayerManager();
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 with no list and no adapter, so the next successful load builds
        // everything again from scratch.
        mPageId = 1;
        mTrackHotList =null;
        adapter=null;

        fectData();
    }
}
