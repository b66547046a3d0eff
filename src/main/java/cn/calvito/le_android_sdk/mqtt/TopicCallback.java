/*
 * Callback notified after an extra device topic has been subscribed.
 */
package cn.calvito.le_android_sdk.mqtt;

public interface TopicCallback {
    /**
     * 发送订阅指令回调
     * @param topic 订阅的主题
     */
    void onTopicSubscribed(String topic);
}
