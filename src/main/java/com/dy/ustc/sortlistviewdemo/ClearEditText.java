/*
 * An EditText that shows a clear icon on its right while it holds text, and empties itself when
 * that icon is tapped. Every constructor reaches initClearIcon, after which the text and focus
 * callbacks toggle the icon and onTouchEvent clears the text.
 */
package com.dy.ustc.sortlistviewdemo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 自定义View实现带清空按钮的EditText
 */
public class ClearEditText extends EditText implements TextWatcher,View.OnFocusChangeListener{

	private Drawable clearIcon;
	
	public ClearEditText(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		initClearIcon();
	}
	
	public ClearEditText(Context context){
		this(context,null);
	}
	
	public ClearEditText(Context context, AttributeSet attrs){
		this(context,attrs,android.R.attr.editTextStyle);
	}
	
	private void initClearIcon(){
		// Index 2 is the right drawable, so an icon set in the layout wins over the default one.
		clearIcon = getCompoundDrawables()[2];
		if(clearIcon == null){
			clearIcon = getResources().getDrawable(DrawableIds.clearIconRes);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they must be set to its
		// intrinsic size first.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),clearIcon.getIntrinsicHeight());
		
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}
	
	/**
	 * 点击右侧的清除按钮时，清除EditText内容
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(getCompoundDrawables()[2] != null){
			if(event.getAction() == MotionEvent.ACTION_UP){
				// The tap must land in the icon's strip just left of the right padding: width 400,
				// padding 10 and icon 40 give 350 < x < 390.
				boolean isInnderWidth = (event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()))
						&& (event.getX() < (getWidth() - getPaddingRight()));
				if(isInnderWidth){
					// Setting empty text fires onTextChanged, which then hides the icon.
					setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}
	
	protected void setClearIconVisible(boolean visible){
		Drawable right = visible?clearIcon:null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	
	/**
	 * 当ClearEditText焦点发生变化的时候，输入长度为0时不显示删除图标，
	 * 反之当输入长度大于0时显示删除图标
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setClearIconVisible(hasFocus && getText().length() > 0);
	}

	
	/**
	 * 当输入框内容改变的时候回调此方法
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setClearIconVisible(s.length()>0);
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}



}
