/*
 * Background resource ids used by Notice's three predefined NoticeStyle constants.
 */
package com.a.notice;

public final class StyleIds {
    public static final int alertBackground = 2131099676;
    public static final int infoBackground = 2131099719;
    public static final int confirmBackground = 2131099772;
}
