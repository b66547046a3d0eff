/*
 * Receives the serve fragment's report on whether its content can navigate back and passes the
 * unboxed value on to the activity's setBackNavigation. No state is kept between calls.
 */
package cn.calvito.lskj.activity.home;

import cn.calvito.lskj.fragment.serve.ServeFragment2.OnCanGoBackListener;

/**
 * Passes the serve fragment's can-go-back state to the activity.
 */
class ServeCanGoBackListener implements OnCanGoBackListener {
    final HomeActivity activity;

    ServeCanGoBackListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onCanGoBack(Boolean bool) {
        // bool must be non-null. Unboxing a null throws.
        this.activity.setBackNavigation(bool.booleanValue());
    }
}
