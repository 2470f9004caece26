/*
 * Holds the login banner answer: a code and a list of entries, each exposing only an image URL.
 */
package com.selvatro.sample.ui.login.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Login screen banners (woods/home/pic/banner).
 */
public class LoginBannerBean implements Serializable {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * This is the only field kept per banner entry.
         */
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
