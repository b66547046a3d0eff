/*
 * Data holder for an update response: a status, a timestamp t and a success flag wrap a nested
 * ResultBean that describes the update itself by file host, file path, upgradeType, version and
 * desc. Values go in only through setters and come back unchanged; nothing is checked, converted
 * or combined.
 */
package com.calvito.lskj_base.base;

public class NewUpdateBean {

    private ResultBean result;
    private String status;
    private long t;
    private boolean success;

    public ResultBean getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public long getT() {
        return t;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setT(long t) {
        this.t = t;
    }

    /**
     * Static, so a ResultBean can be created on its own without an enclosing NewUpdateBean
     * instance.
     */
    public static class ResultBean {

        private String fileHost;
        private String filePath;
        /**
         * Kept as a raw int code; this class gives it no meaning and performs no range check.
         */
        private int upgradeType;
        private String version;
        private String desc;

        public String getDesc() {
            return desc;
        }

        public String getFileHost() {
            return fileHost;
        }

        public String getFilePath() {
            return filePath;
        }

        public int getUpgradeType() {
            return upgradeType;
        }

        public String getVersion() {
            return version;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setFileHost(String fileHost) {
            this.fileHost = fileHost;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setUpgradeType(int upgradeType) {
            this.upgradeType = upgradeType;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public String toString() {
            // Prints all five fields on one line and quotes the string fields; a null string field
            // shows as null, because string concatenation renders null references that way.
            return "ResultBean{" +
                    "fileHost='" + fileHost + '\'' +
                    ", filePath='" + filePath + '\'' +
                    ", upgradeType=" + upgradeType +
                    ", version='" + version + '\'' +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }
}
