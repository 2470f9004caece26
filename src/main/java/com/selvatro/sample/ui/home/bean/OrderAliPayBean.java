package com.selvatro.sample.ui.home.bean;

import java.io.Serializable;

/**
 * Alipay pay order (woods/api/pay/create_order, channel ALIPAY_MOBILE). Unlike the other beans it
 * has no code/data envelope.
 */
public class OrderAliPayBean implements Serializable {

    /**
     * "SUCCESS" when the pay order was made.
     */
    private String resCode;
    /**
     * The whole order string for PayTask.payV2.
     */
    private String payParams;

    public String getResCode() {
        return resCode;
    }

    public String getPayParams() {
        return payParams;
    }
}
