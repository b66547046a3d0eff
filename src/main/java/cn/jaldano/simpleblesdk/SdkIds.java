/*
 * An empty final class with no fields or methods.
 */
package cn.jaldano.simpleblesdk;

public final class SdkIds {
}
