/*
 * Shows a play menu as a grid backed by MenuAdapter, inflated from fragmentPlay. It has the same
 * lifecycle as the playback fragment: the grid is wired once in onActivityCreated. Any listener
 * passed to setItemClickListener after that point is never applied.
 */
package cn.calvito.tuya.camera.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.calvito.tuya.camera.LayoutIds;
import cn.calvito.tuya.camera.ViewIds;
import cn.calvito.tuya.camera.adapter.MenuAdapter;

public class PlayFragment extends Fragment {

    /**
     * Null until onActivityCreated, like the adapter field.
     */
    public GridView gridView;
    public MenuAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;

    private void initGridView() {
        gridView = (GridView) getView().findViewById(ViewIds.menuGrid);
        adapter = new MenuAdapter(getContext());
        gridView.setAdapter(adapter);


        // A null listener here leaves the grid items unclickable.
        gridView.setOnItemClickListener(itemClickListener);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragmentPlay, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initGridView();
    }
}
