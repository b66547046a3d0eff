package com.tuya.smart.sdk.bean.message;

/** Stand-in for the camera vendor's home SDK (not served): see com.tuya.smart.home.sdk.TuyaHomeSdk. */
public class MessageBean {
    private final String id, icon, attachPics, msgContent, dateTime;

    public MessageBean(String id, String icon, String attachPics, String msgContent, String dateTime) {
        this.id = id;
        this.icon = icon;
        this.attachPics = attachPics;
        this.msgContent = msgContent;
        this.dateTime = dateTime;
    }

    public String getId() { return id; }
    public String getIcon() { return icon; }
    public String getAttachPics() { return attachPics; }
    public String getMsgContent() { return msgContent; }
    public String getDateTime() { return dateTime; }
}
