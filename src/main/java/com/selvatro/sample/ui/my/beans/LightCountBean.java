package com.selvatro.sample.ui.my.beans;

import java.io.Serializable;

/**
 * The caller's exposure boosts (woods/vip/getUserExposure). data is null when there are none.
 */
public class LightCountBean implements Serializable {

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
         * Boosts left.
         */
        private int exposureCount;
        /**
         * Start and end of the running boost, yyyy-MM-dd HH:mm:ss.
         */
        private String startTime;
        private String endTime;
        /**
         * "1" = a boost is running, "0" = idle.
         */
        private String exposureStatus;

        public int getExposureCount() {
            return exposureCount;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getExposureStatus() {
            return exposureStatus;
        }
    }
}
