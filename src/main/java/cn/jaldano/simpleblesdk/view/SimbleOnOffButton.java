/*
 * Builds a two-part switch from a layout holding an on TextView and an off TextView, and routes
 * their clicks to one OnOffClickListener. All three constructors end in initView. initView
 * inflates the layout into this LinearLayout and makes the widget itself the click listener of
 * both texts. onClick tells the texts apart by view id and calls onOnClick or onOffClick.
 */
package cn.jaldano.simpleblesdk.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jaldano.simpleblesdk.IdRes2;
import cn.jaldano.simpleblesdk.LayoutRes2;

/**
 * 开关按钮组件
 */

public class SimbleOnOffButton extends LinearLayout implements View.OnClickListener {

    private View rootView;
    private TextView onButton, offButton;

    public SimbleOnOffButton(Context context) {
        this(context, null);
    }

    public SimbleOnOffButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimbleOnOffButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's views as children, so the returned
        // root is this widget and the lookups search its subtree.
        rootView = inflate(getContext(), LayoutRes2.onOffButton, this);
        onButton = (TextView) rootView.findViewById(IdRes2.onButton);
        offButton = (TextView) rootView.findViewById(IdRes2.offButton);
        onButton.setOnClickListener(this);
        offButton.setOnClickListener(this);
    }

    private OnOffClickListener listener;

    public void setOnOffListener(OnOffClickListener l) {
        listener=l;

    }

    @Override
    public void onClick(View view) {
        // Clicks arriving before a listener is set are dropped.
        if (view.getId() == IdRes2.onButton) {
            if (listener != null)
                listener.onOnClick();
        } else if (view.getId() == IdRes2.offButton) {
            if (listener != null)
                listener.onOffClick();
        }
    }
}
