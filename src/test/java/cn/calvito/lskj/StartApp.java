/*
 * Runs the app's start once, outside the suite, printing each screen's texts and saving a picture
 * of the last one. start() begins by starting CloudServer on the port of the cloud.url property
 * and granting the permissions. It then resolves the launcher activity and builds it, and
 * nextScreen() polls the shadow application for the intent each screen starts next. show() and
 * save() both go through layout(), which sizes the window to a fixed 1080x1920 so that visibility
 * and drawing are real. The server is stopped in finally even when a screen throws.
 */
package cn.calvito.lskj;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanofen.config.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.List;

import standin.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test suite):
 * {@code mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 * Robolectric creates the manifest's Application; the cloud stand-in is started first (the
 * surefire settings point the app at it); the activity that answers the MAIN/LAUNCHER intent is
 * started, and so is each screen the app then opens by itself. For each screen it prints the
 * visible texts, and it saves a PNG of the last one (target/start-screen.png, or -Dstart.png=FILE).
 * The permissions the splash asks for count as granted, as after a first run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before any activity is built, so the app's requests during the run find the
        // server listening.
        CloudServer cloud = new CloudServer(URI.create(System.getProperty("cloud.url")).getPort(), ApiConfig.appSecret);
        cloud.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                    "com.android.launcher.permission.INSTALL_SHORTCUT");
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
            // get(0) throws IndexOutOfBoundsException if nothing answers the launcher intent;
            // otherwise the first match becomes the explicit component that the loop loads by
            // class name.
            intent.setClassName(app, launchers.get(0).activityInfo.name);
            Activity screen = null;
            // At most three screens are built, and the loop also ends when nextScreen() returns
            // null; screen is left as the last one built, which save() draws.
            for (int i = 0; i < 3 && intent != null; i++) {
                // The class named by the intent is loaded and built through setup(), and the
                // intent is passed on so the screen sees its extras.
                screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
                show(screen);
                intent = nextScreen(app);
            }
            save(screen);
        } finally {
            cloud.stop();
        }
    }

    /** Waits up to 5 s (the splash waits 2.2 s on a worker thread) for the app to open a screen. */
    private static Intent nextScreen(Application app) throws InterruptedException {
        // 100 rounds with 50 ms sleeps give about 5 s of real time. Each round first runs what
        // worker threads posted to the main looper, because a start posted there appears only
        // after the looper runs it.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            // Intents without a component are skipped, because the caller loads the next screen
            // from the component's class name.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void show(Activity activity) {
        // Pending main-looper work runs first, so views filled by posted callbacks already hold
        // their texts.
        ShadowLooper.idleMainLooper();
        View root = layout(activity);
        System.out.println("== " + activity.getClass().getName());
        printTexts(root);
    }

    private static View layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int width = 1080, height = 1920;
        // EXACTLY specs force the decor view to 1080x1920 whatever its layout params; without this
        // pass the views keep zero size and the drawing would be empty.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        return root;
    }

    private static void printTexts(View view) {
        // A view that is not shown hides its whole subtree, so the recursion stops here.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // The text wins over the hint; an empty field with hint "Phone" prints "  [Phone]".
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("  [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(Activity activity) throws Exception {
        View root = layout(activity);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A white fill comes first, so transparent parts of the window come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File png = new File(System.getProperty("start.png", "target/start-screen.png")).getAbsoluteFile();
        // Making the path absolute first keeps getParentFile() non-null for a bare file name, and
        // mkdirs() creates missing folders.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png);
    }
}
