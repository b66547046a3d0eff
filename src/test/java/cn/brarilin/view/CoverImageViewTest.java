/*
 * Robolectric test of CoverImageView's overlay. A drawable records its colour filter at draw time,
 * which shows whether the view tinted it. The last check shows the filter is gone again once
 * drawing ends.
 */
package cn.brarilin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoverImageViewTest {
    /** Records the colour filter that is set while the view draws it. */
    static class RecordingDrawable extends ColorDrawable {
        ColorFilter seen;
        RecordingDrawable() { super(0xff336699); }
        /**
         * The filter is captured before the base draw, because the view's tint is only set while
         * drawing.
         */
        @Override public void draw(Canvas canvas) { seen = getColorFilter(); super.draw(canvas); }
    }

    @Test
    public void overlayTintsOnlyWhileDrawing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoverImageView view = new CoverImageView(activity, null);
        RecordingDrawable drawable = new RecordingDrawable();
        drawable.setBounds(0, 0, 10, 10);
        view.setImageDrawable(drawable);
        // layout gives the view the same 10x10 area as the drawable's bounds and the bitmaps it is
        // drawn into.
        view.layout(0, 0, 10, 10);

        view.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertNull("no overlay colour, no tint", drawable.seen);

        view.setOverlayColor(0x80ff0000);
        view.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertNotNull(drawable.seen);
        assertEquals(null, drawable.getColorFilter());
    }
}
