/*
 * A vertical index bar that draws the 27 entries of LETTERS top to bottom and turns touches into
 * letter selections. dispatchTouchEvent maps the finger's y to an index, reports each new letter
 * to the listener and hint view, and stores it in selectedIndex for onDraw to highlight. Lifting
 * the finger clears the selection.
 */
package com.dy.ustc.sortlistviewdemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引栏，显示A-Z索引
 */
public class SideBar extends View{


	public static String[] LETTERS = new String[]{"A", "B", "C", "D", "E","F","G",
			"H", "I", "J", "K", "L", "M","N", "O", "P", "Q","R","S", "T", "U", "V", "W",
			"X","Y","Z","#"};			//显示在右侧的索引字母列表

	public SideBar(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	public SideBar(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	public SideBar(Context context){
		super(context);
	}

	/**
	 * textColor and selectedColor start at 0, which Android reads as fully transparent, so the
	 * letters stay invisible until the setters are called.
	 */
	private int textColor;			//字母的颜色
	private Paint paint = new Paint();
	private TextView hintView;  	//显示用户按下的是哪个字母的

	private LetterChangeListener listener;
	private int selectedIndex = -1;			//被选中字母的下标
	private int selectedColor;

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		invalidate();
	}

	public void setHintView(TextView hintView) {
		this.hintView = hintView;
	}

	public void setOnLetterChangeListener(LetterChangeListener letterChangeListener) {
		this.listener = letterChangeListener;
	}

	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		final float touchedY = event.getY();
		final int oldSelectedIndex = selectedIndex;
		final LetterChangeListener currentListener = listener;
		// y is scaled to a slot: height 540 and y 100 give (100 / 540) * 27 = 5.0, which is index
		// 5, "F".
		final int newSelectedIndex = (int)( ( touchedY / getHeight() ) * LETTERS.length );

		switch (action){
			case MotionEvent.ACTION_UP:
				setBackgroundDrawable(new ColorDrawable(0x00000000));
				selectedIndex = -1;
				invalidate();
				if (hintView != null){
					hintView.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				setBackgroundResource(DrawableIds.sideBarBgRes);
				// Only a change of slot notifies, so a drag fires once per letter crossed, not
				// once per move event; an index outside 0..26, as when dragging past the bar, is
				// ignored.
				if(oldSelectedIndex != newSelectedIndex){
					if(newSelectedIndex >= 0 && newSelectedIndex < LETTERS.length){
						if(currentListener != null){
							currentListener.onLetterChanged(LETTERS[newSelectedIndex]);
						}
						if(hintView != null){
							hintView.setText(LETTERS[newSelectedIndex]);
							hintView.setVisibility(View.VISIBLE);
						}
						selectedIndex = newSelectedIndex;
						invalidate();
					}
				}
				break;
		}
		// Consuming every event keeps the whole gesture, including the final up, coming to this
		// view.
		return true;
	}


	/**
	 * 绘制索引字母
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		int singleHeight = height / LETTERS.length;
		for(int i = 0; i < LETTERS.length; i++){
			paint.setColor(textColor);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(20);
			//选中的状态
			if(i == selectedIndex){
				paint.setColor(selectedColor);
				paint.setFakeBoldText(true);
			}
			//x坐标等于中间-字符串宽度的一半.
			float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
			// Each letter's baseline sits at the bottom of its slot: height 540 gives 20 px slots,
			// so "A" is drawn at y 20 and "#" at 540.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
			// Resetting stops the selected color and fake bold from carrying over to the next
			// letter.
			paint.reset();//重置画笔
		}

	}



}
