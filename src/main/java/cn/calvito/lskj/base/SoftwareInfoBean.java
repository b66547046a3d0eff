/*
 * Wraps the reply to a software query: a success flag, an error message and a nested ResultBean
 * holding the update details. A reader checks isSuccess before using getResult, because result
 * stays null until set and success starts as false. ResultBean keeps every detail, including the
 * force-update marker and the version, as plain text.
 */
package cn.calvito.lskj.base;

public class SoftwareInfoBean {
    private String errorMsg;
    /**
     * Null until set, so getResult on a failed or unfilled reply returns null.
     */
    private ResultBean result;
    private boolean success;

    public String getErrorMsg() {
        return errorMsg;
    }

    public ResultBean getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * A static nested class, so it can be created and filled without an outer SoftwareInfoBean
     * instance.
     */
    public static class ResultBean {
        /**
         * Kept as text, not as a boolean. The caller must compare it as a string to decide whether
         * the update is forced.
         */
        private String forceUpdate;
        private String host;
        private String updateDesc;
        private String uploadDate;
        private String url;
        /**
         * Kept as text. Comparing two versions as strings puts 1.10 before 1.9, so ordering
         * versions needs their parts parsed as numbers.
         */
        private String version;

        public String getForceUpdate() {
            return forceUpdate;
        }

        public String getHost() {
            return host;
        }

        public String getUpdateDesc() {
            return updateDesc;
        }

        public String getUploadDate() {
            return uploadDate;
        }

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }

        public void setForceUpdate(String forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setUpdateDesc(String updateDesc) {
            this.updateDesc = updateDesc;
        }

        public void setUploadDate(String uploadDate) {
            this.uploadDate = uploadDate;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
