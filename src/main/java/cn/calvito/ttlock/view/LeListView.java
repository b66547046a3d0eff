/*
 * A ListView that adds a pull-down refresh header and a load-more footer, both inflated in each
 * constructor and hidden by a negative top padding equal to their measured height. onTouchEvent
 * follows a drag at the top of the list, moving state between PULL_DO_REFRESH and
 * RELEASE_TO_REFRESH; releasing past the header height enters REFRESHING, which calls onRefresh.
 * Reaching the last item while idle or flinging shows the footer and calls onLoadMore. The caller
 * must then call finishRefresh or finishLoadMore to hide them again, and item clicks are passed on
 * with the header removed from the position.
 */
package cn.calvito.ttlock.view;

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

import cn.calvito.ttlock.IdRes2;
import cn.calvito.ttlock.LayoutRes2;
import cn.calvito.ttlock.StringRes2;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LeListView extends ListView implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private static final int PULL_DO_REFRESH = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    /**
     * Only onTouchEvent and finishRefresh change this; updateHeaderState just redraws the header
     * for the current value.
     */
    private int state = PULL_DO_REFRESH;// 当前的状态
    /**
     * -1 means no drag start is known; ACTION_UP resets it, and ACTION_MOVE then takes its first
     * position as the start.
     */
    private int startY = -1;// y的初始位置
    private View headerView;
    /**
     * Measured once at init and used both as the hidden padding and as the pull distance needed to
     * arm a refresh.
     */
    private int headerHeight;
    private int moveDistance;
    private TextView headerStatusText;
    private TextView headerTimeText;
    private ImageView headerArrow;
    private ProgressBar headerProgress;
    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;
    RefreshListener refreshListener;
    /**
     * True from the moment onLoadMore is triggered until finishLoadMore runs; it blocks repeated
     * load-more calls and makes finishRefresh do nothing.
     */
    private boolean isLoading = false;
    private View footerView;
    private int footerHeight;
    /**
     * The caller's listener; the view registers itself with the superclass so it can adjust
     * positions first.
     */
    OnItemClickListener itemClickListener;

    public LeListView(Context context) {
        super(context);
        initHeader();
        initFooter();
    }

    public LeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
        initFooter();
    }

    public LeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeader();
        initFooter();
    }

    /**
     * 根据状态,更新头布局
     */
    private void updateHeaderState() {
        // Both rotations are rebuilt on every state change, so each switch starts its arrow
        // animation fresh.
        initAnimations();
        switch (state) {
            case PULL_DO_REFRESH:
                headerStatusText.setText(StringRes2.pull_to_refresh);
                headerArrow.clearAnimation();
                headerArrow.setVisibility(View.VISIBLE);
                headerProgress.setVisibility(View.INVISIBLE);
                headerArrow.setAnimation(flipDownAnimation);
                break;
            case RELEASE_TO_REFRESH:
                headerStatusText.setText(StringRes2.release_to_refresh);
                headerArrow.clearAnimation();
                headerArrow.setVisibility(View.VISIBLE);
                headerArrow.setAnimation(flipUpAnimation);
                headerProgress.setVisibility(View.INVISIBLE);
                break;
            case REFRESHING:
                headerStatusText.setText(StringRes2.refreshing);
                headerArrow.clearAnimation();
                headerArrow.setVisibility(View.INVISIBLE);
                headerProgress.setVisibility(View.VISIBLE);
                // onRefresh fires only when REFRESHING is entered here; with no listener set the
                // header just stays in the refreshing look.
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化箭头动画
     */
    private void initAnimations() {
        flipUpAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setDuration(200);
        flipUpAnimation.setFillAfter(true);
        flipDownAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setDuration(200);
        flipDownAnimation.setFillAfter(true);
    }

    private void initFooter() {
        footerView = View.inflate(getContext(), LayoutRes2.leone_layout_footview, null);
        this.addFooterView(footerView);
        // Passing 0 for both specs measures with an unspecified size, so the height is known
        // before the view is laid out.
        footerView.measure(0, 0);
        footerHeight = footerView.getMeasuredHeight();
        footerView.setPadding(0, -footerHeight, 0, 0);
        // The list is its own scroll listener; setting another scroll listener from outside would
        // replace it and stop load-more from firing.
        this.setOnScrollListener(this);
    }

    /**
     * 头布局
     */
    public void initHeader() {
        headerView = View.inflate(getContext(), LayoutRes2.leone_pull_to_refresh, null);
        this.addHeaderView(headerView);
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        headerView.setPadding(0, -headerHeight, 0, 0);
        headerStatusText = (TextView) headerView.findViewById(IdRes2.tv_refresh_state);
        headerTimeText = (TextView) headerView.findViewById(IdRes2.tv_refresh_time);
        headerArrow = (ImageView) headerView.findViewById(IdRes2.iv_refresh_arrow);
        headerProgress = (ProgressBar) headerView.findViewById(IdRes2.pb_refresh);
        headerTimeText.setText(StringRes2.refresh_time_default);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Ignored while isLoading is true, which leaves the header showing until it is called again
     * after finishLoadMore. isUpdateTime is unboxed, so passing null throws NullPointerException.
     */
    public void finishRefresh(Boolean isUpdateTime) {
        if (isLoading) {
            return;
        }
        state = PULL_DO_REFRESH;
        updateHeaderState();
        headerArrow.setVisibility(View.VISIBLE);
        headerView.setPadding(0, -headerHeight, 0, 0);
        if (isUpdateTime) {
            headerTimeText.setText(getContext().getString(StringRes2.last_refresh_time) + getCurrentTime());
        }
    }

    public void finishLoadMore() {
        footerView.setPadding(0, -footerHeight, 0, 0);
        isLoading = false;
    }

    public String getCurrentTime() {
        // A new formatter is made per call, in the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date());
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener l) {
        // Only this view is handed to the superclass; the given listener is kept and called from
        // onItemClick.
        super.setOnItemClickListener(this);
        this.itemClickListener = l;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickListener != null) {
            // The position is lowered by 1 for the refresh header and id is passed unchanged. For
            // example, a click at list position 5 reaches the listener as 4.
            itemClickListener.onItemClick(parent, view, position - 1, id);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so this holds once the footer row is visible.
        // For example, 10 rows plus header and footer give a count of 12, and the check passes
        // when position 11 is the last one shown.
        if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
                && getLastVisiblePosition() == getCount() - 1 && !isLoading) {
            footerView.setPadding(0, 0, 0, 0);
            // Scrolls to the now-expanded footer so its loading view is on screen.
            setSelection(getCount() - 1);
            isLoading = true;
            if (refreshListener != null) {
                refreshListener.onLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so the distance is not affected by the list
                // scrolling under the finger.
                startY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                startY = -1;

                // Released past the threshold: the header is fully shown and REFRESHING is
                // entered, which calls onRefresh. In REFRESHING the header is left as it is.
                if (state == RELEASE_TO_REFRESH) {
                    state = REFRESHING;
                    headerView.setPadding(0, 0, 0, 0);
                    updateHeaderState();
                } else if (state == PULL_DO_REFRESH) {
                    headerView.setPadding(0, -headerHeight, 0, 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startY == -1) {// 确保startY有效
                    startY = (int) ev.getRawY();
                }
                // Drags during a refresh are not tracked and go to normal list scrolling.
                if (state == REFRESHING) {
                    break;
                }
                moveDistance = (int) (ev.getRawY() - startY);
                // For example, with headerHeight 100, a drag of 150 gives top 50 and arms
                // RELEASE_TO_REFRESH, while a drag of 80 gives top -20 and stays in
                // PULL_DO_REFRESH.
                if (moveDistance > 0 && getFirstVisiblePosition() == 0) {
                    int top = moveDistance - headerHeight;
                    headerView.setPadding(0, top, 0, 0);
                    // The header is updated only when the state actually changes, so its arrow
                    // animation is not restarted on every move.
                    if (top > 0 && state != RELEASE_TO_REFRESH) {
                        state = RELEASE_TO_REFRESH;
                        updateHeaderState();
                    } else if (top <= 0 && state != PULL_DO_REFRESH) {
                        state = PULL_DO_REFRESH;
                        updateHeaderState();
                    }
                    // Consuming the move keeps the list from scrolling while the header is being
                    // pulled.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
