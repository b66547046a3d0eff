/*
 * Callback that SideBar invokes with the newly touched index letter, once per change.
 */
package com.dy.ustc.sortlistviewdemo;

/**
 * 右侧字母改变时的监听器
 */
public interface LetterChangeListener {
    void onLetterChanged(String letter);
}
