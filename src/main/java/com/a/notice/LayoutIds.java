/*
 * Holds the layout resource id that Notice.make inflates when no other layout is given.
 */
package com.a.notice;

public final class LayoutIds {
	public static final int defaultLayout = 2131427464;
}
