/*
 * Orders strings longest first, used to sort light name variants. A null comes before any string,
 * and equal lengths return 0, so the sort keeps their existing order.
 */
package cn.calvito.voice.rule;

import java.util.Comparator;

final class LightNameComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        // A non-String argument fails the cast with ClassCastException.
        return compareByLength((String) o1, (String) o2);
    }

    //字符串长度倒序
    public int compareByLength(String o1, String o2) {
        if (o1 == null && o2 == null) {
            return 0;
        }
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }
        if (o1.length() > o2.length()) {
            return -1;
        } else if (o2.length() > o1.length()) {
            return 1;
        }
        return 0;
    }
}
