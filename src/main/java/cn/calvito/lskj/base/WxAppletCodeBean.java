/*
 * Holds what a shared code grants: a gateway id and token, an effective time string, a long
 * availableTimeMin, and the serials of the device, scene and area it may reach. The getters and
 * setters copy values unchecked.
 */
package cn.calvito.lskj.base;

public class WxAppletCodeBean {
    private String gatewayId;
    private String token;
  /**
   * These five fields have no access modifier, so other classes in the same package can read and
   * write them directly without the setters.
   */
  long  availableTimeMin;
    String effectiveTime;
   String availableDeviceSn;
   String availableSceneSn;
    String availableAreaSn;

    public String getAvailableAreaSn() {
        return availableAreaSn;
    }

    public String getAvailableDeviceSn() {
        return availableDeviceSn;
    }

    public String getAvailableSceneSn() {
        return availableSceneSn;
    }

    public long getAvailableTimeMin() {
        return availableTimeMin;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public String getToken() {
        return token;
    }

    public void setAvailableAreaSn(String availableAreaSn) {
        this.availableAreaSn = availableAreaSn;
    }

    public void setAvailableDeviceSn(String availableDeviceSn) {
        this.availableDeviceSn = availableDeviceSn;
    }

    public void setAvailableSceneSn(String availableSceneSn) {
        this.availableSceneSn = availableSceneSn;
    }

    public void setAvailableTimeMin(long availableTimeMin) {
        this.availableTimeMin = availableTimeMin;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // effectiveTime is printed without quotes, unlike the other String fields, and
        // availableTimeMin as a bare number. An unset effectiveTime shows as effectiveTime=null.
        return "WxAppletCodeBean{" +
                "gatewayId='" + gatewayId + '\'' +
                ", token='" + token + '\'' +
                ", effectiveTime=" + effectiveTime +
                ", availableTimeMin=" + availableTimeMin +
                ", availableDeviceSn='" + availableDeviceSn + '\'' +
                ", availableSceneSn='" + availableSceneSn + '\'' +
                ", availableAreaSn='" + availableAreaSn + '\'' +
                '}';
    }
}
