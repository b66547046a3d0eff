/*
 * A plain mutable holder for one camera's settings: an id, a peer-to-peer id, a password, a skill
 * string, a time zone id, and two nested holders. Every field starts null, and each getter returns
 * exactly what its setter last stored, with no checks or copying. The lists given to
 * AudioAttributesBean are therefore the same instances its getters hand back.
 */
package cn.calvito.tuya.camera.bean;

import java.util.List;

public class CameraConfig {

    private AudioAttributesBean audioAttributes;
    private String id;
    private P2pConfigBean p2pConfig;
    private String p2pId;
    /**
     * Stored as a plain String and returned unchanged by getPassword.
     */
    private String password;
    private String skill;
    private String timeZoneId;

    public AudioAttributesBean getAudioAttributes() {
        return audioAttributes;
    }

    public String getId() {
        return id;
    }

    public P2pConfigBean getP2pConfig() {
        return p2pConfig;
    }

    public String getP2pId() {
        return p2pId;
    }

    public String getPassword() {
        return password;
    }

    public String getSkill() {
        return skill;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public void setAudioAttributes(AudioAttributesBean audioAttributes) {
        this.audioAttributes = audioAttributes;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setP2pConfig(P2pConfigBean p2pConfig) {
        this.p2pConfig = p2pConfig;
    }

    public void setP2pId(String p2pId) {
        this.p2pId = p2pId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    /**
     * Holds two integer lists; changes made through a returned list show up in this object,
     * because the list is never copied.
     */
    public static class AudioAttributesBean {
        private List<Integer> hardwareCapability;
        private List<Integer> callMode;

        public List<Integer> getCallMode() {
            return callMode;
        }

        public List<Integer> getHardwareCapability() {
            return hardwareCapability;
        }

        public void setCallMode(List<Integer> callMode) {
            this.callMode = callMode;
        }

        public void setHardwareCapability(List<Integer> hardwareCapability) {
            this.hardwareCapability = hardwareCapability;
        }
    }

    /**
     * Declares no fields, so an instance carries nothing beyond whether it is null.
     */
    public static class P2pConfigBean {

    }
}
