package com.lanlafen.android.model;

/**
 * 支付宝支付结果, parsed from "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {

    private static final String[] KEYS = {"resultStatus", "memo", "result"};

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    /**
     * Text between "key={" and the last "}" before the next ";otherKey={" (or the end), so braces
     * inside a value are kept.
     */
    private static String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.startsWith(prefix) ? 0 : content.indexOf(";" + prefix);
        if (start < 0) {
            return null;
        }
        start = content.indexOf(prefix, start) + prefix.length();
        int end = content.length();
        for (String k : KEYS) {
            int i = content.indexOf(";" + k + "={", start);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        int close = content.lastIndexOf('}', end - 1);
        return content.substring(start, close >= start ? close : end);
    }

    /**
     * "9000" 成功, "8000" 处理中, 其他为失败
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
