package com.dy.ustc.sortlistviewdemo;

/**
 * View ids looked up in the contact row layout.
 */
public final class ViewIds {
	public static final int nameView = R.id.contact_name;
	public static final int letterView = R.id.contact_letter;
}
