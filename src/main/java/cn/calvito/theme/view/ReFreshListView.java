/*
 * A ListView with a pull-down header for refresh and a footer for loading more, both hidden by a
 * negative top padding equal to their measured height. onTouchEvent tracks the finger's raw Y.
 * Dragging down at the top of the list sets the header padding to the drag minus the header
 * height, and moves state between 0 (pulling) and 1 (pulled far enough). Lifting in state 1 enters
 * state 2, pins the header open and calls onRefresh. Reaching the last row when scrolling stops or
 * flings shows the footer and calls onLoadMore. completeRefresh hides both again and allows the
 * next refresh or load.
 */
package cn.calvito.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.calvito.theme.LayoutRes2;
import cn.calvito.theme.ViewIds;

public class ReFreshListView extends ListView implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private View headerView;
    private View footerView;
    private TextView headerText;
    private TextView headerStatus;
    private ImageView arrowView;
    private ProgressBar progressBar;
    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;

    private int footerHeight;
    private int headerHeight;

    /**
     * 0 means pulling with the header not fully out; 1 means pulled past the header height, so
     * release will refresh; 2 means refreshing, and drags are ignored until completeRefresh.
     */
    private int state = 0;

    /**
     * -1 means no gesture start is recorded; ACTION_MOVE fills it in if no down position was
     * stored.
     */
    private int downY = -1;
    private int moveDistance;

    /**
     * True from the onLoadMore call until completeRefresh; blocks further load-more calls
     * meanwhile.
     */
    private boolean loadingMore = false;

    /**
     * Receives onRefresh and onLoadMore; when null, the header and footer still change but nothing
     * is called.
     */
    RefreshListener refreshListener;
    /**
     * The caller's item listener; setOnItemClickListener stores it here and registers this view
     * with ListView in its place.
     */
    OnItemClickListener itemClickListener;

    public ReFreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
        initFooter();
    }

    public ReFreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
        initFooter();
    }

    /**
     * Sets the header's text, arrow and progress bar for the current state. Every call made in
     * state 2 calls onRefresh, so callers run it once per entry into that state. The arrow
     * animations are rebuilt on every call.
     */
    private void updateHeader() {
        initAnimations();
        switch (state) {
            case 0:
                headerText.setText("下拉刷新");
                arrowView.clearAnimation();
                arrowView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                arrowView.setAnimation(flipDownAnimation);
                break;
            case 1:
                headerText.setText("松开刷新");
                arrowView.clearAnimation();
                arrowView.setVisibility(View.VISIBLE);
                arrowView.setAnimation(flipUpAnimation);
                progressBar.setVisibility(View.INVISIBLE);
                break;
            case 2:
                headerText.setText("正在刷新");
                arrowView.clearAnimation();
                arrowView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
                break;
        }
    }

    /**
     * Both rotations last 200 ms and keep their end angle through fill-after, so the arrow holds
     * its flipped position between states.
     */
    private void initAnimations() {
        //箭头 向上
        flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RESTART, 0.5f, RotateAnimation.RESTART, 0.5f);
        flipUpAnimation.setDuration(200);
        flipUpAnimation.setFillAfter(true);
        //箭头 向下
        flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RESTART, 0.5f, RotateAnimation.RESTART, 0.5f);
        flipDownAnimation.setDuration(200);
        flipDownAnimation.setFillAfter(true);
    }


    /**
     * Measures the footer with zero (unspecified) specs to learn its natural height, then hides it
     * with an equal negative top padding; a 120 px footer, for example, gets padding -120.
     */
    private void initFooter() {
        footerView = inflate(getContext(), LayoutRes2.footerLayout, null);
        this.addFooterView(footerView);
        footerView.measure(0, 0);
        footerHeight = footerView.getMeasuredHeight();
        footerView.setPadding(0, -footerHeight, 0, 0);
        // This view listens to its own scrolling, so onScrollStateChanged can detect the end of
        // the list.
        this.setOnScrollListener(this);
    }

    /**
     * Uses the same measure-and-hide step as the footer; headerHeight becomes the threshold a drag
     * must pass to reach state 1.
     */
    public void initHeader() {

        headerView = inflate(getContext(), LayoutRes2.headerLayout, null);
        this.addHeaderView(headerView);
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        headerView.setPadding(0, -headerHeight, 0, 0);

        headerText = (TextView) headerView.findViewById(ViewIds.header_refresh);
        headerStatus = (TextView) headerView.findViewById(ViewIds.tv_header_status);
        arrowView = (ImageView) headerView.findViewById(ViewIds.iv_header_arrow);
        progressBar = (ProgressBar) headerView.findViewById(ViewIds.pb_refresh);

        // Nothing in this view changes the status text after this.
        headerStatus.setText("未刷新");
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        super.setOnItemClickListener(this);
        itemClickListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickListener != null) {
            // Subtracts one for the header row at position 0, so the first data row reaches the
            // caller as 0.
            itemClickListener.onItemClick(parent, view, position - 1, id);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Ends a running refresh and/or load-more, hiding the header and footer again.
     */
    public void completeRefresh() {
        // The two parts are independent, so one call can end a load-more and a refresh together.
        if (loadingMore) {
            loadingMore = false;
            footerView.setPadding(0, -footerHeight, 0, 0);
        }
        // Back in state 0, updateHeader resets the label and arrow without calling onRefresh,
        // which fires only in state 2.
        if (state == 2) {
            state = 0;
            headerView.setPadding(0, -headerHeight, 0, 0);
            updateHeader();
        }
    }

    /**
     * 当ListView 和 滑动停止或者 飞滑 调用
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Loads more when scrolling settles or flings with the last row visible. loadingMore is
        // cleared by completeRefresh, so onLoadMore fires once per load.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            // getCount includes the header and footer rows, so this holds when the footer row
            // itself is on screen.
            if (getLastVisiblePosition() == (getCount() - 1)) {
                if (!loadingMore) {
                    // Shows the footer and jumps to the last row so the footer is visible before
                    // onLoadMore is called.
                    footerView.setPadding(0, 0, 0, 0);
                    setSelection(this.getCount() - 1);
                    loadingMore = true;
                    if (refreshListener != null){
                        refreshListener.onLoadMore();
                    }
                }
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw Y is measured against the screen, so the drag distance is unaffected by the
                // header padding shifting the list contents.
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Reset so the next gesture records a fresh start.
                downY = -1;
                // Released past the threshold: the header opens fully, state 2 makes updateHeader
                // call onRefresh, and the event is consumed without reaching ListView.
                if (state == 1) {
                    state = 2;
                    headerView.setPadding(0, 0, 0, 0);
                    updateHeader();
                    return true;
                } else if (state == 0) {
                    headerView.setPadding(0, -headerHeight, 0, 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move arriving with no recorded down position starts the drag from here.
                if (downY == -1) {
                    downY = (int) ev.getRawY();
                }
                // While refreshing, drags fall through to normal list scrolling.
                if (state == 2) {
                    break;
                }
                moveDistance = (int) (ev.getRawY() - downY);
                //举例屏幕最顶部
                if (moveDistance > 0 && this.getFirstVisiblePosition() == 0) {
                    // With headerHeight 100, a 60 px drag gives padding -40, with the header
                    // partly hidden and state 0; a 130 px drag gives +30 and state 1.
                    int distance = moveDistance - headerHeight;
                    headerView.setPadding(0, distance, 0, 0);

                    // updateHeader runs only when the state changes, so the arrow animates once
                    // per crossing; other moves are still consumed so the list does not scroll
                    // under the header.
                    if (distance > 0 && state != 1) {
                        state = 1;
                    } else if (distance <= 0 && state != 0) {
                        state = 0;
                    } else {
                        return true;
                    }
                    updateHeader();
                    //拦截listview 滚动事件处理
                    return true;
                }
                // An upward drag, or one made when the first row is not at the top, is left to
                // ListView.
                break;
        }

        return super.onTouchEvent(ev);
    }
}
