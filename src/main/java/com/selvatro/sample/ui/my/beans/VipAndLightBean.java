/*
 * Holds the answer for the VIP and exposure offers: a code and a DataBean with two lists. commons
 * carries the promotion entries, each a describe string and a photo URL, and vipInfos carries the
 * packages a user can buy. BuyMCoinsActivity shows vipInfos in its grid and builds its order from
 * the chosen entry.
 */
package com.selvatro.sample.ui.my.beans;

import java.io.Serializable;
import java.util.List;

/**
 * VIP/exposure packages and their promotion pages (woods/vip/getVipInfo).
 */
public class VipAndLightBean implements Serializable {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<CommonsBean> commons;
        /**
         * The packages; an empty or missing list leaves the buying screen's grid on its loading
         * view.
         */
        private List<VipInfosBean> vipInfos;

        public List<CommonsBean> getCommons() {
            return commons;
        }

        public List<VipInfosBean> getVipInfos() {
            return vipInfos;
        }

        public static class CommonsBean implements Serializable {

            /**
             * "title,content".
             */
            private String vipDescribe;
            private String vipShowPhoto;

            public String getVipDescribe() {
                return vipDescribe;
            }

            public String getVipShowPhoto() {
                return vipShowPhoto;
            }
        }

        public static class VipInfosBean implements Serializable {

            /**
             * Sent as the order's goodsId, turned into text, e.g. 7 becomes "7".
             */
            private Integer id;
            private String vipName;
            /**
             * How many boosts the package gives.
             */
            private Integer vipCount;
            /**
             * Sent as orderSum as text, so 30.0 goes out as "30.0".
             */
            private Double vipSalePrice;

            public Integer getId() {
                return id;
            }

            public String getVipName() {
                return vipName;
            }

            /**
             * Sent as the order's buyCount.
             */
            public Integer getVipCount() {
                return vipCount;
            }

            public Double getVipSalePrice() {
                return vipSalePrice;
            }
        }
    }
}
