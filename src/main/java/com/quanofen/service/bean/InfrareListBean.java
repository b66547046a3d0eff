/*
 * Holds one list response for infrared remotes: an envelope with a status, a success flag, a
 * number t and a list of ResultBean entries. Each entry carries the same device fields as
 * InfraredRemoteBean plus a numeric id, two timestamps and a boolean status. The class only stores
 * values through getters and setters and does no checking or conversion.
 */
package com.quanofen.service.bean;

import java.util.List;

public class InfrareListBean {

    /**
     * Stays null until setResult is called, so callers must check it before iterating.
     */
    private List<ResultBean> result;
    private String status;
    /**
     * Defaults to false, so an object that was never filled reads as unsuccessful.
     */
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
     * Static nested, so entries can be created without an outer InfrareListBean instance.
     */
    public static class ResultBean {

            private String brandId;
            private long createTime;
            private String devId;
            private String gwId;
            /**
             * A numeric record id kept apart from the String devId; each entry has both.
             */
            private int id;
            private String modelId;
            private long modifiedTime;
            private String name;
            /**
             * A boolean here, read through isStatus, unlike the String status of the outer
             * envelope, so the two must not be confused.
             */
            private boolean status;
            private String typeId;

            public String getBrandId() {
                return brandId;
            }

            /**
             * createTime and modifiedTime are kept as long values, with no unit conversion here.
             */
            public long getCreateTime() {
                return createTime;
            }

            public String getDevId() {
                return devId;
            }

            public String getGwId() {
                return gwId;
            }

            public int getId() {
                return id;
            }

            public String getModelId() {
                return modelId;
            }

            public long getModifiedTime() {
                return modifiedTime;
            }

            public String getName() {
                return name;
            }

            public String getTypeId() {
                return typeId;
            }

            public boolean isStatus() {
                return status;
            }

            public void setBrandId(String brandId) {
                this.brandId = brandId;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public void setDevId(String devId) {
                this.devId = devId;
            }

            public void setGwId(String gwId) {
                this.gwId = gwId;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setModelId(String modelId) {
                this.modelId = modelId;
            }

            public void setModifiedTime(long modifiedTime) {
                this.modifiedTime = modifiedTime;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setStatus(boolean status) {
                this.status = status;
            }

            public void setTypeId(String typeId) {
                this.typeId = typeId;
            }

        }
}
