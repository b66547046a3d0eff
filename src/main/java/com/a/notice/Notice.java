package com.a.notice;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * A Notice represents a notification view shown over an activity for a
 * configurable duration. It can be displayed to communicate quick
 * messages about events which occur in your applications.
 */
public class Notice {
    /**
     * Alert notices stay up for 5000 ms; info and confirm notices stay up for 3000 ms.
     */
    public static final NoticeStyle STYLE_ALERT = new NoticeStyle(5000, StyleIds.alertBackground);
    public static final NoticeStyle STYLE_INFO = new NoticeStyle(3000, StyleIds.infoBackground);
    public static final NoticeStyle STYLE_CONFIRM = new NoticeStyle(3000, StyleIds.confirmBackground);


    /**
     * The display duration in milliseconds.
     */
    private int durationMs = 3000;
    private final Activity activity;
    private View view;
    private ViewGroup.LayoutParams layoutParams;
    private boolean customView;
    private ViewGroup parent;
    /**
     * A higher priority is taken from the pending queue first. Equal priorities have no defined
     * order between them.
     */
    int priority = 0;

    /**
     * If these are still null when the notice is enqueued, the manager fills them with the
     * platform fade-in and fade-out.
     */
    Animation enterAnimation;
    Animation exitAnimation;


    /**
     * Construct an empty Notice object. The recommended way to instantiate
     * Notice objects is through the {@link #make} methods.
     *
     * @param activity The context to use to display the notice.
     */
    public Notice(Activity activity) {
        this.activity = activity;
    }

    /**
     * Make a Notice to display a resource String with style.
     * <p>
     * Customization of style is via the {@link NoticeStyle}
     *
     * @param activity     The context to use.
     * @param resId        The resource id of the string resource to use. Can be formatted text.
     * @param noticeStyle  The style to use for this Notice.
     * @return Notice The Notice object
     */
    public static Notice makeFromResource(Activity activity, int resId, NoticeStyle noticeStyle) {
        return make(activity, activity.getResources().getText(resId), noticeStyle);
    }

    /**
     * Make a Notice to display a string with style.
     * <p>
     * Customization of style is via the {@link NoticeStyle}
     *
     * @param activity     The context to use.
     * @param text        The text to show. Can be formatted text.
     * @param noticeStyle The style to use for this Notice.
     * @return Notice The Notice object
     */
    public static Notice make(Activity activity, CharSequence text, NoticeStyle noticeStyle) {
        return makeFromLayout(activity, text, noticeStyle, LayoutIds.defaultLayout);
    }

    /**
     * Make a Notice with text from another layout
     *
     * @param activity     The context to use.
     * @param text        The text to show. Can be formatted text.
     * @param noticeStyle The style to use for this Notice.
     * @param resId       The layout resource id.
     * @return Notice The Notice object
     */
    public static Notice makeFromLayout(Activity activity, CharSequence text, NoticeStyle noticeStyle, int resId) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent and is attached only when shown. Passing true means
        // the view is removed from its parent on hide instead of being set GONE.
        return createNotice(activity, text, noticeStyle, inflater.inflate(resId, null), true);
    }


    private static Notice createNotice(Activity activity, CharSequence text, NoticeStyle noticeStyle, View view, boolean isRaw){
    	return createNoticeWithTextSize(activity, text, noticeStyle, view, isRaw, 0);
    }

    /**
     * Create new Notice Object
     *
     * @param activity the activity to show the notice in
     * @param text the text to show
     * @param noticeStyle the style to use
     * @param view Message container view
     * @param isRaw whether the view is removed from its parent when hidden
     * @param textSize text size for message text view inside notice container. If 0, will not take effect
     * @return the notice
     */
    private static Notice createNoticeWithTextSize(Activity activity, CharSequence text, NoticeStyle noticeStyle, View view, boolean isRaw, float textSize){    
    	Notice notice = new Notice(activity);

        view.setBackgroundResource(noticeStyle.backgroundRes);

        // The layout must contain a TextView with id android.R.id.message. Without one,
        // findViewById returns null and setText fails.
        TextView tv = (TextView) view.findViewById(android.R.id.message);
        // A size of 0 or less keeps the text size set in the layout.
        if(textSize > 0){
        tv.setTextSize(textSize);
		}
        tv.setText(text);

        notice.view = view;
        notice.durationMs = noticeStyle.duration;
        notice.customView = isRaw;
        return notice;
	}

    /**
     * Cancel all pending and displayed notices.
     */
    public static void cancelAll() {
        NoticeManager.destroyAll();
    }

    /**
     * Show the view for the specified duration.
     */
    public void show() {
        // The notice goes into the queue of its activity's manager and may wait behind notices of
        // higher priority.
        NoticeManager.getInstance(activity).enqueue(this);
    }

    /**
     * Attach this Notice to a view
     * 
     * @param id the view id where notice to be displayed in
     */
    public void attachTo(int id){
        // If no view has this id, the parent stays null and the notice is added to the activity's
        // content view instead.
        setParent(  (ViewGroup) activity.findViewById(id));
    }

    /**
     * Set parent of this notice
     * @param parent the parent view
     */
    public void setParent(ViewGroup parent){
        this.parent = parent;
    }

    /**
     * A removable view counts as showing while it has a parent. Any other view counts as showing
     * while it is VISIBLE.
     */
    public boolean isShowing(){
        if(customView){
            if(view != null && view.getParent() != null){
                return true;
            }else{
                return false;
            }
        }else{
            return view.getVisibility() == View.VISIBLE;
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public View getView() {
        return view;
    }

    public int getDuration() {
        return durationMs;
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        if (layoutParams == null) {
            // Created once on first use: full width and wrapped height.
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return layoutParams;
    }

    public boolean isCustomView() {
		return customView;
	}

    public ViewGroup getParent() {
        return parent;
    }
}
