package com.selvatro.sample.ui.login.beans;

import java.io.Serializable;

/**
 * Login by phone or third party (woods/user/login/phone, woods/user/login/third).
 */
public class LoginBean implements Serializable {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * 0 = existing user, 1 = new user who still has to fill in the profile.
         */
        private int status;
        private Long userId;
        private String token;

        public int getStatus() {
            return status;
        }

        public Long getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
    }
}
