// Stand-in for the first-run guide library (NewbieGuide): the builder, under the short names the
// app calls. e.a(activity) starts one; a(label) names it (a label is shown once per install);
// a(view, type) adds a highlight; a(layout, ids) is the hint layout on top of the mask;
// a(color) the mask colour; a() builds the guide.
package com.app.hubert.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class e {
    final Activity activity;
    String label = "";
    final List<HighLight> highLights = new ArrayList<>();
    int layoutId;
    int maskColor = Color.argb(176, 0, 0, 0);

    private e(Activity activity) {
        this.activity = activity;
    }

    public static e a(Activity activity) {
        return new e(activity);
    }

    public e a(String label) {
        this.label = label;
        return this;
    }

    public e a(View view, HighLight.Type type) {
        highLights.add(new HighLight(view, type));
        return this;
    }

    /**
     * clickToDismissIds is ignored in this stub; in NewbieGuide a click on a view with one of
     * these ids removes the guide.
     */
    public e a(int layoutId, int[] clickToDismissIds) {
        this.layoutId = layoutId;
        return this;
    }

    public e a(int maskColor) {
        this.maskColor = maskColor;
        return this;
    }

    public b_2 a() {
        return new b_2(this);
    }
}
