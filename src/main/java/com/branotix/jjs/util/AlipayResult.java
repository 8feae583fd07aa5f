/*
 * Wraps the raw result map in three typed-out strings. The constructor only stores the map and
 * parse copies the values out, so getResultStatus and toString show null until parse has run.
 */
package com.branotix.jjs.util;

import java.util.Map;

/**
 * Reads the result map the Alipay SDK hands back (keys resultStatus, result and memo). "9000" in
 * resultStatus means the order was paid.
 */
public class AlipayResult {
    private Map<String, String> rawResult;
    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    /**
     * Copies the three values out of the map; a missing map or key leaves the value null.
     */
    public void parse() {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        // Null values print as the text null inside the braces.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
