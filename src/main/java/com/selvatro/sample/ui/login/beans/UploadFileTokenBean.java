package com.selvatro.sample.ui.login.beans;

import java.io.Serializable;

/**
 * Qiniu upload credentials (woods/file/qiniuyun/uploadAuth).
 */
public class UploadFileTokenBean implements Serializable {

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
         * Prefix of every uploaded file's URL (URL = baseDomain + hash), so it ends with "/".
         */
        private String baseDomain;
        private String bucketName;
        private String token;

        public String getBaseDomain() {
            return baseDomain;
        }

        public String getBucketName() {
            return bucketName;
        }

        public String getToken() {
            return token;
        }
    }
}
