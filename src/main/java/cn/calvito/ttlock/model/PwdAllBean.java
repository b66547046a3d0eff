/*
 * Holds a parsed keyboardPwd/list reply, one ListBean per passcode with its cloud id, code, type
 * and window. ShareTextBuilder turns one row into share text.
 */
package cn.calvito.ttlock.model;

import java.io.Serializable;
import java.util.List;

/** The lock cloud's page of passcodes issued for one lock (keyboardPwd/list). */
public class PwdAllBean {
    /**
     * Null unless the parser fills it; there is no setter.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private int keyboardPwdId;
        public int getKeyboardPwdId() { return keyboardPwdId; }
        public void setKeyboardPwdId(int keyboardPwdId) { this.keyboardPwdId = keyboardPwdId; }
        private String keyboardPwd;
        public String getKeyboardPwd() { return keyboardPwd; }
        public void setKeyboardPwd(String keyboardPwd) { this.keyboardPwd = keyboardPwd; }
        /**
         * ShareTextBuilder uses this as a 1-based index into a string array; values outside 1 to
         * the array's length add no kind line.
         */
        private int keyboardPwdType;
        public int getKeyboardPwdType() { return keyboardPwdType; }
        public void setKeyboardPwdType(int keyboardPwdType) { this.keyboardPwdType = keyboardPwdType; }
        private long startDate;
        public long getStartDate() { return startDate; }
        public void setStartDate(long startDate) { this.startDate = startDate; }
        /**
         * ShareTextBuilder prints start and end lines only when this is not 0.
         */
        private long endDate;
        public long getEndDate() { return endDate; }
        public void setEndDate(long endDate) { this.endDate = endDate; }
    }
}
