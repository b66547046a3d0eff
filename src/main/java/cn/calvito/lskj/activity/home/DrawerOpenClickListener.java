/*
 * Click listener that opens the HomeActivity drawer from the left edge; it holds the activity only
 * to reach drawerLayout.
 */
package cn.calvito.lskj.activity.home;

import android.view.Gravity;
import android.view.View;

class DrawerOpenClickListener implements View.OnClickListener {
        final HomeActivity outer;

        DrawerOpenClickListener(HomeActivity outer) {
            this.outer = outer;
        }

        @Override
        public void onClick(View v) {
            outer.drawerLayout.openDrawer(Gravity.LEFT);
        }
    }
