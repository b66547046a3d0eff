/*
 * Holds one constant that copies R.layout.bp_splash under a shorter name.
 */
package cn.calvito.bpmodule;

/**
 * The module's layout ids under the names its splash screen reads.
 */
public final class LayoutRes {
    public static final int splash = R.layout.bp_splash;
}
