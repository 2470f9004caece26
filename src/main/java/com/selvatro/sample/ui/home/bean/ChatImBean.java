package com.selvatro.sample.ui.home.bean;

import java.io.Serializable;

/**
 * Whether the caller may chat with a user (woods/relation/validateUserChat).
 */
public class ChatImBean implements Serializable {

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
         * "1" = the caller is a VIP.
         */
        private String isVip;
        /**
         * "1" = the caller may chat with the user.
         */
        private String isChat;

        public String getIsVip() {
            return isVip;
        }

        public String getIsChat() {
            return isChat;
        }
    }
}
