/*
 * Mutable bean with a no-argument constructor for the mapper and a full constructor for new rows.
 * id, value and firstLetter are stored as given, with no checks.
 */
package com.zalsatec.sdk.lskj.bean_dao;

/**
 * A brand of a device type, cached as JSON (BRAND_ENTRY), with the first letter it is listed under.
 */
public class BrandEntry {
    /**
     * YKBrandListActivity stores the brand's bid here as text, so saving the same bid again
     * replaces the row.
     */
    private String id;
    private String value;
    /**
     * A single uppercase letter, or "#", as YKBrandListActivity computes it.
     */
    private String firstLetter;

    public BrandEntry() {
    }

    public BrandEntry(String id, String value, String firstLetter) {
        this.id = id;
        this.value = value;
        this.firstLetter = firstLetter;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
