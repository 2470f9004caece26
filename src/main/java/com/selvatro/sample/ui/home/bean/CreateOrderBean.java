package com.selvatro.sample.ui.home.bean;

import java.io.Serializable;

/**
 * A created skill or VIP order (woods/order/createOrder, woods/vip/createVipOrder).
 */
public class CreateOrderBean implements Serializable {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String orderCode;
        /**
         * Order total in yuan; the pay calls send it ×100 as cents.
         */
        private Double orderSum;

        public String getOrderCode() {
            return orderCode;
        }

        public Double getOrderSum() {
            return orderSum;
        }
    }
}
