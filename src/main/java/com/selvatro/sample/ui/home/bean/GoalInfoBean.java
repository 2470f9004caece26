/*
 * Holds the dating-goal answer: a code and a list of goals. Each goal carries an id, name and icon
 * URL, plus a select flag that InteresAdapter sets and reads to draw the chosen state.
 */
package com.selvatro.sample.ui.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Dating goals to choose from (woods/getGoalInfos).
 */
public class GoalInfoBean implements Serializable {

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
         * Boxed Integer, so an id that is never set stays null rather than 0. Compare ids with
         * equals, since == on Integer compares references outside the cached range -128..127.
         */
        private Integer id;
        private String goalName;
        private String goalIcon;
        /**
         * Local flag: chosen on the screen, not sent by the server.
         */
        private boolean select;

        public Integer getId() {
            return id;
        }

        public String getGoalName() {
            return goalName;
        }

        public String getGoalIcon() {
            return goalIcon;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
