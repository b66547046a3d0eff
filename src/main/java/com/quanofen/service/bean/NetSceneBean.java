/*
 * Holds one scene list response: a status, a success flag, a number t and a list of ResultBean
 * entries. Each entry describes a scene by gateway, number, data and a boolean status, with two
 * timestamps. It has the same envelope shape as InfrareListBean but a different entry type, and it
 * only stores and returns values.
 */
package com.quanofen.service.bean;

import java.util.List;

public class NetSceneBean {

    /**
     * Null until set, so for callers an empty list and a missing list are different states.
     */
    private List<ResultBean> result;
    private String status;
    private boolean success;
    private long t;

    public List<ResultBean> getResult() {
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

    public void setResult(List<ResultBean> result) {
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
     * Shares the name ResultBean with the entry class in InfrareListBean, so code using both must
     * say which outer class it means.
     */
    public static class ResultBean {

            private long createTime;
            /**
             * data is an opaque String; nothing here parses its content.
             */
            private String data;
            private String gwId;
            private int id;
            private long modifiedTime;
            private String no;
            /**
             * Read through isStatus, and defaults to false when never set.
             */
            private boolean status;

            public long getCreateTime() {
                return createTime;
            }

            public String getData() {
                return data;
            }

            public String getGwId() {
                return gwId;
            }

            public int getId() {
                return id;
            }

            public long getModifiedTime() {
                return modifiedTime;
            }

            public String getNo() {
                return no;
            }

            public boolean isStatus() {
                return status;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public void setData(String data) {
                this.data = data;
            }

            public void setGwId(String gwId) {
                this.gwId = gwId;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setModifiedTime(long modifiedTime) {
                this.modifiedTime = modifiedTime;
            }

            public void setNo(String no) {
                this.no = no;
            }

            public void setStatus(boolean status) {
                this.status = status;
            }

        }
}
