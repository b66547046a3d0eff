/*
 * Shows a paged grid of albums for the id given to setCategory_id, and opens the track list of an
 * album when it is tapped. getFectData asks for one page of 20 albums, numbered by mPageId. Its
 * callback adds the page to mAlbumList and advances mPageId. It builds the adapter on the first
 * page and only notifies it on later pages. Stopping a scroll near the end of the grid asks for
 * the next page. Pull-to-refresh clears the list, the adapter and the page counter before loading
 * again. A rebuilt view reuses albums already loaded instead of fetching them again.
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
import android.widget.GridView;
import android.widget.Toast;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Grid of one announcer's albums, loaded 20 per page as the grid is scrolled to its end, with
 * pull-to-refresh starting over from page 1.
 */
public class FMClassifySecondFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Stays -1 until setCategory_id runs, and getFectData will not load while it is -1. So the
     * setter must be called before the view is created.
     */
    private long category_id = -1;
    GridView gridView;
    ProgressDialog progressDialog;
    MainActivity mainActivity;
    AlbumAdapter adapter;
    SwipeRefreshLayout refreshLayout;

    /**
     * The next page to request, starting at 1. Each successful load adds one, so after pages 1 and
     * 2 have loaded it is 3.
     */
    int mPageId = 1;

    /**
     * Collects every page loaded so far, and null means nothing has loaded yet. The adapter is
     * built over this object's album list, so adding to that list and then calling
     * notifyDataSetChanged is enough to show new albums.
     */
    AlbumList mAlbumList = null;

    public void setCategory_id(long category_id){
        this.category_id = category_id;
    }

    public FMClassifySecondFragment() {
    }

    /**
     * Sends one request and returns at once. The result comes back in the callback, which stops
     * the refresh spinner whether the request succeeds or fails.
     */
    private void getFectData(){

        if (category_id == -1){
            Toast.makeText(mainActivity,StringIds.load_error,Toast.LENGTH_SHORT).show();
            return;
        }

        showDailodMothed();
        Map<String, String> map = new HashMap<>();
        // 主播id
        map.put("aid",category_id+ "");
        //page
        map.put("page", mPageId + "");
        //count
        map.put("count", "20");

        CommonRequest.getAlbumsByAnnouncer(map, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(AlbumList object) {
                // The first page becomes the collecting object itself, so the total page count the
                // scroll listener checks comes from that first response.
                if (mAlbumList == null) {
                    mAlbumList = object;
                } else {// 分页累加数据
                    mAlbumList.getAlbums().addAll(object.getAlbums());
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                mPageId++;
                // The adapter is null on the first load and after onRefresh, so a refresh builds a
                // new adapter over the new list.
                if (adapter == null){
                    adapter = new AlbumAdapter(mainActivity, (ArrayList<Album>) mAlbumList.getAlbums());
                    gridView.setAdapter(adapter);
                }else {
                    adapter.notifyDataSetChanged();
                }

                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(int code, String message) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(mainActivity,StringIds.load_error,Toast.LENGTH_SHORT).show();

                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * The dialog is created once and then reused. setCancelable(true) lets the back key close it,
     * and nothing here cancels the request when that happens.
     */
    private void showDailodMothed(){
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mainActivity);
            progressDialog.setMessage(mainActivity.getResources().getString(StringIds.card_music_loading));
            progressDialog.setCancelable(true);
        }

        progressDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.fragment_fm_classify_second,container,false);
        // The host activity must be a MainActivity, or this cast throws.
        mainActivity = (MainActivity) getActivity();
        gridView = (GridView) view.findViewById(ViewIds.fm_second_classify_gridView);

        refreshLayout = (SwipeRefreshLayout)view.findViewById(ViewIds.swipe_second_classify);
        refreshLayout.setOnRefreshListener(this);

        view.findViewById(ViewIds.fm_back_Button_Image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps made before the first page arrives are ignored.
                if (mAlbumList == null) {
                    return;
                }

                FMClassifyThreeFragment fmClassifyThreeFragment = new FMClassifyThreeFragment();
                // position is used directly as an index into mAlbumList, which is the adapter's
                // own list, so grid positions and album indexes match.
                fmClassifyThreeFragment.init(mAlbumList.getAlbums().get(position).getId(), mAlbumList.getAlbums().get(position).getAlbumTitle());

                // Because the transaction is added to the back stack, the back button on the next
                // screen returns to this grid. commitAllowingStateLoss commits even after the
                // state has been saved.
                getFragmentManager().beginTransaction().replace(ViewIds.fragment_content,fmClassifyThreeFragment).addToBackStack(null).commitAllowingStateLoss();

            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Loads the next page once scrolling stops with the last visible album past
                    // count - 5, while mPageId does not exceed the total page count reported.
                    int lastViewPos = view.getCount() - 5;
                    // With 5 or fewer albums, count - 5 is not positive, so the threshold becomes
                    // the last index instead. With 30 albums the threshold is 25, so a load starts
                    // once position 26 or later is visible.
                    if (lastViewPos <= 0) {
                        lastViewPos = view.getCount() - 1;
                    }
                    if (view.getLastVisiblePosition() > lastViewPos) {
                        // A null list allows the first load whatever mPageId holds.
                        if (null == mAlbumList || mPageId <= mAlbumList.getTotalPage()) {
                            getFectData();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // When the fragment comes back from the back stack, its fields survive while the view is
        // rebuilt. The loaded albums are then shown again without a new request.
        if (mAlbumList == null)
            getFectData();
        else {
            adapter = new AlbumAdapter(mainActivity, (ArrayList<Album>) mAlbumList.getAlbums());
            gridView.setAdapter(adapter);
        }

        return view;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is closed with the view so that it does not stay on screen over the next
        // fragment.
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
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Clearing all three makes the next successful callback treat its page as the first page
        // and build a new adapter. The old adapter stays on the grid until that callback runs.
        mPageId = 1;
        mAlbumList =null;
        adapter=null;

        getFectData();
    }
}
