/*
 * Wraps a FloatingActionButton made from a label and an icon resource, with white normal and light
 * grey pressed colours. A click first calls the subclass's onClick, then collapses the
 * FloatingActionsMenu holding the button, if any.
 */
package cn.calvito.bpmodule.bean;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

public abstract class FabItem {
    FloatingActionButton button;
    String label;
    int iconRes;

    public FabItem(Context context, String label, int iconRes) {
        this.label = label;
        this.iconRes = iconRes;
        button = new FloatingActionButton(context);
        button.setColorNormal(Color.parseColor("#ffffff"));
        button.setColorPressed(Color.parseColor("#e5e5e5"));
        // An icon resource of 0 means no icon is set.
        if (iconRes != 0) {
            button.setIcon(iconRes);
        }
        // A null or empty label leaves the button without a title.
        if (label != null && !label.equals("")) {
            button.setTitle(label);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FabItem.this.onClick(view);
                // The menu collapses only when the button sits directly inside a
                // FloatingActionsMenu, and only after the subclass's onClick has run. A button
                // with no parent, or a different parent, is left as is.
                if (button.getParent() != null && button.getParent() instanceof FloatingActionsMenu) {
                    FloatingActionsMenu menu = ((FloatingActionsMenu) button.getParent());
                    menu.collapse();
                }
            }
        });
    }

    public FloatingActionButton getButton() {
        return button;
    }

    public abstract void onClick(View v);
}
