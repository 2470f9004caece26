package com.selvatro.sample.ui.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * WeChat pay order (woods/api/pay/create_order, channel WX_APP). Unlike the other beans it has no
 * code/data envelope.
 */
public class OrderWechatBean implements Serializable {

    /**
     * "SUCCESS" when the pay order was made.
     */
    private String resCode;
    private PayParamsBean payParams;

    public String getResCode() {
        return resCode;
    }

    public PayParamsBean getPayParams() {
        return payParams;
    }

    /**
     * The fields of a WeChat PayReq; the client signs them itself.
     */
    public static class PayParamsBean implements Serializable {

        private String appid;
        private String partnerid;
        private String prepayid;
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        private String timestamp;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
