/*
 * An empty final class with no fields or methods.
 */
package cn.brarilin.attr;

public final class BrarilinAttrs {
}
