/*
 * Empty interface that the login presenter holds through setCallback.
 */
package cn.calvito.lskj.activity.login;

public interface LoginCallback {
}
