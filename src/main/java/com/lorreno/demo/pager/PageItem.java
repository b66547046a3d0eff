/*
 * Supplies the single View that PageAdapter adds for a page.
 */
package com.lorreno.demo.pager;

import android.view.View;

/** One page of a PageAdapter. */
public interface PageItem {
    View getView();
}
