/*
 * LogAdapter with no members, supplied by PrettyLoggerConfigBuilder.build when no adapter was set.
 */
package com.lorlefen;

public class DefaultLogAdapter implements LogAdapter {
}
