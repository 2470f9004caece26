package com.selvatro.sample.ui.login.beans;

import java.io.Serializable;

/**
 * Result of the server's photo check (woods/user/ocrcheck).
 */
public class OcrBean implements Serializable {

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
         * 1 = photo approved, anything else rejected.
         */
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
