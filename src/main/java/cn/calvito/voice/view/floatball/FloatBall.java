/*
 * A floating, draggable icon kept in a WindowManager window. dispatchTouchEvent turns raw finger
 * movement into changes of layoutParams x/y. On release, moveScroller animates the window to the
 * nearest side of the screen, then the final position is saved to preferences and the icon is set
 * to dim after 2 seconds. An ExpanableLayout child beside the icon acts as a menu, revealed
 * through hideScroller and ExpandAnimator. moveTo and smoothMoveTo do nothing while windowManager
 * or layoutParams is null. The touch flags touching, dragStarted and touchingIcon are reset on
 * every up or cancel event.
 */
package cn.calvito.voice.view.floatball;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import cn.calvito.tools.PrefsUtil;
import cn.calvito.voice.utils.Utils;

import com.calvito.lskj_base.helper.DensityUtil;

public class FloatBall extends ViewGroup
{
    /**
     * Raw screen position of the last applied touch point; it is updated after each move, so every
     * delta covers only the latest step.
     */
    private float touchDownRawX;
    private float touchDownRawY;
    /**
     * Platform touch slop; movement within it is treated as a tap.
     */
    private int touchSlop;
    private boolean dragStarted = false;
    
    /**
     * Animates the window's position; onLayout skips work while it is running.
     */
    Scroller moveScroller;
    /**
     * Animates the menu offset with a linear interpolator; ExpandAnimator reads it.
     */
    Scroller hideScroller;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private FloatBallStyle style;
    private FloatBallIcons icons;
    
    private boolean touching = false;
    /**
     * Package-visible so HideRunnable can check it.
     */
    boolean expanded = false;
    private FloatBallCallback callback;
    private int animationDuration = 300; //ms for each animation
    private int screenWidth;
    private int screenHeight;
    
    private int statusBarHeight;
    /**
     * Set by snapToEdge so the next onLayout runs even though moveScroller has just started, and
     * skips laying out the icon again.
     */
    private boolean layoutPending = false;
    
    private ImageView iconView;
    ExpanableLayout expandLayout;
    /**
     * Shared with HideRunnable so the icon does not dim while it is being dragged.
     */
    boolean touchingIcon = false;
    
    private ExpandAnimator expandAnimator = new ExpandAnimator(this);
    private HideRunnable hideRunnable = new HideRunnable(this);
    /**
     * Advances moveScroller one step per pass. When it ends, it schedules dimming and stores the
     * final x and y under VOICE_VIEW_X and VOICE_VIEW_Y.
     */
    private Runnable moveRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            boolean keepRunning = moveScroller.computeScrollOffset();
            if (keepRunning)
            {
                int newX = moveScroller.getCurrX();
                int newY = moveScroller.getCurrY();
                moveTo(newX, newY);
                post(this);
            } else
            {
                FloatBall.this.removeCallbacks(this);
                
                scheduleHide();
                //保存视图位置
                PrefsUtil.getInstance().putValue("VOICE_VIEW_X", moveScroller.getFinalX());
                PrefsUtil.getInstance().putValue("VOICE_VIEW_Y", moveScroller.getFinalY());
            }
        }
    };
    
    public FloatBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // With callback, style and icons all null, the menu is created but never added as a child,
        // and updateIcon sets no image.
        init(context, null, null, null, 0, 0);
    }
    
    
    private int edgeMargin = 21;
    private Rect iconRect = new Rect();
    private boolean pendingTouch = false;
    
    //menu variables
    private int expandWidth; //menu view width
    private int expandHeight; //menu view height
    private int iconWidth;
    private int iconHeight;
    private int iconOffset;
    /**
     * Rightmost x at which the icon still fits on screen; recomputed in computeIconPosition.
     */
    private int maxX;
    
    /**
     * Jumps straight to an offset, stops any running ExpandAnimator loop, and resets
     * hideScroller's final x to 0.
     */
    private void setExpandOffset(int offset)
    {
        expandLayout.setOffset(offset);
        expandLayout.setVisibility(offset != 0 ? View.VISIBLE : GONE);
        removeCallbacks(expandAnimator);
        
        hideScroller.setFinalX(0);
    }
    
    /**
     * move the container window.
     *
     * @param newX x position in pixels
     * @param newY y position in pixels
     */
    final void moveTo(int newX, int newY)
    {
        // updateViewLayout applies the new x/y to this view's window, which must already have been
        // added through that WindowManager.
        if (windowManager != null && layoutParams != null)
        {
            layoutParams.x = newX;
            layoutParams.y = newY;
            windowManager.updateViewLayout(FloatBall.this, layoutParams);
        }
    }
    
    private void initExpandLayout(Context context)
    {
        //init expandLayout menu view
        if (callback != null)
        {
            this.expandWidth = callback.getWidth();
            this.expandHeight = callback.getHeight();
        } else
        {
            
            this.expandWidth = DensityUtil.dpToPx(this.getContext(), 40f);
            this.expandHeight = DensityUtil.dpToPx(this.getContext(), 40f);
        }
        
        expandLayout = new ExpanableLayout(context);
        expandLayout.setVisibility(View.GONE);
        expandLayout.setId(getId());
        notifyExpandLayout(this.expandLayout);
        
        LayoutParams params = new LayoutParams(this.expandWidth, this.expandHeight);
        // The menu becomes a child only when a callback exists; otherwise it stays detached,
        // although onLayout still positions it.
        if (callback != null)
            addView(this.expandLayout, params);
        
        if (this.expandLayout.getBackground() == null)
        {
            this.expandLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        
        // Starts collapsed: offset 0 and GONE.
        setExpandOffset(0);
    }
    
    private void init(Context context, FloatBallCallback callback, FloatBallStyle style, FloatBallIcons icons, int iconRes, int requestedPosition)
    {
        // onAttach runs before any field here is set, including this.callback, so the callback
        // receives a ball that is not yet set up.
        if (callback != null)
            callback.onAttach(this, context.getApplicationContext());
        
        refreshScreenMetrics();
        
        this.style = style;
        this.icons = icons;
        this.callback = callback;
        
        this.iconWidth = DensityUtil.dpToPx(this.getContext(), 40f);
        this.iconHeight = DensityUtil.dpToPx(this.getContext(), 40f);
        this.moveScroller = new Scroller(this.getContext());
        this.hideScroller = new Scroller(this.getContext(), new LinearInterpolator());
        
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        
        initExpandLayout(context);
        
        iconView = new ImageView(context);
        iconView.setId(getId());
        // The icon starts in its active look; HideRunnable dims it later.
        updateIcon(true);
        
        
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        
        LayoutParams params = new LayoutParams(this.iconWidth, this.iconHeight);
        
        
        // Taps on the icon go to the listener stored by the overridden setOnClickListener.
        iconView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (clickListener != null)
                    clickListener.onClick(view);
            }
        });
        
        addView(iconView, params);
        
        this.iconOffset = 0;
        
        
    }
    
    private void notifyExpandLayout(RelativeLayout layout)
    {
        if (callback != null)
            this.callback.onExpandLayoutReady(layout);
    }
    
    /**
     * A style takes priority: it keeps one image and switches alpha. With icons, the image itself
     * switches. With neither, nothing changes.
     */
    void updateIcon(boolean active)
    {
        
        if (style != null)
        {
            
            iconView.setImageResource(style.iconRes);
            iconView.setAlpha(active ? style.activeAlpha : style.normalAlpha);
            
            return;
        }
        
        if (icons != null)
        {
            iconView.setImageResource(active ? icons.activeIcon : icons.normalIcon);
        }
    }
    
    private boolean isIconOnLeft()
    {
        int[] location = new int[2];
        iconView.getLocationOnScreen(location);
        // Left when the icon's center is at or left of the screen's middle; for example, screen
        // 1080, icon x 500 and width 120 give 560 > 540, so it is on the right.
        return location[0] + iconView.getWidth() / 2 <= screenWidth / 2;
    }
    
    private boolean isTouchOnIcon(MotionEvent event)
    {
        
        if (iconView == null || iconView.getVisibility() != VISIBLE)
            return false;
        Rect rect = new Rect();
        iconView.getGlobalVisibleRect(rect);
        
        if (rect.contains((int) event.getX(), (int) event.getY()))
            return true;
        
        return false;
    }
    
    private void moveBy(int distanceX, int distanceY)
    {
        int distX = distanceX, distY = distanceY;
        int gravity = layoutParams.gravity;
        // Under RIGHT or BOTTOM gravity, window x/y count from the right or bottom edge, so the
        // delta is negated; a 30 px drag to the right lowers x by 30.
        if ((gravity & Gravity.RIGHT) == Gravity.RIGHT)
            distX = -distX;
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM)
            distY = -distY;
        
        layoutParams.x += distX;
        layoutParams.y += distY;
        
        moveTo(layoutParams.x, layoutParams.y);
        
        
    }
    
    private void sendCancelEvent(MotionEvent orig)
    {
        // Sent to the children once a drag starts, so they stop tracking the gesture and the
        // icon's click listener is not fired on release.
        MotionEvent cancelEvent = MotionEvent.obtain(orig.getDownTime(), orig.getEventTime() + ViewConfiguration.getLongPressTimeout(), MotionEvent.ACTION_CANCEL, orig.getX(), orig.getY(), orig.getMetaState());
        
        super.dispatchTouchEvent(cancelEvent);
    }
    
    private int[] computeIconPosition()
    {
        int[] xy = new int[2];
        if (this.layoutParams == null || this.windowManager == null)
            return xy;
        
        // Snaps x to whichever side holds the icon's center. For example, screen 1080, icon width
        // 120 and x 700: maxX is 960 and 760 > 540, so the target is 960.
        int newX = this.layoutParams.x + this.iconOffset, newY = this.layoutParams.y;
        this.maxX = this.screenWidth - iconView.getWidth();
        
        newX = newX + iconView.getWidth() / 2 > this.screenWidth / 2 ?
                this.maxX - this.iconOffset :
                0 - this.iconOffset;
        
        //this adjustment is for the VirtualKey
        int stopY = 0, adjustY = 0;
        
        
        int[] location = new int[2];
        iconView.getLocationOnScreen(location);
        // Keeps the icon clear of the status bar and the screen bottom. For example, status bar 60
        // and icon top at 20 give stopY 40; an icon bottom at 1950 on a 1920 screen gives -30.
        if (location[1] < this.statusBarHeight)
        {
            stopY = this.statusBarHeight - location[1]; //move below the statusbar
        } else if (location[1] + iconView.getHeight() > screenHeight)
        {
            stopY = -(location[1] + iconView.getHeight() - screenHeight); //move back above the screen bottom
        }
        
        // Under BOTTOM gravity, y grows upward, so the correction is flipped.
        adjustY = (layoutParams.gravity & Gravity.BOTTOM) == Gravity.BOTTOM ?
                -stopY :
                stopY;
        
        newY = newY + adjustY;
        xy[0] = newX;
        xy[1] = newY;
        return xy;
    }
    
    private void refreshScreenMetrics()
    {
        
        // Read again on every qualifying layout pass, so changes in screen size are picked up.
        this.statusBarHeight = Utils.getStatusHeight(this.getContext());
        this.screenWidth = Utils.getScreenWidth(this.getContext());
        this.screenHeight = Utils.getScreenHeight(this.getContext());
        
        
    }
    
    
    private void snapToEdge()
    {
        
        // Forces the next onLayout to run even though the snap animation starts right after.
        this.layoutPending = true;
        requestLayout();
        
        int[] xy = computeIconPosition();
        smoothMoveTo(xy[0], xy[1], animationDuration);
        
    }
    
    final void scheduleHide()
    {
        this.removeCallbacks(hideRunnable);
        // A pending dim is cancelled first, so only the latest request fires, 2000 ms from now.
        this.postDelayed(hideRunnable, 2000);
    }
    
    /**
     * smoothly move to the specified position.
     *
     * @param newX     new x position in pixels
     * @param newY     new y position in pixels
     * @param duration animation duration in milliseconds
     */
    public void smoothMoveTo(int newX, int newY, int duration)
    {
        
        if (this.layoutParams == null)
            return;
        int startX = this.layoutParams.x, startY = this.layoutParams.y;
        // startScroll takes the distance to travel, not the target; moveRunnable then applies each
        // step.
        this.moveScroller.startScroll(startX, startY, newX - startX, newY - startY, duration);
        post(moveRunnable);
        
        
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        
        switch (event.getActionMasked())
        {
            // On a press over the icon, dimming and any running snap are stopped so the finger
            // takes over, and the icon is brightened.
            case MotionEvent.ACTION_DOWN:
                touching = true;
                touchDownRawX = event.getRawX();
                touchDownRawY = event.getRawY();
                
                if (isTouchOnIcon(event))
                {
                    removeCallbacks(hideRunnable);
                    removeCallbacks(moveRunnable);
                    this.moveScroller.forceFinished(true);
                    
                    this.updateIcon(true);
                }
                
                if (isTouchOnIcon(event))
                    this.touchingIcon = true;
                
                break;
            
            case MotionEvent.ACTION_MOVE: {
                float curRawX = event.getRawX();
                float curRawY = event.getRawY();
                float distX = curRawX - touchDownRawX;
                float distY = curRawY - touchDownRawY;
                
                int intX = (int) distX;
                int intY = (int) distY;
                
                
                if (!dragStarted)
                {
                    // Until movement exceeds the slop on either axis, events go straight to the
                    // children so a tap still reaches the icon. The first time it is exceeded, the
                    // children get a cancel and an open menu collapses.
                    if (Math.abs(intX) > touchSlop || Math.abs(intY) > touchSlop)
                    {
                        this.sendCancelEvent(event);
                        dragStarted = true;
                        
                        if (expanded && expandLayout != null)
                        {
                            expanded = false;
                            setExpandOffset(0);
                        }
                        
                    } else
                    {
                        return super.dispatchTouchEvent(event);
                    }
                }
                
                // Once set, touchingIcon stays true for the rest of the gesture.
                if (touchingIcon || isTouchOnIcon(event))
                {
                    touchingIcon = true;
                }
                // This condition amounts to touchingIcon or expanded. The window moves by the
                // delta and the reference point is reset to the current position.
                if ((touchingIcon && !expanded) || this.expanded)
                {
                    moveBy(intX, intY);
                    touchDownRawX = curRawX;
                    touchDownRawY = curRawY;
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            // Ends the gesture: the flags are cleared and the window snaps to an edge.
            case MotionEvent.ACTION_UP:
                touchingIcon = false;
                touching = false;
                dragStarted = false;
                snapToEdge();
                break;
            default:
                break;
        }
        
        // All events, including those of a drag, still reach the children.
        return super.dispatchTouchEvent(event);
    }
    
    @Override
    public int getId()
    {
        // Every call draws a new unique id from IdGenerator, so the ids given to the children
        // differ from each other and from any later getId result.
        return IdGenerator.nextUniqueId();
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Runs when forced by snapToEdge, or when idle: not touching and neither scroller running.
        // computeScrollOffset also advances a scroller as a side effect.
        if (layoutPending || (!touching && !moveScroller.computeScrollOffset() && !hideScroller.computeScrollOffset()))
        {
            refreshScreenMetrics();
            
            int[] xy = computeIconPosition();
            
            //place the expand layout according to the side the icon is on
            boolean currentOnLeft = isIconOnLeft();
            int[] location = new int[2];
            getLocationOnScreen(location);
            int newScreenX = location[0];
            
            // The menu is placed at its own width from the left when the icon is on the left, and
            // at 0 otherwise; it is centred vertically within the ball.
            int menuLeft = currentOnLeft ? expandLayout.getMeasuredWidth() : 0;
            int menuTop2 = (this.getMeasuredHeight() - expandLayout.getMeasuredHeight()) / 2;
            this.expandLayout.layout(menuLeft, menuTop2, expandLayout.getMeasuredWidth() + menuLeft, this.expandLayout.getMeasuredHeight() + menuTop2);
            
            if (!layoutPending)
            {
                // The icon is placed at the left edge only on idle passes, not on passes forced by
                // snapToEdge.
                iconView.layout(0, t, iconView.getMeasuredWidth(), t + iconView.getMeasuredHeight());
            }
            this.layoutPending = false;
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            final View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        // The ball takes exactly the icon's measured size; the menu's size does not enlarge it.
        setMeasuredDimension(iconView.getMeasuredWidth(), iconView.getMeasuredHeight());
    }
    
    OnClickListener clickListener;
    
    @Override
    public void setOnClickListener(OnClickListener listener)
    {
        // Storing the listener, instead of registering it on the ball itself, means it fires only
        // through the icon's click handler.
        this.clickListener = listener;
    }
}
