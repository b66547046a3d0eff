/*
 * Read-only data holder for id, name and error message; it declares no setters or constructor, so
 * nothing in it assigns these fields.
 */
package cn.calvito.tuya.camera.bean;

/** One entry of the error list a failed pairing reports. */
public class ErrorInfo {
    private String id;
    private String name;
    private String errorMsg;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
