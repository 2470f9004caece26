/*
 * Holds the wallet answer as a code plus a DataBean whose only value is the balance.
 */
package com.selvatro.sample.ui.my.beans;

import java.io.Serializable;

/**
 * The caller's wallet (woods/account/getWalletBalance). data may be null.
 */
public class WalletBean implements Serializable {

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
         * A boxed Double, so it can be null as well as zero.
         */
        private Double walletBalance;

        public Double getWalletBalance() {
            return walletBalance;
        }
    }
}
