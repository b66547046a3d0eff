/*
 * Exposes a VectorSpec as an Android Drawable. draw turns the bounds into a pixel size using the
 * canvas scale, moves and optionally mirrors the canvas, and calls the spec's drawWithTransform.
 * An explicit colour filter overrides the tint filter, which is rebuilt from the tint list when
 * the state, list or mode changes. The state is shared with drawables made from the same
 * ConstantState until mutate copies it.
 */
package com.github.valrelia.svg.support;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;

public class VectorDrawable extends Drawable {

    static final Mode TINT_MODE = Mode.SRC_IN;

    /**
     * Scratch objects reused on every draw so that reading the canvas matrix allocates nothing.
     */
    private final float[] matrixValues = new float[9];
    private final Matrix matrix = new Matrix();
    private final Rect bounds = new Rect();

    private VectorState vectorState;

    private boolean mutated;
    private ColorFilter colorFilter;
    /**
     * Filter built from the tint list's colour for the current state; it is null when no tint list
     * or mode is set.
     */
    private PorterDuffColorFilter tintFilter;

    public VectorDrawable(VectorState state) {
        vectorState = state;
        tintFilter = createTintFilter(state.tintList, state.tintMode);
    }

    private PorterDuffColorFilter createTintFilter(ColorStateList tint, Mode tintMode) {
        if (tint == null || tintMode == null) {
            return null;
        }
        // Colours missing for the current state fall back to transparent.
        final int color = tint.getColorForState(getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }

    private boolean isLayoutRtl() {
        // Mirroring happens only when auto-mirrored is set and the API level is 17 or higher. API
        // 23 and up checks the layout direction, while 17-22 mirror whenever auto-mirrored is set.
        if (!isAutoMirrored() || Build.VERSION.SDK_INT < 17) {
            return false;
        } else if (Build.VERSION.SDK_INT >= 23) {
            return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        } else {
            return true;
        }
    }

    public float getRotation() {
        return vectorState.vectorSpec.rotation;
    }

    public void setRotation(float rotation) {
        if (getRotation() == rotation){
            return;
        }
        // The spec may be shared with other drawables, so until mutate is called they also see the
        // new rotation.
        vectorState.vectorSpec.rotation = rotation;
        invalidateSelf();
    }

    public void setWidth(int width) {
        if (getIntrinsicWidth() == width){
            return;
        }
        vectorState.vectorSpec.width = width;
        // Bounds are reset to the new intrinsic size, which replaces any bounds set earlier.
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
        invalidateSelf();
    }

    public void setHeight(int height) {
        if (getIntrinsicHeight() == height){
            return;
        }
        vectorState.vectorSpec.height = height;
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        copyBounds(bounds);
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }

        // An explicit colour filter takes precedence; the tint filter applies only when none is
        // set.
        ColorFilter colorFilter = (this.colorFilter == null ? tintFilter : this.colorFilter);
        canvas.getMatrix(matrix);
        matrix.getValues(matrixValues);
        // Absolute values stop a flipped canvas from producing negative sizes.
        float canvasScaleX = Math.abs(matrixValues[Matrix.MSCALE_X]);
        float canvasScaleY = Math.abs(matrixValues[Matrix.MSCALE_Y]);
        float canvasSkewX = Math.abs(matrixValues[Matrix.MSKEW_X]);
        float canvasSkewY = Math.abs(matrixValues[Matrix.MSKEW_Y]);

        // When the canvas is skewed, its scale is ignored.
        if (canvasSkewX != 0 || canvasSkewY != 0) {
            canvasScaleX = canvasScaleY = 1.0f;
        }
        // For example, 24x24 bounds on a canvas scaled by 2.5 give 60x60, truncated toward zero.
        int scaleWidth = (int) (bounds.width() * canvasScaleX);
        int scaleHeight = (int) (bounds.height() * canvasScaleY);
        if (scaleWidth <= 0 || scaleHeight <= 0) {
            return;
        }
        // Saving here lets the restore undo the flip and the spec's rotate, translate and scale.
        int saveCount = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        // Translating by the width and then flipping horizontally maps x to width - x, which keeps
        // the mirrored image inside the bounds.
        if (isLayoutRtl()) {
            canvas.translate(bounds.width(), 0);
            canvas.scale(-1.0f, 1.0f);
        }
        // After the translate, content is drawn relative to the bounds' top-left corner, so
        // destRect moves to the origin.
        bounds.offsetTo(0, 0);
        vectorState.vectorSpec.drawWithTransform(canvas,scaleWidth, scaleHeight,
                colorFilter, bounds);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public int getAlpha() {
        // The cast truncates, so alpha 0.5 gives 127.
        return (int) (vectorState.vectorSpec.alpha * 255);
    }

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations() | vectorState.getChangingConfigurations();
    }

    @Override
    public ConstantState getConstantState() {
        // Recorded before the state is handed out, so drawables created from it report the same
        // configurations.
        vectorState.changingConfigurations = getChangingConfigurations();
        return vectorState;
    }

    @Override
    public int getIntrinsicHeight() {
        return vectorState.vectorSpec.height;
    }

    @Override
    public int getIntrinsicWidth() {
        return vectorState.vectorSpec.width;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isAutoMirrored() {
        return vectorState.autoMirrored;
    }

    @Override
    public boolean isStateful() {
        return super.isStateful()
                || (vectorState != null && vectorState.tintList != null
                && vectorState.tintList.isStateful());
    }

    @NonNull
    @Override
    public Drawable mutate() {
        // Runs only once. Copying the state also copies the spec without its delegate, so later
        // setter calls no longer reach drawables that share the original state.
        if (!mutated && super.mutate() == this) {
            vectorState = new VectorState(vectorState);
            mutated = true;
        }
        return this;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        VectorState state = vectorState;
        // Only tinted drawables react to state changes; returning true signals that the appearance
        // changed.
        if (state.tintList != null && state.tintMode != null) {
            tintFilter = createTintFilter(state.tintList, state.tintMode);
            invalidateSelf();
            return true;
        }
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        // The 0-255 value is stored as a fraction, so 255 becomes 1.0; the equality check goes
        // through getAlpha's truncation.
        if (getAlpha() == alpha){
            return;
        }
        vectorState.vectorSpec.alpha = alpha / 255f;
        invalidateSelf();
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        vectorState.autoMirrored = mirrored;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public void setTint(int color) {
        setTintList(ColorStateList.valueOf(color));
    }

    @Override
    public void setTintList(ColorStateList tint) {
        VectorState state = vectorState;
        // This is a reference comparison: passing the same list again does nothing, while an equal
        // new list rebuilds the filter.
        if (state.tintList != tint){
            state.tintList = tint;
            tintFilter = createTintFilter(tint, state.tintMode);
            invalidateSelf();
        }
    }

    @Override
    public void setTintMode(@NonNull Mode tintMode) {
        VectorState state = vectorState;
        if (state.tintMode != tintMode){
            state.tintMode = tintMode;
            tintFilter = createTintFilter(state.tintList, tintMode);
            invalidateSelf();
        }
    }
}
