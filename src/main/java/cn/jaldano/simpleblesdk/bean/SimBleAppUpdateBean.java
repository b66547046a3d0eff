/*
 * Holds update information: a success flag, an error message and a nested ResultBean with version,
 * description, force flag, URL and upload date. There are only getters, setters and the nested
 * toString, so every field stays null or false until a setter runs.
 */
package cn.jaldano.simpleblesdk.bean;

public class SimBleAppUpdateBean {

    private String errorMsg;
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
     * Details of one version entry. Every field, including the force flag, is a plain String with
     * no parsing or checking.
     */
    public static class ResultBean {

        private String version;
        private String updateDesc;
        /**
         * Kept as text, so callers must interpret its string value themselves rather than read a
         * boolean.
         */
        private String forceUpdate;
        private String url;
        private String uploadDate;

        public String getForceUpdate() {
            return forceUpdate;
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

        /**
         * String concatenation prints any unset field as null.
         */
        @Override
        public String toString() {
            return "ResultBean{" +
                    "version='" + version + '\'' +
                    ", updateDesc='" + updateDesc + '\'' +
                    ", forceUpdate='" + forceUpdate + '\'' +
                    ", url='" + url + '\'' +
                    ", uploadDate='" + uploadDate + '\'' +
                    '}';
        }
    }
}
