package com.selvatro.sample.ui.my.beans;

import java.io.Serializable;

/**
 * Withdrawal rules (getWalletBalanceRule). No screen reads it yet, so data stays untyped.
 */
public class CashWithdrawaRuleBean implements Serializable {

    private String code;
    private String msg;
    private Object data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
