/*
 * Orders contacts by sort key: "@" comes before everything, "#" after everything, and other keys
 * follow String.compareTo. Null contacts sort first.
 */
package com.dy.ustc.sortlistviewdemo;

import java.util.Comparator;

public class SortKeyComparator implements Comparator {


  public int compareContacts(Contact o1, Contact o2) {
    if (o1 == null && o2 == null) {
      return 0;
    } else if (o1 == null) {
      return -1;
    } else if (o2 == null) {
      return 1;
    }
    // For example, ("@", "B") gives -1, ("#", "B") gives 1 and ("A", "B") gives -1; a null sort
    // key throws NullPointerException.
    if (!o1.getSortKey().equals("@")) {
      if (o2.getSortKey().equals("#")) {
        return o1.getSortKey().equals("#") ? 0 : -1;
      } else if (!o1.getSortKey().equals("#")) {
        if (o2.getSortKey().equals("@")) {
          return 1;
        } else {
            return o1.getSortKey().compareTo(o2.getSortKey());
        }
      } else {//对是#号的处理
        return 1;
      }
    } else { // 对是@的处理
      return o2.getSortKey().equals("@") ? 0 : -1;
    }
  }

  @Override
  public int compare(Object lhs, Object rhs) {
    return compareContacts((Contact)lhs, (Contact)rhs);
  }
}
