/*
 * Declares a final class that holds no members.
 */
package cn.calvito.lskj;

public final class AppConstants {
}
