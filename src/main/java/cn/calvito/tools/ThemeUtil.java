/*
 * Stateless window and drawing helpers: status-bar colouring, recolouring the platform title view
 * of a dialog, and cutting a circle out of a bitmap. Each method is static and works only on its
 * arguments.
 */
package cn.calvito.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class ThemeUtil {

    /** Colours the status bar with the colour resource colorRes. */
    public static void setThemeStatusBar(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        // Translucent status has to be cleared and the system-bar background flag set, or the
        // window does not draw the colour set next.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    /** Colours the title of a shown dialog with the colour value color. */
    public static void setDialogTitleColor(AlertDialog dialog, int color) {
        // The title view is found by the platform's "alertTitle" id. If the dialog has no such
        // view, findViewById gives null and the colour is left unchanged.
        int titleId = dialog.getContext().getResources().getIdentifier("alertTitle", "id", "android");
        TextView title = (TextView) dialog.findViewById(titleId);
        if (title != null) {
            title.setTextColor(color);
        }
    }

    /** Crops the bitmap to the centred circle of its shorter side. */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // The shader is shifted so that the centred square starts at the origin. For example, a
        // 200x100 bitmap gives a size of 100 and an offset of -50 across and 0 down.
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
