package com.a.notice;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.WeakHashMap;

/**
 * Handles the queue of Notice Objects to be displayed.
 */
class NoticeManager extends Handler implements Comparator<Notice> {
    /**
     * These message codes only need to be distinct from each other; handleMessage switches on
     * them.
     */
    private final static int MSG_DISPLAY_NOTICE = 794631;
    private final static int SHOW_NOTICE = -1040157475;
    private final static int REMOVE_NOTICE = -1040155167;

    /**
     * Ordered by compare below, so the notice with the highest priority sits at the head.
     */
    private final Queue<Notice> pending = new PriorityQueue<Notice>(1, this);
    private final Queue<Notice> displayed = new LinkedList<Notice>();

    private static WeakHashMap<Activity, NoticeManager> instances;

    private static NoticeLifecycleHook hookRegistrar;

    /**
     * Compares two ints so that larger values come first.
     */
    static int compareInts(int left, int right) {
        // For example, compareInts(5, 2) is -1, so priority 5 sorts before priority 2.
        return left < right
                ? 1
                : left == right
                    ? 0
                    : -1;
    }


    private NoticeManager() {
    }

    /**
     * Get the manager for the given activity.
     * Registers a lifecycle hook for the activity's application on first use.
     *
     * @param activity an activity to track.
     * @return a manager instance associated with the activity.
     */
    static synchronized NoticeManager getInstance(final Activity activity) {
        if (instances == null) {
            instances = new WeakHashMap<Activity, NoticeManager>(1);
        }

        NoticeManager manager = instances.get(activity);
        if (manager == null) {
            manager = new NoticeManager();
            // Runs once for every activity that gets a new manager, not once per application.
            registerLifecycle(activity);

            instances.put(activity, manager);
        }

        return manager;
    }

    static synchronized void destroyAll(){
        if(instances != null){
            // Each manager is cleared before its entry is removed. Removing through the iterator
            // avoids a ConcurrentModificationException.
            for(Iterator<NoticeManager> it = instances.values().iterator(); it.hasNext();){
                final NoticeManager manager  = it.next();
                if(manager != null){
                    manager.clearAll();
                }
                // release inner reference to activities
                it.remove();
            }
            instances.clear();
        }
    }

    /**
     * Adds all currently displayed Notices from the given collection to
     * the set.
     */
    static void collectShowing(Collection<Notice> source, Collection<Notice> out) {
        for (Notice notice : source) {
            if (notice.isShowing()) {
                out.add(notice);
            }
        }
    }

    /**
     * Registers the lifecycle hook with the activity's application.
     */
    static void registerLifecycle(Activity activity) {
        // lifecycle callbacks need API level 14
        if (Build.VERSION.SDK_INT >= 14) {
            if(hookRegistrar == null){
                hookRegistrar = new LifecycleCallbacksHook();
            }
            hookRegistrar.register(activity.getApplication());
        }
    }

    /**
     * Removes the manager of the given activity and clears its notices.
     */
    static synchronized void removeInstance(Activity activity){
        if(instances != null){
            NoticeManager removed = instances.remove(activity);
            if(removed != null){
                removed.clearAll();
            }
        }
    }

    /**
     * dismiss drops the notice from both queues, and its nested call here then finds nothing left
     * to do. The exit animation runs only if the view is attached. Afterwards a display message
     * gives the next pending notice its turn.
     */
    private void animateOut(final Notice notice) {
        dismiss(notice);
        final View view = notice.getView();
        final ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            notice.exitAnimation.setAnimationListener(new RemoveOnEndListener(notice));
            view.clearAnimation();
            view.startAnimation(notice.exitAnimation);
        }
        sendMessage(obtainMessage(MSG_DISPLAY_NOTICE));
    }

    /**
     * Pull the next Notice off the queue or finish.
     */
    private void displayNext() {
        if (pending.isEmpty()) {
            return;
        }

        // Only the head is ever shown, so later notices wait until the head leaves the pending
        // queue.
        Notice notice = pending.peek();
        if (!notice.isShowing()) {
            Message message = obtainMessage(SHOW_NOTICE);
            message.obj = notice;
            sendMessage(message);
        }
        else if (notice.getDuration() != -1) {
            sendMessageDelayed(
                    obtainMessage(MSG_DISPLAY_NOTICE),
                    notice.getDuration() + notice.enterAnimation.getDuration() + notice.exitAnimation.getDuration());
        }
    }

    /**
     * Display an individual Notice.
     */
    private void showNotice(Notice notice) {
        View view = notice.getView();
        // A view that is still attached, such as a hidden non-removable view, is reused and not
        // added a second time.
        if (view.getParent() == null) {
            ViewGroup parent = notice.getParent();
            ViewGroup.LayoutParams lp = notice.getLayoutParams();
            if(parent != null){
                parent.addView(view, lp);
            }else{
                notice.getActivity().addContentView(view, lp);
            }
        }
        view.clearAnimation();
        view.startAnimation(notice.enterAnimation);

        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }

        // A timed notice stays at the head of pending until REMOVE_NOTICE fires. A -1 notice moves
        // to displayed and frees the head.
        int duration = notice.getDuration();
        if(duration != -1){
            Message message = obtainMessage(REMOVE_NOTICE);
            message.obj = notice;
            sendMessageDelayed(message, duration);
        }else{
            displayed.add(pending.poll());
        }
    }

    /**
     * Orders notices by priority, highest first.
     */
    public int comparePriority(Notice lhs, Notice rhs) {
        return compareInts(lhs.priority, rhs.priority);
    }

    /**
     * Send the Notice to the queue for display.
     *
     * @param notice The Notice object to display.
     */
    void enqueue(Notice notice) {
        pending.add(notice);

        if(notice.enterAnimation == null){
            notice.enterAnimation = AnimationUtils.loadAnimation(notice.getActivity(), android.R.anim.fade_in);
        }
        if(notice.exitAnimation == null){
            notice.exitAnimation = AnimationUtils.loadAnimation(notice.getActivity(), android.R.anim.fade_out);
        }
        // The animations are loaded before this call because displayNext reads their durations.
        displayNext();
    }

    /**
     * Remove the Notice from display.
     */
    void dismiss(Notice notice){
        // A notice that is in neither queue is ignored, so a second dismiss does nothing.
        if (pending.contains(notice)
                || displayed.contains(notice)) {
            removeMessages(MSG_DISPLAY_NOTICE, notice);
            removeMessages(SHOW_NOTICE, notice);
            removeMessages(REMOVE_NOTICE, notice);
            pending.remove(notice);
            displayed.remove(notice);
            animateOut(notice);
        }
    }

    /**
     * Immediately remove all pending notices from view.
     */
    void clearAll() {
        // Queued messages are dropped first, so no show or remove fires for a notice after it has
        // been cleared.
        removeMessages(MSG_DISPLAY_NOTICE);
        removeMessages(SHOW_NOTICE);
        removeMessages(REMOVE_NOTICE);
        dismissAll();
        pending.clear();
        displayed.clear();
    }

    /**
     * Dismisses all notices that are currently showing.
     */
    void dismissAll() {
        // The showing notices are copied into a set first, because dismiss removes entries from
        // pending and displayed.
        Collection<Notice> showing = new HashSet<Notice>();
        collectShowing(pending, showing);
        collectShowing(displayed, showing);

        for (Notice notice : showing) {
            dismiss(notice);
        }
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Interface method implementation for notifying the Queue
     */
    @Override
    public int compare(Notice lhs, Notice rhs) {
        return comparePriority(lhs, rhs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DISPLAY_NOTICE:
                this.displayNext();
                break;
            case REMOVE_NOTICE:
                this.animateOut((Notice) msg.obj);
                break;
            case SHOW_NOTICE:
                this.showNotice((Notice) msg.obj);
                break;
            default:
                super.handleMessage(msg);
        }
    }

}
