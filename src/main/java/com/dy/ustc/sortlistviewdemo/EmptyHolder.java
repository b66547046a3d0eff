package com.dy.ustc.sortlistviewdemo;

/**
 * 空holder类
 */
public final class EmptyHolder {
}
