package com.selvatro.sample.ui.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Hobbies for the home filter (woods/getHobbyInfos).
 */
public class FilterInteresBean implements Serializable {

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
         * Primitive: FilterActivity compares it with == against Integer.valueOf.
         */
        private int hobbyId;
        private String hobbyName;
        /**
         * Local flag: chosen on the screen, not sent by the server.
         */
        private boolean select;

        public int getHobbyId() {
            return hobbyId;
        }

        public String getHobbyName() {
            return hobbyName;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
