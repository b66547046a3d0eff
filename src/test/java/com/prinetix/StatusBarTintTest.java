/*
 * Checks StatusBarTint on a plain activity whose window has FLAG_TRANSLUCENT_STATUS: building it
 * must add exactly one child to the decor view, hidden at first and as tall as the platform's
 * status_bar_height dimension, and setTintVisible(true) must show it.
 */
package com.prinetix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusBarTintTest {
    @Test
    public void translucentStatusBarGetsATintViewThatShowsOnRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The count is taken first so the added view can be found at index before, at the end of
        // the decor's children.
        int before = decor.getChildCount();
        // The flag is set before the tint is built, which is the only order this test covers.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        StatusBarTint tint = new StatusBarTint(activity);
        assertEquals(before + 1, decor.getChildCount());
        android.view.View bar = decor.getChildAt(before);
        assertEquals(android.view.View.GONE, bar.getVisibility());
        // The expected height is read from the "android" package's resources, the same value the
        // device reports.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertEquals(activity.getResources().getDimensionPixelSize(id), bar.getLayoutParams().height);
        tint.setTintVisible(true);
        assertEquals(android.view.View.VISIBLE, bar.getVisibility());
    }
}
