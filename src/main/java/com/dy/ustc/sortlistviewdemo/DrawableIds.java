/*
 * Names the drawable resource ids used by ClearEditText and SideBar in one place.
 */
package com.dy.ustc.sortlistviewdemo;

/**
 * Drawable图片资源索引
 */
public final class DrawableIds {
	public static final int clearIconRes = R.drawable.emotionstore_progresscancelbtn;
	public static final int sideBarBgRes = R.drawable.sidebar_background;
}
