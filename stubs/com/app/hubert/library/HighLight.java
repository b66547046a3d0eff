// Stand-in for the first-run guide library (NewbieGuide, package com.app.hubert.library), which no
// reachable registry serves. Own code written from the app's calls: a view to cut out of the mask
// and the shape of the hole.
package com.app.hubert.library;

import android.view.View;

public class HighLight {
    public enum Type {
        CIRCLE, RECTANGLE, OVAL
    }

    final View view;
    final Type type;

    public HighLight(View view, Type type) {
        this.view = view;
        this.type = type;
    }
}
