/*
 * A step-indicator row: a CheckBox shows the step number and a TextView the step text, both
 * inflated from layout_item_step into this LinearLayout. The checked field holds the state, and
 * taps on the box reset it to that value, so only setCheck or the stepCheck attribute can change
 * it. The text is colorPrimary when checked and txt_grey otherwise.
 */
package com.lorreno.demo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.demo.AppResources;

public class StepView extends LinearLayout {
    private View rootView;
    private CheckBox checkBox;
    private TextView contentText;

    /**
     * Builds the views without reading attributes, so checked stays false and no number, text or
     * colour is applied.
     */
    public StepView(Context context) {
        super(context);
        initViews();
    }

    public StepView(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        applyAttributes(attrs);
    }

    public StepView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    private void initViews(){
        rootView = View.inflate(getContext(), AppResources.layout.layout_item_step,this);
        checkBox = (CheckBox) rootView.findViewById(AppResources.id.cb_step_item);
        contentText = (TextView) rootView.findViewById(AppResources.id.tv_step_content);
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击时恢复为当前状态，不允许手动切换
                checkBox.setChecked(checked);
            }
        });
    }

    /**
     * Its initializer runs after super() returns and before the constructor bodies call initViews
     * or applyAttributes.
     */
    private boolean checked = false;
    /**
     * The views are inflated first because every following step writes into checkBox or
     * contentText. A missing stepCheck defaults to false, and the TypedArray is recycled once all
     * reads are done.
     */
    private void applyAttributes(AttributeSet attrs){
        initViews();
        TypedArray ty = getContext().obtainStyledAttributes(attrs, AppResources.styleable.StepView);
        checkBox.setText(ty.getString(AppResources.styleable.StepView_stepNum));
        checked = ty.getBoolean(AppResources.styleable.StepView_stepCheck,false);
        checkBox.setChecked(checked);
        contentText.setText(ty.getString(AppResources.styleable.StepView_stepContent));
        if (checked){
            contentText.setTextColor(getResources().getColor(AppResources.color.colorPrimary));
        }else {
            contentText.setTextColor(getResources().getColor(AppResources.color.txt_grey));
        }
        ty.recycle();
    }

    /**
     * Applies the same colour choice as applyAttributes, so a view set from code matches one set
     * from XML.
     */
    public void setCheck(boolean check){
        checked = check;
        checkBox.setChecked(checked);
        if (checked){
            contentText.setTextColor(getResources().getColor(AppResources.color.colorPrimary));
        }else {
            contentText.setTextColor(getResources().getColor(AppResources.color.txt_grey));
        }
    }


}
