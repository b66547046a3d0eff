// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview, not served by a registry):
// only the members the app calls, written from its callers.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
