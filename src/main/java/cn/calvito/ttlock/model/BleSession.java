/*
 * Holds the inputs for one lock operation: the operation to run, the lock MAC, and optional start
 * and end dates, a name, a password, a fingerprint or IC card entry and a list of integer codes.
 * getInstance sets only the operation and MAC, so callers fill the other fields through the
 * setters before handing the object on.
 */
package cn.calvito.ttlock.model;

import cn.calvito.ttlock.enumtype.Operation;

import java.util.List;

public class BleSession {
    /**
     * Stays 0 until setStartDate is called, as does endDate, since getInstance leaves both at
     * their defaults.
     */
    private long startDate;
    private long endDate;
    private String nikename;
    private String password;
    private String lockmac;
    /**
     * Null unless a caller sets it; the same holds for icCardBean, so code reading a session has
     * to handle either entry being absent.
     */
    private FingerPrintAllBean.ListBean fingerPrintBean;
    private IcCardAllBean.ListBean icCardBean;
    private Operation operation;
    /**
     * setOperationList keeps the caller's list itself, so later changes to that list show through
     * getOperationList.
     */
    private List<Integer> operationList;

    public long getEndDate() {
        return endDate;
    }

    public FingerPrintAllBean.ListBean getFingerPrintBean() {
        return fingerPrintBean;
    }

    public IcCardAllBean.ListBean getIcCardBean() {
        return icCardBean;
    }

    public String getLockmac() {
        return lockmac;
    }

    public String getNikename() {
        return nikename;
    }

    public Operation getOperation() {
        return operation;
    }

    public List<Integer> getOperationList() {
        return operationList;
    }

    public String getPassword() {
        return password;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setFingerPrintBean(FingerPrintAllBean.ListBean fingerPrintBean) {
        this.fingerPrintBean = fingerPrintBean;
    }

    public void setIcCardBean(IcCardAllBean.ListBean icCardBean) {
        this.icCardBean = icCardBean;
    }

    public void setLockmac(String lockmac) {
        this.lockmac = lockmac;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public void setOperationList(List<Integer> operationList) {
        this.operationList = operationList;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    /**
     * Builds a new object on every call rather than returning a shared one. All fields other than
     * operation and lockmac keep their defaults (0 or null).
     */
    public static BleSession getInstance(Operation operation, String lockmac) {
        BleSession session = new BleSession();
        session.setOperation(operation);
        session.setLockmac(lockmac);
        return session;
    }
}
