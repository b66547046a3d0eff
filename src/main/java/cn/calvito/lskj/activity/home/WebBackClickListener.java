/*
 * Click listener that steps the serve fragment's web view back; it does nothing while that
 * fragment has not been created.
 */
package cn.calvito.lskj.activity.home;

import android.view.View;

class WebBackClickListener implements View.OnClickListener {
        final HomeActivity outer;

        WebBackClickListener(HomeActivity outer) {
            this.outer = outer;
        }

        @Override
        public void onClick(View v) {
            if (outer.serveFragment != null) {
                outer.serveFragment.webViewGoBack();
            }
        }
    }
