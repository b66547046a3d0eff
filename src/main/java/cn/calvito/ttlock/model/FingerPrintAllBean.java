/*
 * Gson fills these classes from the lock cloud's fingerprint list JSON by field name. Only
 * ListBean has setters; list has a getter only and stays null when the JSON has no list, which
 * FingerManageActivity.parse checks before reading.
 */
package cn.calvito.ttlock.model;

import java.io.Serializable;
import java.util.List;

/** The fingerprints enrolled in one lock, as the lock cloud lists them (fingerprint/list). */
public class FingerPrintAllBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Serializable so FingerManageActivity can hold it in its items list and pass it as the
     * finger_print_bean intent extra.
     */
    public static class ListBean implements Serializable {
        /**
         * The id that clear collects and sends to the lock; fingerprintNumber and nickName make up
         * the list row text.
         */
        private int fingerprintId;
        public int getFingerprintId() { return fingerprintId; }
        public void setFingerprintId(int fingerprintId) { this.fingerprintId = fingerprintId; }
        private String fingerprintNumber;
        public String getFingerprintNumber() { return fingerprintNumber; }
        public void setFingerprintNumber(String fingerprintNumber) { this.fingerprintNumber = fingerprintNumber; }
        private String nickName;
        public String getNickName() { return nickName; }
        public void setNickName(String nickName) { this.nickName = nickName; }
        private String userId;
        public String getUserId() { return userId; }
        public void setUserId(String userId) { this.userId = userId; }
        /**
         * createDate, startDate and endDate stay as the raw longs from the JSON; nothing here
         * converts them.
         */
        private long createDate;
        public long getCreateDate() { return createDate; }
        public void setCreateDate(long createDate) { this.createDate = createDate; }
        private long startDate;
        public long getStartDate() { return startDate; }
        public void setStartDate(long startDate) { this.startDate = startDate; }
        private long endDate;
        public long getEndDate() { return endDate; }
        public void setEndDate(long endDate) { this.endDate = endDate; }
    }
}
