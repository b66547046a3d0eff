/*
 * Keeps render-cache bookkeeping for delegates. The cache counts as valid only when it is not
 * marked dirty and the spec's alpha still equals the alpha recorded by the last updateCache call.
 */
package com.github.valrelia.svg.support;

public abstract class CachedDelegate extends Delegate {

    protected boolean dirty;
    protected float cachedAlpha;

    public CachedDelegate(VectorSpec spec) {
        super(spec);
    }

    protected void updateCache(){
        cachedAlpha = spec.alpha;
        dirty = false;
    }

    protected boolean isTranslucent() {
        return spec.alpha < 1.0f;
    }

    protected boolean isCacheValid() {
        return !dirty && cachedAlpha == spec.alpha;
    }
}
