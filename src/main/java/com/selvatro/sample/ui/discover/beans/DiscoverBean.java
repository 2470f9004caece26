/*
 * A reply holds a code and data.list, with one ListBean per user; ImageCardItem and
 * DiscOverListAdapter read the getters to fill each card. All levels are Serializable, so a user
 * can travel in an Intent or Bundle.
 */
package com.selvatro.sample.ui.discover.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Users for the discover cards (woods/user/getDiscoveryUsers).
 */
public class DiscoverBean implements Serializable {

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
         * Null unless the reply filled it.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {

            /**
             * Boxed, so an absent value stays null rather than 0.
             */
            private Long userId;
            private String headPhoto;
            private String nickName;
            /**
             * "1" = male, anything else female.
             */
            private String gender;
            /**
             * A String, so that it can go straight to setText.
             */
            private String age;
            /**
             * Null when absent, in which case the card shows an empty distance; otherwise the
             * value goes through NumberUtils.tranDistance.
             */
            private Double distance;

            public Long getUserId() {
                return userId;
            }

            public String getHeadPhoto() {
                return headPhoto;
            }

            public String getNickName() {
                return nickName;
            }

            public String getGender() {
                return gender;
            }

            public String getAge() {
                return age;
            }

            public Double getDistance() {
                return distance;
            }
        }
    }
}
