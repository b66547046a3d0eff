/*
 * Carries the identifiers of one infrared remote sub-device: its own devId, its gateway gwId, a
 * name, and the type, brand and model ids. The fields can be set all at once or one by one.
 */
package com.quanofen.service.bean;

public class InfraredRemoteBean {
    private String devId;//子设备的id
    private String gwId;
    private String name;
    private String typeId;
    private String brandId;//品牌id
    private String modelId;//型号id

    /**
     * All six arguments are Strings, so their order (devId, gwId, name, typeId, brandId, modelId)
     * is the only guard against mixing them up.
     */
    public InfraredRemoteBean(String devId, String gwId, String name, String typeId, String brandId, String modelId) {
        this.devId = devId;
        this.gwId = gwId;
        this.name = name;
        this.typeId = typeId;
        this.brandId = brandId;
        this.modelId = modelId;
    }

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public InfraredRemoteBean() {
    }

    public String getBrandId() {
        return brandId;
    }

    public String getDevId() {
        return devId;
    }

    public String getGwId() {
        return gwId;
    }

    public String getModelId() {
        return modelId;
    }

    public String getName() {
        return name;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
