/*
 * Holds one page of the home user list: a code, and a data block with the total page count and the
 * users on that page. Each user carries an id, distance, photo, nickname, gender, age and VIP
 * flag, all read through getters only.
 */
package com.selvatro.sample.ui.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of home users (woods/user/getHomePageUsers).
 */
public class HomeUsersBean implements Serializable {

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
         * Primitive, so it reads 0 rather than null when the value is not set.
         */
        private int totalPage;
        private List<ListBean> list;

        public int getTotalPage() {
            return totalPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {

            /**
             * userId and distance are boxed, so they stay null when not set, and unboxing them
             * without a null check throws NullPointerException.
             */
            private Long userId;
            private Double distance;
            private String headPhoto;
            private String nickName;
            /**
             * "1" = male, anything else female.
             */
            private String gender;
            /**
             * A String, since it goes straight to setText.
             */
            private String age;
            private String isVip;

            public Long getUserId() {
                return userId;
            }

            public Double getDistance() {
                return distance;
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

            public String getIsVip() {
                return isVip;
            }
        }
    }
}
