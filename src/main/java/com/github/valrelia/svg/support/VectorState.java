/*
 * Holds the state shared by VectorDrawables created from it: spec, tint list and mode, mirroring
 * flag and changing configurations. newDrawable wraps this same instance, so those drawables share
 * one spec.
 */
package com.github.valrelia.svg.support;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

public class VectorState extends Drawable.ConstantState {

    VectorSpec vectorSpec;

    int changingConfigurations;
    boolean autoMirrored;
    Mode tintMode = VectorDrawable.TINT_MODE;
    ColorStateList tintList = null;

    VectorState(VectorState state) {
        if (state != null){
            // The spec is copied but the tint list is shared by reference; a null state leaves the
            // defaults and a null spec.
            vectorSpec = state.vectorSpec.copy();
            changingConfigurations = state.changingConfigurations;
            tintList = state.tintList;
            tintMode = state.tintMode;
            autoMirrored = state.autoMirrored;
        }
    }

    @Override
    public int getChangingConfigurations() {
        return changingConfigurations;
    }

    @NonNull
    @Override
    public Drawable newDrawable() {
        return new VectorDrawable(this);
    }
}
