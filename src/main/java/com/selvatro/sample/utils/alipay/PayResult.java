package com.selvatro.sample.utils.alipay;

import java.util.Map;

/**
 * The map of an Alipay payV2 answer. resultStatus "9000" paid, "8000" pending, "6001" cancelled.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) return;
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
