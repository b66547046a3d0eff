package com.lorlefen;

/**
 * The settings a logger is built with; PrettyLoggerConfig is one.
 */
public interface LogOptions {
}
