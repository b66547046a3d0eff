/*
 * Marker interface with no methods, used as the bound for presenter and activity view types.
 */
package com.calvito.lskj_base.mvp.b;

public interface MvpView {

}
