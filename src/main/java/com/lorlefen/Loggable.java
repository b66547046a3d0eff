package com.lorlefen;

/**
 * An entry handed to LogDispatcher.log; PrettyLogger is one.
 */
public interface Loggable {
}
