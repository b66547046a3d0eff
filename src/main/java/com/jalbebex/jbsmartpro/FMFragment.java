/*
 * Shows a grid of audio albums or announcers fetched through the Ximalaya open SDK's
 * CommonRequest, picked from three menus: guess-you-like albums, album categories and announcer
 * categories. onCreateView wires the views and calls loadTitleData, which fetches the three menu
 * lists; the guess-like response then loads the first album page. Tapping a menu header opens a
 * popup grid of that menu's entries, and choosing one clears the matching data list and reloads
 * page 1 through loadGuessLikeData, loadTagData or loadAnnouncerData. Those loaders share mPageId,
 * the progress dialog and the refresh spinner, append each page to their list and bind the grid
 * adapter on the first page. Scrolling near the end, pull-to-refresh and onResume call the same
 * loaders, and tapping a grid item opens a detail fragment.
 */
package com.jalbebex.jbsmartpro;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbebex.jbsmartpro.fmlist.FmListAdapter;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.GussLikeAlbumList;
import com.ximalaya.ting.android.opensdk.model.announcer.AnnouncerCategory;
import com.ximalaya.ting.android.opensdk.model.announcer.AnnouncerCategoryList;
import com.ximalaya.ting.android.opensdk.model.announcer.AnnouncerList;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.calvito.le_android_sdk.protocol.Logger2;

public class FMFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Host activity, cast in onCreateView; serves as the Context for toasts, adapters and the
     * progress dialog.
     */
    MainActivity mainActivity;
    SwipeRefreshLayout refreshLayout;
    GridView mGridView;

    /**
     * Set true only after the guess-like list has arrived, and cleared on its error or in
     * onDestroyView; while it is true, loadTitleData does nothing.
     */
    boolean mLoading;//防止重复加载
    //主播列表
    AnnouncerList mAnnouncerList = null;
    AnnouncerAdapter adapteranno;
    //标签列表
    AlbumList mTagList = null;
    AlbumAdapter adaptercat;
    //专辑列表
    AlbumList mAlbumList = null;
    AlbumAdapter adapter;
    /**
     * Next page to request, shared by all three loaders: each successful response adds one.
     * Because there is one counter, every list reset (popup choice, onRefresh) must put it back to
     * 1.
     */
    int mPageId = 1;
    /**
     * titlePosition[0] is set by onClick before the popup opens, so while a popup is showing it
     * can differ from mMeunid, which names the menu whose data the grid actually shows.
     */
    int[] titlePosition = {0, 0};//[0]选择的按钮, [1]选中的条目

    GussLikeAlbumList gussLikeAlbum; /*猜你喜欢的专辑对象*/
    CategoryList categoryList;/*专辑分类列表*/
    AnnouncerCategoryList announcerCategoryList; /*主播分类列表*/
    /**
     * Created on the first initPopMenu for this menu and reused after that, so it keeps its
     * selection between popups.
     */
    FmListAdapter titleAdapter; /*猜你喜欢分类的adapter*/
    private GridView gridView;
    CategoryAdapter titleAdaptercate; //专辑分类的adapter
    AnnouncerCategoryAdapter titleAdapteranno;
    private PopupWindow popMenu;
    private LinearLayout supplier_list_sort, human_layout;
    TextView categoryTv, humanTv, announcerTv;
    ProgressDialog progressDialog;

    /**
     * Menu whose data fills the main grid (0 guess-like, 1 category, 2 announcer), starting at 0;
     * scroll paging, grid taps, onRefresh and onResume all branch on it.
     */
    int mMeunid;
    /**
     * Builds and shows the popup of entries for the menu in titlePosition[0]. It needs all three
     * menu lists from loadTitleData; until they exist it only shows the loading toast. A new popup
     * view and grid are inflated on every call.
     */
    private void initPopMenu() {
        if (gussLikeAlbum == null || categoryList == null || announcerCategoryList == null) {
            Toast.makeText(mainActivity, StringIds.card_music_loading, Toast.LENGTH_SHORT).show();
            return;
        }

        View popMenuScan = View.inflate(mainActivity, LayoutResources.popwin_supplier_list, null);

        gridView = (GridView) popMenuScan.findViewById(ViewIds.popwin_supplier_list_lv);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking the entry already shown under the same menu is ignored, so the list is
                // not reloaded; a different entry or menu starts over from page 1.
                if (titlePosition[0] == mMeunid && titlePosition[1] == position)
                    return;
                mPageId = 1;
                if (titlePosition[0] == 0) {
                    // Dropping both list and adapter makes the next onSuccess keep the response as
                    // a new list and bind a fresh adapter to mGridView instead of appending.
                    mAlbumList = null;
                    adapter = null;
                    loadGuessLikeData(position);
                } else if (titlePosition[0] == 2) {
                    mAnnouncerList = null;
                    adapteranno = null;
                    loadAnnouncerData(position);
                } else if (titlePosition[0] == 1) {
                    mTagList = null;
                    adaptercat = null;
                    loadTagData(position);
                }

                // The request above is asynchronous, so mMeunid switches to the chosen menu before
                // its first page arrives; scroll paging and grid taps follow the new menu from now
                // on, and grid taps check for the still-null list.
                titlePosition[1] = position;
                mMeunid = titlePosition[0];
                if (titlePosition[0] == 0) {
                    titleAdapter.setSeclection(titlePosition[1]);
                    titleAdapter.notifyDataSetChanged();
                } else if (titlePosition[0] == 1) {
                    titleAdaptercate.setSeclection(titlePosition[1]);
                    titleAdaptercate.notifyDataSetChanged();
                } else if (titlePosition[0] == 2) {
                    titleAdapteranno.setSeclection(titlePosition[1]);
                    titleAdapteranno.notifyDataSetChanged();
                }
            }
        });
        popMenu = new PopupWindow(popMenuScan, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 新建一个PopWindow
        popMenu.setOutsideTouchable(true);
        // PopupWindow handles outside touches through its background, so an empty BitmapDrawable
        // is set alongside setOutsideTouchable.
        popMenu.setBackgroundDrawable(new BitmapDrawable());
        popMenu.setFocusable(true);
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets all three header labels to grey, whichever one onClick turned green.
                humanTv.setTextColor(Color.parseColor("#5a5959"));
                categoryTv.setTextColor(Color.parseColor("#5a5959"));
                announcerTv.setTextColor(Color.parseColor("#5a5959"));
            }
        });

        if (titlePosition[0] == 0) {
            if (titleAdapter == null)
                titleAdapter = new FmListAdapter(mainActivity, gussLikeAlbum.getAlbumList());

            // The stored entry is highlighted only when this popup belongs to the menu the grid
            // shows; otherwise -1 marks nothing. For example, opening the announcer menu while
            // guess-like albums are shown highlights no entry.
            if (mMeunid != titlePosition[0])
                titleAdapter.setSeclection(-1);
            else
                titleAdapter.setSeclection(titlePosition[1]);
            gridView.setAdapter(titleAdapter);
        } else if (titlePosition[0] == 1) {
            if (titleAdaptercate == null)

                titleAdaptercate = new CategoryAdapter(mainActivity, (ArrayList<Category>) categoryList.getCategories());

            if (mMeunid != titlePosition[0])
                titleAdaptercate.setSeclection(-1);
            else
                titleAdaptercate.setSeclection(titlePosition[1]);
            gridView.setAdapter(titleAdaptercate);
        } else if (titlePosition[0] == 2) {
            if (titleAdapteranno == null)
                titleAdapteranno = new AnnouncerCategoryAdapter(mainActivity, (ArrayList<AnnouncerCategory>) announcerCategoryList.getList());
            if (mMeunid != titlePosition[0])
                titleAdapteranno.setSeclection(-1);
            else
                titleAdapteranno.setSeclection(titlePosition[1]);

            gridView.setAdapter(titleAdapteranno);
        }

        // All three menus drop down under the guess-like header layout.
        popMenu.showAsDropDown(human_layout, 0, 0);

    }

    /**
     * 判断是否有网络
     */
    private boolean isNetworkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null && info.length > 0) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /*加载主播列表*/
    final void loadAnnouncerData(int position) {
        if (announcerCategoryList == null) {
            return;
        }
        showDailodMothed();
        Map<String, String> map = new HashMap<String, String>();
        map.put("vcategory_id", announcerCategoryList.getList().get(position).getId() + "");
        map.put("calc_dimension", 1 + "");
        map.put("page", mPageId + "");
        map.put("count", 20 + "");
        CommonRequest.getAnnouncerList(map, new IDataCallBack<AnnouncerList>() {
            @Override
            public void onSuccess(AnnouncerList object) {
                // The first page becomes mAnnouncerList and later pages are appended to its list;
                // mPageId then advances, e.g. from 1 to 2 after the first page, which is what the
                // scroll listener asks for next.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // 更新 mAnnouncerList
                if (mAnnouncerList == null) {
                    mAnnouncerList = object;
                } else {
                    mAnnouncerList.getAnnouncerList().addAll(object.getAnnouncerList());
                }
                mPageId++;

                if (adapteranno == null) {
                    // Only the first page creates and binds an adapter; later pages just notify it
                    // after the append above.
                    adapteranno = new AnnouncerAdapter(mainActivity, (ArrayList<Announcer>) mAnnouncerList.getAnnouncerList());
                    mGridView.setAdapter(adapteranno);
                } else {
                    adapteranno.notifyDataSetChanged();
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(int code, String message) {
                Logger2.error("fmdebug " + code + "_" + message);
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                refreshLayout.setRefreshing(false);
            }
        });
    }
    /*加载猜你喜欢的专辑列表*/
    final void loadGuessLikeData(int position) {
        if (gussLikeAlbum == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        showDailodMothed();
        Map<String, String> map = new HashMap<String, String>();
        // The request uses the category id of the guess-like album at position, not that album's
        // own id.
        map.put("category_id", gussLikeAlbum.getAlbumList().get(position).getCategoryId() + "");
        map.put("calc_dimension", 1 + "");
        map.put("page", mPageId + "");
        map.put("count", 20 + "");
        CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(@Nullable AlbumList object) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if (mAlbumList == null) {
                    mAlbumList = object;
                } else {
                    mAlbumList.getAlbums().addAll(object.getAlbums());
                }
                mPageId++;

                if (adapter == null) {
                    adapter = new AlbumAdapter(mainActivity, (ArrayList<Album>) mAlbumList.getAlbums());
                    mGridView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(int code, String message) {
                Logger2.error("fmdebug " + code + "_" + message);
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /*加载标签列表*/
    final void loadTagData(int position) {
        if (categoryList == null) {
            // TODO 没有数据 怎么提示?
            return;
        }
        showDailodMothed();
        Map<String, String> map = new HashMap<String, String>();
        map.put("category_id", categoryList.getCategories().get(position).getId() + "");
        map.put("calc_dimension", 1 + "");
        map.put("page", mPageId + "");
        map.put("count", 20 + "");
        CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(@Nullable AlbumList object) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                if (mTagList == null) {
                    mTagList = object;
                } else {
                    mTagList.getAlbums().addAll(object.getAlbums());
                }
                mPageId++;

                if (adaptercat == null) {
                    adaptercat = new AlbumAdapter(mainActivity, (ArrayList<Album>) mTagList.getAlbums());
                    mGridView.setAdapter(adaptercat);
                } else {
                    adaptercat.notifyDataSetChanged();
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(int code, String message) {
                Logger2.error("fmdebug " + code + "_" + message);
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                refreshLayout.setRefreshing(false);
            }
        });

    }
    /*加载三个列表数据*/
    private void loadTitleData() {
        if (mLoading) {
            return;
        }
        if (!isNetworkAvailable(mainActivity)) {
            Toast.makeText(mainActivity, StringIds.load_error, Toast.LENGTH_LONG).show();
            return;
        }
        if (gussLikeAlbum == null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("like_count", "20");
            CommonRequest.getGuessLikeAlbum(map, new IDataCallBack<GussLikeAlbumList>() {
                @Override
                public void onSuccess(@Nullable GussLikeAlbumList object) {
                    gussLikeAlbum = object;
                    // Set before loading, so later loadTitleData calls are skipped.
                    mLoading = true;
                    loadGuessLikeData(0);
                }

                @Override
                public void onError(int code, String message) {
                    Logger2.error("fmdebug getGuessLikeAlbum " + code + "_" + message);
                    mLoading = false;
                    Toast.makeText(mainActivity, StringIds.load_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
        if (categoryList == null) {
            Map<String, String> map = new HashMap<String, String>();
            CommonRequest.getCategories(map, new IDataCallBack<CategoryList>() {
                @Override
                public void onSuccess(CategoryList object) {
                    // The category and announcer category lists are only stored and logged;
                    // nothing appears until the user opens that menu.
                    categoryList = object;
                    for (Category category : categoryList.getCategories()) {
                        Logger2.error("fmdebug categoryList:" + category.getKind());
                    }

                }

                @Override
                public void onError(int code, String message) {
                    Logger2.error("fmdebug getCategories " + code + "_" + message);
                }
            });
        }
        if (announcerCategoryList == null) {
            Map<String, String> map = new HashMap<String, String>();
            CommonRequest.getAnnouncerCategoryList(map, new IDataCallBack<AnnouncerCategoryList>() {
                @Override
                public void onSuccess(AnnouncerCategoryList object) {
                    announcerCategoryList = object;
                    for (AnnouncerCategory category : announcerCategoryList.getList()) {
                        Logger2.error("fmdebug getAnnouncerCategoryList:" + category.getKind());
                    }


                }

                @Override
                public void onError(int code, String message) {
                    Logger2.error("fmdebug getAnnouncerCategoryList " + code + "_" + message);
                }
            });
        }
    }

    /**
     * Creates the dialog once and reuses it for every request. It is cancelable, so the user can
     * hide it while the request keeps running; the callbacks still dismiss it if showing and fill
     * the grid.
     */
    private void showDailodMothed() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mainActivity);
            progressDialog.setMessage(mainActivity.getResources().getString(StringIds.card_music_loading));
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.fm_back_Button_Image) {
            getFragmentManager().popBackStack();
        } else if (id == ViewIds.supplier_list_product) {
            humanTv.setTextColor(Color.parseColor("#39ac69"));
            titlePosition[0] = 0;
            initPopMenu();
        } else if (id == ViewIds.supplier_list_sort) {
            categoryTv.setTextColor(Color.parseColor("#39ac69"));
            titlePosition[0] = 1;
            initPopMenu();
        } else if (id == ViewIds.supplier_list_activity) {
            announcerTv.setTextColor(Color.parseColor("#39ac69"));
            titlePosition[0] = 2;
            initPopMenu();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.fragment_fm_classify, container, false);
        mainActivity = (MainActivity) getActivity();
        refreshLayout = (SwipeRefreshLayout) view.findViewById(ViewIds.swipe_second_classify);
        refreshLayout.setOnRefreshListener(this);

        view.findViewById(ViewIds.fm_back_Button_Image).setOnClickListener(this);
        view.findViewById(ViewIds.supplier_list_product).setOnClickListener(this);
        view.findViewById(ViewIds.supplier_list_activity).setOnClickListener(this);
        view.findViewById(ViewIds.supplier_list_sort).setOnClickListener(this);
        categoryTv = (TextView) view.findViewById(ViewIds.supplier_list_sort_tv);
        humanTv = (TextView) view.findViewById(ViewIds.supplier_list_product_tv);
        announcerTv = (TextView) view.findViewById(ViewIds.supplier_list_activity_tv);

        mGridView = (GridView) view.findViewById(ViewIds.fm_frist_classify_gridView);
        supplier_list_sort = (LinearLayout) view.findViewById(ViewIds.supplier_list_sort);
        human_layout = (LinearLayout) view.findViewById(ViewIds.supplier_list_product);

        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 滑动到接近底部时加载下一页
                    int count = view.getCount();
                    // With 20 items the threshold is 15, so once scrolling stops with the last
                    // visible position at 16 or more, the next page is requested. With 5 or fewer
                    // items the threshold becomes count - 1.
                    int tmpCount = count - 5;
                    if (tmpCount <= 0) {
                        tmpCount = count - 1;
                    }
                    if (mMeunid == 0) {
                        if (view.getLastVisiblePosition() > tmpCount) {
                            // mPageId already names the next page to fetch, and a null list means
                            // the first page has not arrived yet, so the request goes out; loading
                            // stops once mPageId passes the reported total page count.
                            if (mAlbumList == null || mPageId <= mAlbumList.getTotalPage()) {
                                loadGuessLikeData(titlePosition[1]);
                            }
                        }
                    } else if (mMeunid == 1) {
                        if (view.getLastVisiblePosition() > tmpCount) {
                            if (mTagList == null || mPageId <= mTagList.getTotalPage()) {
                                loadTagData(titlePosition[1]);
                            }
                        }
                    } else if (mMeunid == 2) {
                        if (view.getLastVisiblePosition() > tmpCount) {
                            if (mAnnouncerList == null || mPageId <= mAnnouncerList.getTotalPage()) {
                                loadAnnouncerData(titlePosition[1]);
                            }
                        }
                    }


                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {


            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the list of the current menu. Album menus open
                // FMClassifyThreeFragment with that album's id and title; the announcer menu opens
                // FMClassifySecondFragment with the announcer id.
                Fragment threeFragment = null;
                if (mMeunid == 0) {
                    if (mAlbumList == null)
                        return;
                    threeFragment = new FMClassifyThreeFragment();
                    ((FMClassifyThreeFragment) threeFragment).init(mAlbumList.getAlbums().get(position).getId(),
                            mAlbumList.getAlbums().get(position).getAlbumTitle());
                } else if (mMeunid == 1) {
                    if (mTagList == null)
                        return;
                    threeFragment = new FMClassifyThreeFragment();
                    ((FMClassifyThreeFragment) threeFragment).init(mTagList.getAlbums().get(position).getId(),
                            mTagList.getAlbums().get(position).getAlbumTitle());
                } else if (mMeunid == 2) {
                    if (mAnnouncerList == null)
                        return;
                    threeFragment = new FMClassifySecondFragment();
                    ((FMClassifySecondFragment) threeFragment).setCategory_id(
                            mAnnouncerList.getAnnouncerList().get(position).getAnnouncerId());
                }
                // Added to the back stack so the back button's popBackStack returns here;
                // commitAllowingStateLoss lets the commit run even after the state has been saved.
                getFragmentManager().beginTransaction().replace(ViewIds.fragment_content, threeFragment).addToBackStack(null).commitAllowingStateLoss();
            }
        });
        // Runs after the listeners are attached. onResume follows and calls the loader for
        // mMeunid, which returns early until the menu list arrives.
        loadTitleData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLoading = false;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /*下拉刷新*/
    @Override
    public void onRefresh() {
        if (mMeunid == 0) {
            mPageId = 1;
            mAlbumList = null;
            adapter = null;
            loadGuessLikeData(titlePosition[1]);
        } else if (mMeunid == 1) {
            mPageId = 1;
            mTagList = null;
            adaptercat = null;
            loadTagData(titlePosition[1]);
        } else if (mMeunid == 2) {
            mPageId = 1;
            mAnnouncerList = null;
            adapteranno = null;
            loadAnnouncerData(titlePosition[1]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMeunid == 0) {
            if (mAlbumList == null) {
                loadGuessLikeData(titlePosition[1]);
            } else {
                adapter = new AlbumAdapter(mainActivity, (ArrayList<Album>) mAlbumList.getAlbums());
                mGridView.setAdapter(adapter);
            }
        } else if (mMeunid == 1) {
            if (mTagList == null) {
                loadTagData(titlePosition[1]);
            } else {
                adaptercat = new AlbumAdapter(mainActivity, (ArrayList<Album>) mTagList.getAlbums());
                mGridView.setAdapter(adaptercat);
            }
        } else if (mMeunid == 2) {
            if (mAnnouncerList == null) {
                loadAnnouncerData(titlePosition[1]);
            } else {
                adapteranno = new AnnouncerAdapter(mainActivity, (ArrayList<Announcer>) mAnnouncerList.getAnnouncerList());
                mGridView.setAdapter(adapteranno);
            }
        }
    }
}
