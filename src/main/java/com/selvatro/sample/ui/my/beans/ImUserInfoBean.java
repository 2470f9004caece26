/*
 * Carries a code and a list of DataBean entries, each pairing a user id with a head-photo URL and
 * a nickname, which a caller matches against the comma-joined ids it asked for.
 */
package com.selvatro.sample.ui.my.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Names and avatars of chat peers (woods/user/getUserInfoForIm).
 */
public class ImUserInfoBean implements Serializable {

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
         * A boxed Long, so matching ids must use equals, not ==.
         */
        private Long userId;
        private String headPhoto;
        private String nickName;

        public Long getUserId() {
            return userId;
        }

        public String getHeadPhoto() {
            return headPhoto;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
