/*
 * Plain holder for a contact's display name, the sort key that ContactGrouper and ContactAdapter
 * group and index by, and an untyped tag for caller data.
 */
package com.dy.ustc.sortlistviewdemo;

/**
 * 联系人实体类
 */
public class Contact {
    private String name;
    private String sortKey;
    private Object tag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
