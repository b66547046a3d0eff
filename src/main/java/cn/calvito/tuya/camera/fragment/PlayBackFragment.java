/*
 * Shows a playback menu as a grid backed by PlaybackMenuAdapter. The view is inflated in
 * onCreateView, and the grid is wired in onActivityCreated. The click listener is read only once,
 * during that wiring, so setItemClickListener must be called before the fragment's activity is
 * created. Hide and show changes and resumes are logged.
 */
package cn.calvito.tuya.camera.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tuya.camera.LayoutIds;
import cn.calvito.tuya.camera.ViewIds;
import cn.calvito.tuya.camera.adapter.PlaybackMenuAdapter;

public  class PlayBackFragment extends Fragment {

    /**
     * Assigned only in initGridView, so this field and the adapter are null until
     * onActivityCreated runs.
     */
    public GridView gridView;
    public PlaybackMenuAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;

    private void initGridView() {
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout. If the layout lacks menuGrid, setAdapter throws a NullPointerException.
        gridView = (GridView) getView().findViewById(ViewIds.menuGrid);
        adapter = new PlaybackMenuAdapter(getContext());
        gridView.setAdapter(adapter);


        // The current field value is copied into the grid; a null listener leaves items
        // unclickable, and later setItemClickListener calls never reach the grid.
        gridView.setOnItemClickListener(itemClickListener);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Logs each change at error level, e.g. "PlayBackFragment onHiddenChanged :true" when
        // hidden.
        Logger2.error("PlayBackFragment onHiddenChanged :" + hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.error("PlayBackFragment onResume");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false because the fragment manager attaches the returned view to the container
        // itself.
        return inflater.inflate(LayoutIds.fragmentPlayBack, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initGridView();
    }
}
