/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package cn.calvito.tuya.camera;

public final class Placeholder {
}
