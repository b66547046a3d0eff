package com.calvito.lskj_base.helper;

import java.util.Comparator;

/**
 * String length comparator.
 * <p>
 * Longer strings are less than shorter (descending order).
 */
public class LengthComparator implements Comparator {

    /**
     * Nulls sort before any string. Non-null strings sort longest first, and equal lengths tie, so
     * "abc" comes before "ab".
     */
    public int compareLength(String a, String b) {
        if (a == null && b == null) {
            return 0;
        } else if (a == null) {
            // a is less than b
            return -1;
        } else if (b == null) {
            // a is greater than b
            return 1;
        } else {
            // Descending order: longer strings sort first
            if (a.length() > b.length()) {
                return -1;
            } else if (b.length() > a.length()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Arguments that are not Strings throw ClassCastException.
        return compareLength((String) o1, (String) o2);
    }

}
