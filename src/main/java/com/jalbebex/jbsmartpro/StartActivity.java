/*
 * Splash screen that runs full screen, fades its layout from half to full opacity over 800 ms and
 * then opens MainActivity.
 */
package com.jalbebex.jbsmartpro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class StartActivity extends AppCompatActivity 
{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	
	
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏，隐藏屏幕顶部的状态栏
		
		View view = View.inflate(this, LayoutResources.activity_statrt, null);
		setContentView(view);
		
		AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
		
		anim.setDuration(800);// 设置动画显示时间
		view.startAnimation(anim);
		
		// redirectTo runs only when the animation ends, so the splash stays up for the full 800
		// ms.
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				//动画结束后进入跳转主页
				redirectTo();
			}
		});
	}
	
	final void redirectTo(){
		Intent i = new Intent(StartActivity.this, MainActivity.class);  
		startActivity(i);
		// Replaces the default transition with a fade; finish removes the splash, so Back does not
		// return to it.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}

}
