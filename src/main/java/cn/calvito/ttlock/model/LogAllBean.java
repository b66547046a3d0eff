/*
 * Holds a parsed lockRecord/list reply, one ListBean per record: who acted, the passcode used, the
 * record type and the lock's time of the event. Rows are Serializable with plain getters and
 * setters.
 */
package cn.calvito.ttlock.model;

import java.io.Serializable;
import java.util.List;

/** The lock cloud's page of one lock's records (lockRecord/list). */
public class LogAllBean {
    /**
     * Null unless the parser fills it, as there is no setter.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String username;
        public String getUsername() { return username; }
        public void setUsername(String username) { this.username = username; }
        private String keyboardPwd;
        public String getKeyboardPwd() { return keyboardPwd; }
        public void setKeyboardPwd(String keyboardPwd) { this.keyboardPwd = keyboardPwd; }
        /**
         * Stays the reply's raw number; this class gives its values no meaning.
         */
        private int recordType;
        public int getRecordType() { return recordType; }
        public void setRecordType(int recordType) { this.recordType = recordType; }
        private long lockDate;
        public long getLockDate() { return lockDate; }
        public void setLockDate(long lockDate) { this.lockDate = lockDate; }
    }
}
