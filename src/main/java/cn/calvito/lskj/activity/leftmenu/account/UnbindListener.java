/*
 * Callbacks AccountView fires when the user confirms unbinding QQ or WeChat.
 */
package cn.calvito.lskj.activity.leftmenu.account;

public interface UnbindListener {
    void onQqUnbind();

    void onWechatUnbind();
}
