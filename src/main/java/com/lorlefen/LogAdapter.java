/*
 * Marker type with no methods; PrettyLoggerConfig holds one instance of it.
 */
package com.lorlefen;

public interface LogAdapter {
}
