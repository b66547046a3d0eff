package cn.calvito.lskj.base;

/**
 * Only the empty constructor and setters leave fields unset. The eight-argument constructor fills
 * every field in declaration order.
 */
public class SecurityRecordBean {
    /**
     * id is a boxed Long and may be null. Unboxing the result of getId() then throws
     * NullPointerException.
     */
    private Long id;
    private String gatewayId;
    private String sn;
    private String type;
    private String subType;
    private String messageType;
    private String areaName;
    /**
     * alarmDate is a primitive long, so a record made with the empty constructor holds 0, not a
     * missing value.
     */
    private long alarmDate;

    public SecurityRecordBean() {
        super();
    }

    /**
     * gatewayId, sn, type, subType, messageType and areaName are all Strings, so swapping two of
     * these arguments still compiles.
     */
    public SecurityRecordBean(Long id, String gatewayId, String sn, String type, String subType, String messageType, String areaName, long alarmDate) {
        super();
        this.id = id;
        this.gatewayId = gatewayId;
        this.sn = sn;
        this.type = type;
        this.subType = subType;
        this.messageType = messageType;
        this.areaName = areaName;
        this.alarmDate = alarmDate;
    }

    public long getAlarmDate() {
        return alarmDate;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public Long getId() {
        return id;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getSn() {
        return sn;
    }

    public String getSubType() {
        return subType;
    }

    public String getType() {
        return type;
    }

    public void setAlarmDate(long alarmDate) {
        this.alarmDate = alarmDate;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SecurityRecordBean{" +
                "id=" + id +
                ", gatewayId='" + gatewayId + '\'' +
                ", sn='" + sn + '\'' +
                ", type='" + type + '\'' +
                ", subType='" + subType + '\'' +
                ", messageType='" + messageType + '\'' +
                ", areaName='" + areaName + '\'' +
                ", alarmDate=" + alarmDate +
                '}';
    }
}
