/*
 * Declares an empty final class with no fields or methods.
 */
package cn.calvito.bpmodule;

public final class BpModuleReserved {
}
