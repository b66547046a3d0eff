package cn.calvito.lskj.base;

public class SoftwareInfoBean {
    private String errorMsg;
    /**
     * result stays null when never set, and success defaults to false. Check both before reading
     * the result.
     */
    private SoftwareInfoBean$ResultBean result;
    private boolean success;

    public String getErrorMsg() {
        return errorMsg;
    }

    public SoftwareInfoBean$ResultBean getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setResult(SoftwareInfoBean$ResultBean result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
