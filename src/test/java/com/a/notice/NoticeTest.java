/*
 * Shows an alert-style Notice in a bare Activity and checks two things: once the main looper runs,
 * the notice is showing with its text in the message view over the alert colour, and 6 s of looper
 * time later it is gone.
 */
package com.a.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    @Test
    public void showsTheTextThenRemovesItAfterItsDuration() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Notice notice = Notice.make(activity, "no permission", Notice.STYLE_ALERT);
        notice.show();
        ShadowLooper.idleMainLooper();

        assertTrue(notice.isShowing());
        assertEquals("no permission", ((TextView) notice.getView().findViewById(android.R.id.message)).getText().toString());
        assertEquals(activity.getColor(StyleIds.alertBackground), ((ColorDrawable) notice.getView().getBackground()).getColor());

        // The notice's own duration must end within these 6000 ms.
        ShadowLooper.idleMainLooper(6000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(notice.isShowing());
    }
}
