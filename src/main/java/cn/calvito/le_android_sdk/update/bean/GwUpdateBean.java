/*
 * Holds one update-query reply: a success flag, an error message and a list of ResultBean entries.
 * Plain getters and setters do no checks, so any field may be null.
 */
package cn.calvito.le_android_sdk.update.bean;

import java.util.List;

public class GwUpdateBean {
    private String errorMsg;
    private List<ResultBean> result;
    private boolean success;

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
