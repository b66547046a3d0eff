/*
 * A read-only holder for a share lookup reply: a success flag, an error message and a nested
 * ResultBean whose fields all stay as strings, content included.
 */
package cn.jaldano.simpleblesdk.bean;

/**
 * The share server's answer to getShareData: the sharing phone's key (ower), the creation time and
 * the shared devices as JSON text (content).
 */
public class ShareDataResultBean {
    private boolean isSuccess;
    private String errorMsg;
    private ResultBean result;

    public boolean isIsSuccess() {
        return isSuccess;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String createtime;
        private String ower;
        private String content;

        public String getCreatetime() {
            return createtime;
        }

        public String getOwer() {
            return ower;
        }

        public String getContent() {
            return content;
        }

        /**
         * Prints all three fields with content unshortened, so a long content string appears whole
         * in the output.
         */
        @Override
        public String toString() {
            return "ResultBean{createtime=" + createtime + ", ower=" + ower + ", content=" + content + "}";
        }
    }
}
