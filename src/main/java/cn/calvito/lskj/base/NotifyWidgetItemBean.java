/*
 * Describes one notification widget entry: the button it sits on, its gateway id and gateway
 * title, its own title and target title, an integer action, and a serial and type string. It can
 * be built empty and filled through setters, or filled at once by the nine-argument constructor.
 * Apart from Java's own null and 0 defaults, no field is checked or given a default.
 */
package cn.calvito.lskj.base;

public class NotifyWidgetItemBean {
    /**
     * A boxed Long rather than a long, so it stays null until set and getId can return null.
     * Unboxing that null into a long throws NullPointerException.
     */
    private Long id;
    private int buttonId;
    private String gatewayId;
    private String gatewayTitle;
    private String title;
    private String targetTitle;
    private int action;
    private String sn;
    private String type;

    public NotifyWidgetItemBean() {
        super();
    }

    /**
     * Each argument is copied straight into the field of the same name, in declaration order.
     * Several String parameters sit side by side, so swapping two of them, such as gatewayId and
     * title, still compiles but stores each value in the other's field.
     */
    public NotifyWidgetItemBean(Long id, int buttonId, String gatewayId, String gatewayTitle, String title, String targetTitle, int action, String sn, String type) {
        super();
        this.id = id;
        this.buttonId = buttonId;
        this.gatewayId = gatewayId;
        this.gatewayTitle = gatewayTitle;
        this.title = title;
        this.targetTitle = targetTitle;
        this.action = action;
        this.sn = sn;
        this.type = type;
    }

    public int getAction() {
        return action;
    }

    public int getButtonId() {
        return buttonId;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public String getGatewayTitle() {
        return gatewayTitle;
    }

    public Long getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setButtonId(int buttonId) {
        this.buttonId = buttonId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public void setGatewayTitle(String gatewayTitle) {
        this.gatewayTitle = gatewayTitle;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Concatenation turns any unset String or the null id into the text null, so a partly
        // filled entry still prints without throwing.
        return "NotifyWidgetItemBean{" +
                "id=" + id +
                ", buttonId=" + buttonId +
                ", gatewayId='" + gatewayId + '\'' +
                ", gatewayTitle='" + gatewayTitle + '\'' +
                ", title='" + title + '\'' +
                ", action=" + action +
                ", sn='" + sn + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
