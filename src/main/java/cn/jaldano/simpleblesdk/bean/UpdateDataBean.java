/*
 * Holds four string fields, content, contentdesc, createtime and ower, with only getters, setters
 * and the default constructor. createtime stays plain text and is never parsed into a number or
 * date here.
 */
package cn.jaldano.simpleblesdk.bean;

public class UpdateDataBean {
    private String content;
    private String contentdesc;
    private String createtime;
    private String ower;

    public String getContent() {
        return content;
    }

    public String getContentdesc() {
        return contentdesc;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getOwer() {
        return ower;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentdesc(String contentdesc) {
        this.contentdesc = contentdesc;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setOwer(String ower) {
        this.ower = ower;
    }
}
