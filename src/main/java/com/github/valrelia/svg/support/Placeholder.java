/*
 * Declares an empty final class with no fields or methods.
 */
package com.github.valrelia.svg.support;

public final class Placeholder {
}
