package com.dy.ustc.sortlistviewdemo;

import android.widget.TextView;

/**
 * ListView界面优化，减少view的创建次数
 */
final class ContactViewHolder{
    //显示姓名
    TextView nameView;
    //显示字母索引
    TextView letterView;
}
