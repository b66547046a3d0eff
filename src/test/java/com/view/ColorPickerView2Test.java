/*
 * Drives ColorPickerView2 with synthetic touches on a 1080 px square view: a down-up on the colour
 * ring and then a down-up at the centre must yield exactly touch, one move and one commit, in that
 * order, both carrying the ring's colour.
 */
package com.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerView2Test {
    static MotionEvent touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and position vary.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void dragOnTheWheelPicksAColourAndATapInTheCentreCommitsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColorPickerView2 view = new ColorPickerView2(activity, null);
        // Measured EXACTLY at 1080 both ways, which puts the view's centre at 540,540 before the
        // 25 px shift. The view is only measured, never laid out.
        int size = MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY);
        view.measure(size, size);
        // Callbacks are recorded in arrival order; the assertion compares the List's toString
        // form.
        final List<String> heard = new ArrayList<>();
        view.setOnColorChangedListener(new ColorPickerListener() {
            public void isTouch() {
                heard.add("touch");
            }

            public void onMoveChanged(int color) {
                heard.add("move " + Integer.toHexString(color));
            }

            public void colorChanged(int color) {
                heard.add("commit " + Integer.toHexString(color));
            }
        });
        // The ring's centreline is at radius 328 for a 1080 px view; angle 0 is red. The view's
        // origin is shifted up 25 px.
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 540 + 328, 540 - 25));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 540 + 328, 540 - 25));
        // The centre touch follows the ring touch. The expected list holds only one "touch" entry
        // across both presses, and ffff0000 is Integer.toHexString of opaque red.
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 540, 540 - 25));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 540, 540 - 25));
        assertEquals("[touch, move ffff0000, commit ffff0000]", heard.toString());
    }
}
