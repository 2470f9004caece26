package com.selvatro.sample.ui.my.beans;

import java.io.Serializable;

/**
 * Answer to an order status change (buyer/sellerOrderStatusModify); only the code matters.
 */
public class OrderUpdateBean implements Serializable {

    private String code;

    public String getCode() {
        return code;
    }
}
