/*
 * Holds the answer for one user's skill offer: a code string plus a DataBean with the skill's
 * name, price, hour count, explanation and photo list. Every class here implements Serializable,
 * so the DataBean can travel in a Bundle together with its nested photo beans.
 */
package com.selvatro.sample.ui.my.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One user's offer of a skill (woods/skill/getUserSkillInfo).
 */
public class FunctionDetailBean implements Serializable {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable: handed to ConfirmOrderActivity in a Bundle.
     */
    public static class DataBean implements Serializable {

        private String skillName;
        /**
         * A boxed Double rather than a double, so it can be null and callers that unbox it must
         * check first.
         */
        private Double skillPrice;
        /**
         * Hours as a numeric String: shown as-is in FunctionAddActivity, parsed elsewhere.
         */
        private String skillPriceTime;
        private String skillExplian;
        private List<SkillPhotoesBean> skillPhotoes;

        public String getSkillName() {
            return skillName;
        }

        public Double getSkillPrice() {
            return skillPrice;
        }

        public String getSkillPriceTime() {
            return skillPriceTime;
        }

        public String getSkillExplian() {
            return skillExplian;
        }

        public List<SkillPhotoesBean> getSkillPhotoes() {
            return skillPhotoes;
        }

        /**
         * Serializable as well, because the photo list goes into the same Bundle as its DataBean.
         */
        public static class SkillPhotoesBean implements Serializable {

            private String photoUrl;

            public String getPhotoUrl() {
                return photoUrl;
            }
        }
    }
}
