package com.selvatro.sample.ui.login.beans;

import java.io.Serializable;

/**
 * Answer to a verification-code request (woods/user/code/send); only the code matters.
 */
public class CodeBean implements Serializable {

    private String code;

    public String getCode() {
        return code;
    }
}
