/*
 * Holds a parsed key/list reply: list carries one ListBean per e-key with its id, status text,
 * holder's username and validity window. Rows are Serializable with plain getters and setters.
 */
package cn.calvito.ttlock.model;

import java.io.Serializable;
import java.util.List;

/** The lock cloud's page of e-keys of one lock (key/list). */
public class KeyAllBean {
    /**
     * No setter and no assignment here, so it is null unless parsing fills it.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private int keyId;
        public int getKeyId() { return keyId; }
        public void setKeyId(int keyId) { this.keyId = keyId; }
        /**
         * Kept as the reply's text; nothing here maps it to states.
         */
        private String keyStatus;
        public String getKeyStatus() { return keyStatus; }
        public void setKeyStatus(String keyStatus) { this.keyStatus = keyStatus; }
        private String username;
        public String getUsername() { return username; }
        public void setUsername(String username) { this.username = username; }
        private long startDate;
        public long getStartDate() { return startDate; }
        public void setStartDate(long startDate) { this.startDate = startDate; }
        private long endDate;
        public long getEndDate() { return endDate; }
        public void setEndDate(long endDate) { this.endDate = endDate; }
    }
}
