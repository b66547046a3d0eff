/*
 * Declares an empty final class with no fields or methods.
 */
package com.calvito.lskj_base;

public final class Placeholder {
}
