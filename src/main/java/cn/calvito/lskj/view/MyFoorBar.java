/*
 * Bottom navigation bar with up to three tabs, each an icon and a label, that highlights one tab
 * and can slide its height between full and zero. initViews inflates foot_menu_bar into this
 * layout, collects the labels and icons into parallel lists in tab order, and wires the three tab
 * containers to onClick. A click maps the container id to an index and restyles through
 * selectItem, which first resets every tab via resetItems. The FootSelectListener is told only
 * when the index actually changed. animateShow and animateHide drive setShowHeight and
 * setHideHeight from a ValueAnimator. Those setters keep the shared state field in step, so a new
 * animation is refused while one is under way or when the bar is already at its target.
 */
package cn.calvito.lskj.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarilin.view.CoverImageView;
import cn.calvito.lskj.MyApplication;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部Tab导航栏
 */
public class MyFoorBar extends LinearLayout implements View.OnClickListener {

    /**
     * Set from View.inflate with this as root, so it refers to the bar itself, and the lookups
     * below search its inflated children.
     */
    private View rootView;

    private TextView devicesText, sceneText, accountText;
    /**
     * Labels in tab order 0, 1, 2, matching imageViews so that resetItems can treat every tab
     * alike.
     */
    private List<TextView> textViews;
    private LinearLayout devicesLayout, sceneLayout, serverLayout, footRoot;
    private CoverImageView devicesImage, sceneImage, serverImage;
    private List<CoverImageView> imageViews;

    private FootSelectListener selectListener;
    /**
     * Icon inset in pixels, 4dp converted once in initViews; it is removed from the selected icon
     * unless compact is set.
     */
    private int itemPadding;
    private int selectedColor, unselectedColor;
    /**
     * Index of the highlighted tab; onClick compares against it to decide whether the listener
     * fires.
     */
    private int currentIndex = 0;

    private final int defaultHeight = 50;

    // 0 shown, 1 hidden, 2 in between
    private int state = 0;

    /**
     * 为true时不调整图标的内边距
     */
    private boolean compact = false;

    public MyFoorBar(Context context) {
        super(context);
        initViews();
    }

    public MyFoorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MyFoorBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        rootView = View.inflate(getContext(), R.layout.foot_menu_bar, this);

        // This root is forced to 50dp below, the same full height that the show and hide
        // animations use.
        footRoot = (LinearLayout) findViewById(R.id.foot_devices_root);

        devicesText = (TextView) rootView.findViewById(R.id.tv_foot_devices);
        sceneText = (TextView) rootView.findViewById(R.id.tv_foot_scene);
        accountText = (TextView) rootView.findViewById(R.id.tv_foot_account);

        textViews = new ArrayList<>();
        textViews.add(devicesText);
        textViews.add(sceneText);
        textViews.add(accountText);

        devicesImage = (CoverImageView) rootView.findViewById(R.id.foot_devices_img);
        sceneImage = (CoverImageView) rootView.findViewById(R.id.foot_scene_img);
        serverImage = (CoverImageView) rootView.findViewById(R.id.foot_server_img);

        imageViews = new ArrayList<>();
        imageViews.add(devicesImage);
        imageViews.add(sceneImage);
        imageViews.add(serverImage);

        devicesLayout = (LinearLayout) rootView.findViewById(R.id.foot_devices_llayout);
        sceneLayout = (LinearLayout) rootView.findViewById(R.id.foot_scene_llayout);
        serverLayout = (LinearLayout) rootView.findViewById(R.id.foot_server_llayout);

        // The server tab is only hidden, not removed, so it keeps index 2 and still gets its click
        // listener.
        if (!MyApplication.showServerTab) {
            serverLayout.setVisibility(GONE);
        }

        // Fixed height of 50dp converted to pixels; at density 3.0, for example, this is 150px.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getContext(), 50.0F));
        footRoot.setLayoutParams(layoutParams);

        itemPadding = DensityUtil.dpToPx(getContext().getApplicationContext(), 4.0F);

        // Only the scene and server icons get the inset here; resetItems applies it to all three
        // on the first selection.
        sceneImage.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        serverImage.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        // Builds whose package name contains this text show the help string on the third label
        // instead of the layout's text.
        if (getContext().getPackageName().contains("credee.kld")) {
            accountText.setText(R.string.help_txt);
        }

        // Colors are read once and serve both as label colors and as the overlay tint of the
        // icons.
        selectedColor = getResources().getColor(R.color.foot_select_color);
        unselectedColor = getResources().getColor(R.color.foot_dis_select_color);

        // Runs last, after every layout reference above has been assigned.
        bindClickListeners();

    }


    private void bindClickListeners() {
        devicesLayout.setOnClickListener(this);
        sceneLayout.setOnClickListener(this);
        getServerLayout().setOnClickListener(this);
    }

    /**
     * Puts all three tabs in the unselected look: the _b drawables, the unselected color, 10sp
     * labels and, unless compact, the inset padding. selectItem then overrides one tab.
     */
    private void resetItems() {
        devicesImage.setImageResource(R.drawable.tag_ep_b);
        sceneImage.setImageResource(R.drawable.tag_sn_b);
        serverImage.setImageResource(R.drawable.tag_sr_b);

        for (TextView tv : textViews) {
            tv.setTextColor(unselectedColor);
            tv.setTextSize(10);
        }
        for (CoverImageView image : imageViews) {
            image.setOverlayColor(unselectedColor);
            if (!compact) {
                image.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            }
        }
    }

    public LinearLayout getDevicesLayout() {
        return devicesLayout;
    }


    /**
     * Precondition: index is 0, 1 or 2, since imageViews.get throws for anything else. For
     * example, selectItem(1) resets all tabs, clears the scene icon's padding, swaps in tag_sn_a
     * and colors its label and overlay with selectedColor at 12sp. It does not call the listener,
     * so callers can preselect a tab without notifying it.
     */
    public void selectItem(int index) {
        currentIndex = index;
        resetItems();
        if (!compact) {
            imageViews.get(index).setPadding(0, 0, 0, 0);
        }
        switch (index) {
            case 0:
                devicesImage.setImageResource(R.drawable.tag_ep_a);
                devicesImage.setOverlayColor(selectedColor);

                devicesText.setTextColor(selectedColor);
                devicesText.setTextSize(12);
                break;
            case 1:
                sceneImage.setImageResource(R.drawable.tag_sn_a);
                sceneText.setTextColor(selectedColor);
                sceneText.setTextSize(12);
                sceneImage.setOverlayColor(selectedColor);
                break;
            case 2:
                serverImage.setImageResource(R.drawable.tag_sr_a);
                accountText.setTextColor(selectedColor);
                accountText.setTextSize(12);
                serverImage.setOverlayColor(selectedColor);
                break;
        }
    }

    public void setOnFootSelectListener(FootSelectListener selectListener) {
        this.selectListener = selectListener;
    }


    public LinearLayout getSceneLayout() {
        return sceneLayout;
    }

    /**
     * 按动画值从完整高度逐渐收起
     */
    public void setHideHeight(int height) {
        // The cast assumes the bar's parent is a LinearLayout; if there are no layout params yet,
        // nothing happens.
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        if (layoutParams != null) {
            int defaultPx = DensityUtil.dpToPx(getContext(), 50.0F);
            // Shrinks by the animated value: with a 150px full height, 60 gives 90px and state 2,
            // while 150 gives 0 and state 1.
            if (defaultPx > height) {
                layoutParams.height = defaultPx - height;
                state = 2;
            } else {
                layoutParams.height = 0;
                state = 1;
            }

            setLayoutParams(layoutParams);
        }
    }

    public LinearLayout getServerLayout() {
        return serverLayout;
    }


    /**
     * Grows to the animated value itself: with a 150px full height, 60 gives 60px and state 2. The
     * animator's last value, 150, reaches the else branch, which sets the full height and state 0.
     */
    public void setShowHeight(int height) {
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        if (layoutParams != null) {
            int defaultPx = DensityUtil.dpToPx(getContext(), 50.0F);
            if (defaultPx > height) {
                layoutParams.height = height;
                state = 2;
            } else {
                layoutParams.height = defaultPx;
                state = 0;
            }
            setLayoutParams(layoutParams);
        }
    }

    /**
     * 出现动画
     */
    public void animateShow() {
        // Only starts from the hidden state 1; state 2 means the bar is mid-animation or stopped
        // between heights, and 0 means it is already shown.
        if (state == 2 || state == 0) {
            return;
        }
        // Animates from 0 up to the full height in pixels over 300 ms; each value becomes the new
        // height via setShowHeight.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, DensityUtil.dpToPx(getContext(), 50.0F));
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer curVlaue = (Integer) animation.getAnimatedValue();
                setShowHeight(curVlaue);
            }
        });
        valueAnimator.start();
    }

    /**
     * 隐藏动画
     */
    public void animateHide() {
        // Only starts from the shown state 0; the bar shrinks from full height to 0 as the value
        // grows, with acceleration.
        if (state == 2 || state == 1) {
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, DensityUtil.dpToPx(getContext(), 50.0F));
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer curVlaue = (Integer) animation.getAnimatedValue();
                setHideHeight(curVlaue);
            }
        });
        valueAnimator.start();
    }

    public int getState() {
        return state;
    }

    @Override
    public void onClick(View view) {
        // Saved before the switch so the listener fires only on a real change; clicking the
        // current tab still restyles it but stays silent.
        int oldIndex = currentIndex;
        switch (view.getId()) {
            case R.id.foot_devices_llayout:
                currentIndex = 0;
                selectItem(0);
                break;
            case R.id.foot_scene_llayout:
                currentIndex = 1;
                selectItem(1);
                break;
            case R.id.foot_server_llayout:
                currentIndex = 2;
                selectItem(2);
                break;
        }

        if (selectListener != null && currentIndex != oldIndex) {
            selectListener.onFootItemSelected(currentIndex);
        }

    }
}
