// Stand-in for the first-run guide library (NewbieGuide): one built guide, under the short names
// the app calls. b() shows it over the activity's window (once per label: the shown labels are kept
// in the shared preferences file "NewbieGuide"); a tap removes it. a() is its list of highlights,
// a(listener) its listener.
package com.app.hubert.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public class b_2 {
    private final e builder;
    private f listener;
    private FrameLayout layout;

    b_2(e builder) {
        this.builder = builder;
    }

    public List<HighLight> a() {
        return builder.highLights;
    }

    public void a(f listener) {
        this.listener = listener;
    }

    public void b() {
        SharedPreferences prefs = builder.activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        if (prefs.getBoolean(builder.label, false)) {
            return;
        }
        prefs.edit().putBoolean(builder.label, true).apply();
        final ViewGroup decor = (ViewGroup) builder.activity.getWindow().getDecorView();
        layout = new FrameLayout(builder.activity) {
            private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void dispatchDraw(Canvas canvas) {
                int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
                canvas.drawColor(builder.maskColor);
                clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                int[] origin = new int[2];
                getLocationInWindow(origin);
                for (HighLight highLight : builder.highLights) {
                    if (highLight.view == null) {
                        continue;
                    }
                    int[] at = new int[2];
                    highLight.view.getLocationInWindow(at);
                    RectF rect = new RectF(at[0] - origin[0], at[1] - origin[1],
                            at[0] - origin[0] + highLight.view.getWidth(), at[1] - origin[1] + highLight.view.getHeight());
                    if (highLight.type == HighLight.Type.RECTANGLE) {
                        canvas.drawRect(rect, clear);
                    } else if (highLight.type == HighLight.Type.CIRCLE) {
                        canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2, clear);
                    } else {
                        canvas.drawOval(rect, clear);
                    }
                }
                canvas.restoreToCount(saved);
                super.dispatchDraw(canvas);
            }
        };
        layout.setWillNotDraw(false);
        if (builder.layoutId != 0) {
            LayoutInflater.from(builder.activity).inflate(builder.layoutId, layout, true);
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(layout);
                if (listener != null) {
                    listener.b(b_2.this);
                }
            }
        });
        decor.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.a(this);
        }
    }
}
