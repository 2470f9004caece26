/*
 * Holds the latest-version answer: a code and a data block with the version number, force flag,
 * download URL and release notes.
 */
package com.selvatro.sample.ui.home.bean;

import java.io.Serializable;

/**
 * Latest app version (woods/file/update).
 */
public class UpdataAppBean implements Serializable {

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
         * Primitive int, so a version number that is not set reads as 0 rather than null.
         */
        private int versionCode;
        /**
         * true: download at once; false: ask first.
         */
        private boolean force;
        private String url;
        private String content;

        public int getVersionCode() {
            return versionCode;
        }

        /**
         * The getter is named getForce rather than isForce, and callers must use this name.
         */
        public boolean getForce() {
            return force;
        }

        public String getUrl() {
            return url;
        }

        public String getContent() {
            return content;
        }
    }
}
