package com.bigkoo.pickerview.listener;

/** Stand-in for the picker library (not served): told when a picker closes. */
public interface OnDismissListener {
    void onDismiss(Object o);
}
