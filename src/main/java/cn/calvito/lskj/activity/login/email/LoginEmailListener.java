/*
 * Empty interface used as the listener type held by LoginEmailView; it declares no methods.
 */
package cn.calvito.lskj.activity.login.email;

public interface LoginEmailListener {
}
