package com.selvatro.sample.ui.login.beans;

/**
 * One choice of a multi-select tag list; starts unselected.
 */
public class MoreSelectBean {

    private String value;
    private boolean select;

    public MoreSelectBean(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
