package com.selvatro.sample.ui.my.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Education (type 1) or job (type 2) choices (woods/getUserExperiences).
 */
public class ExperiencesBean implements Serializable {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable: a list of these is passed to FilterMoreActivity in a Bundle.
     */
    public static class DataBean implements Serializable {

        /**
         * Primitive: WriteInfoNewActivity compares it with == against Integer.valueOf.
         */
        private int id;
        private String experienceName;
        /**
         * Local flag for the tag list; the server does not send it.
         */
        private boolean select;

        public int getId() {
            return id;
        }

        public String getExperienceName() {
            return experienceName;
        }

        public boolean isSelect() {
            return select;
        }
    }
}
