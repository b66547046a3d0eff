/*
 * Collects overlays built from highlight lists and shows them one after another on an activity.
 * Each add call builds one b_2 overlay and appends it. show then attaches an f callback to each
 * overlay whose b method calls b() on the next overlay, and the guide's listener hears onStart
 * from the first overlay and onFinish from the last. Overlays must be added before show is called.
 */
package com.calvito.lskj_base.helper;

import android.app.Activity;
import android.graphics.Color;

import com.app.hubert.library.HighLight;
import com.app.hubert.library.b_2;
import com.app.hubert.library.e;
import com.app.hubert.library.f;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Multi-step highlight guide overlay controller.
 * <p>
 * Adds sequential highlight groups and auto-chains them for a walkthrough.
 */
public class HighlightGuide {
    private final String tagPrefix;
    /**
     * Held weakly so the guide does not keep the activity alive; addHighlightList needs it still
     * present.
     */
    private WeakReference<Activity> activityRef;
    List<b_2> overlays;
    GuideCallback listener;

    /**
     * Black at alpha 200 of 255, applied to every overlay added after it is set.
     */
    private int maskColor = Color.argb(200, 0, 0, 0);

    public HighlightGuide(Activity activity, String tagPrefix) {
        activityRef = new WeakReference<>(activity);
        this.tagPrefix = tagPrefix;
        overlays = new ArrayList<>();
    }

    public void show() {
        // With no overlays nothing starts and the listener is never called.
        if (overlays.size() <= 0) {
            return;
        }
        for (int i = 0; i < overlays.size(); i++) {
            // Copied into a final local so each anonymous callback keeps its own position in the
            // list.
            final int index = i;
            overlays.get(i).a(new f() {
                @Override
                public void a(b_2 overlay) {
                    // The listener is read when the callback runs, so it may be set after show.
                    if (index == 0 && listener != null) {
                        listener.onStart();
                    }
                }

                @Override
                public void b(b_2 overlay) {
                    if (index + 1 == overlays.size()) {
                        if (listener != null) {
                            listener.onFinish();
                        }
                        return;
                    }
                    overlays.get(index + 1).b();
                }
            });
        }
        overlays.get(0).b();
    }

    public void addHighlightList(int rid, List<HighLight> highLightList) {
        // The tag is tagPrefix plus the current count, e.g. prefix "home" gives "home0", then
        // "home1", so each overlay gets a distinct tag.
        b_2 overlay = e.a(activityRef.get()).a(tagPrefix + overlays.size())
                .a(rid, new int[0])
                .a(maskColor)
                .a();
        for (HighLight highLight : highLightList) {
            overlay.a().add(highLight);
        }
        addOverlay(overlay);
    }

    public void addHighlights(int rid, HighLight... hightlightSet) {
        // An empty set adds no overlay.
        if (hightlightSet.length > 0) {
            List<HighLight> highLightList = new ArrayList<>();
            highLightList.addAll(Arrays.asList(hightlightSet));
            addHighlightList(rid, highLightList);
        }
    }


    public void addOverlay(b_2 overlay) {
        overlays.add(overlay);
    }

    public void setListener(GuideCallback listener) {
        this.listener = listener;
    }
}
