/*
 * Holds one integer animation resource identifier as a public constant.
 */
package com.calvito.lskj_base;

public final class AnimIds {
    public static final int defaultAnim = 2131623939;
}
