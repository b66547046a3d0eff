/*
 * Holds the parsed identityCard/list reply of the lock cloud: an outer object whose list carries
 * one ListBean per enrolled card. Each row has only getters and setters for the card's cloud id,
 * number, nickname, owner and three dates, and is Serializable so it can be written by Java
 * serialization.
 */
package cn.calvito.ttlock.model;

import java.io.Serializable;
import java.util.List;

/** The IC cards enrolled in one lock, as the lock cloud lists them (identityCard/list). */
public class IcCardAllBean {
    /**
     * Nothing here assigns it and there is no setter, so it stays null unless a parser fills it by
     * reflection; check for null before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private int cardId;
        public int getCardId() { return cardId; }
        public void setCardId(int cardId) { this.cardId = cardId; }
        private String cardNumber;
        public String getCardNumber() { return cardNumber; }
        public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
        private String nickName;
        public String getNickName() { return nickName; }
        public void setNickName(String nickName) { this.nickName = nickName; }
        private String userId;
        public String getUserId() { return userId; }
        public void setUserId(String userId) { this.userId = userId; }
        /**
         * The dates stay the reply's raw longs; DateFormatUtil reads a long as epoch milliseconds,
         * so any other unit would need converting before display.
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
