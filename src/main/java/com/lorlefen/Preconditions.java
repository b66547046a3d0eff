/*
 * Null check that returns its argument, so callers can validate a value and pass it on in one
 * expression.
 */
package com.lorlefen;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

final class Preconditions {

    @NonNull
    static <T> T requireNonNull(@Nullable T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }
}
