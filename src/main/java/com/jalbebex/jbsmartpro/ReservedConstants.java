/*
 * Final class with no members; it holds no constants at all.
 */
package com.jalbebex.jbsmartpro;

public final class ReservedConstants {
}
