/*
 * A plain Gson model with setters only. The field names become the JSON keys, as in
 * {"company":…,"ssid":…,"psw":…,"data":{"name":…,"id":…,"code":…}}.
 */
package cn.calvito.lskj.activity.detils.share;

/**
 * Payload of the Wi-Fi/gateway QR code and its UDP broadcast, serialised with Gson: company,
 * Wi-Fi SSID and password, and the gateway (name, id, key+IV code).
 */
public class QrData {
    private String company;
    private String ssid;
    private String psw;
    /**
     * Created up front, so callers can fill it through getData without a null check. Gson leaves
     * out fields that are never set, since they stay null.
     */
    private Data data = new Data();

    public void setCompany(String company) {
        this.company = company;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public Data getData() {
        return data;
    }

    /**
     * Static nested, so Gson can create it without an outer instance.
     */
    public static class Data {
        private String name;
        private String id;
        private String code;

        public void setName(String name) {
            this.name = name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
