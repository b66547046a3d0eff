/*
 * Declares an empty final class with no members.
 */
package cn.calvito.theme;

public final class ThemeConstants {
}
