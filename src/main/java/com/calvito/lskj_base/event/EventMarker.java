/*
 * Empty class with no fields or methods, so only its type can carry meaning.
 */
package com.calvito.lskj_base.event;

public class EventMarker {
}
