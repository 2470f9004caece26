/*
 * Label/value pair whose key is fixed at construction. setValue changes the value in place, so any
 * list holding this object sees the new value.
 */
package com.selvatro.sample.ui.login.beans;

/**
 * One label/value row of the profile form.
 */
public class InfoKeyValueBean {

    private String key;
    private String value;

    public InfoKeyValueBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
