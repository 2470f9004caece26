package com.selvatro.sample.ui.home.bean;

/**
 * One label/value row of a user's profile details.
 */
public class UserInfoBean {

    private String key;
    private String value;

    public UserInfoBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
