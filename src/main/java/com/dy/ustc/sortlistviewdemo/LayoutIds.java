/*
 * Names the layout resource ids, such as the contact row that ContactAdapter inflates.
 */
package com.dy.ustc.sortlistviewdemo;

/**
 * 布局文件索引
 */
public final class LayoutIds {

	public static final int secondaryLayout = R.layout.secondary_main;
	public static final int contactItemLayout = R.layout.contact_item;
}
