/*
 * An empty final class that declares no constants or other members.
 */
package cn.calvito.ttlock;

public final class ConstantsHolder {
}
