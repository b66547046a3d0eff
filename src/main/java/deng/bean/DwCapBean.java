/*
 * Gson reply model. Gson fills the fields by reflection, so they need no setters and keep the JSON
 * key names, including the nested data.piccode.
 */
package deng.bean;

/** Reply of DengApi.requestCaptcha: the picture code as Base64 in data.piccode. */
public class DwCapBean {
    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String piccode;

        public String getPiccode() {
            return piccode;
        }
    }

    @Override
    public String toString() {
        // data is left out, so printing the bean never includes the picture string.
        return "DwCapBean{code=" + code + ", message=" + message + "}";
    }
}
