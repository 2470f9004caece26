package com.selvatro.sample.ui.discover.beans;

import java.io.Serializable;

/**
 * Answer to a like or dislike (woods/relation/recordFavorite). data may be null.
 */
public class LikeBean implements Serializable {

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
         * Likes left today.
         */
        private int count;
        /**
         * "0" = the caller is not a VIP.
         */
        private String isVip;
        /**
         * "1" = the like is mutual.
         */
        private String isMatch;

        public int getCount() {
            return count;
        }

        public String getIsVip() {
            return isVip;
        }

        public String getIsMatch() {
            return isMatch;
        }
    }
}
