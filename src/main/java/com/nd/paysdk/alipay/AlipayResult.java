package com.nd.paysdk.alipay;

/**
 * 解析支付宝返回串 resultStatus={...};memo={...};result={...}
 */
public class AlipayResult {

    private final String resultStatus;
    private final String memo;
    private final String result;

    public AlipayResult(String raw) {
        if (raw == null) {
            throw new IllegalArgumentException("empty alipay result");
        }
        resultStatus = getValue(raw, "resultStatus");
        memo = getValue(raw, "memo");
        result = getValue(raw, "result");
    }

    /**
     * The text between "key={" at the start of a segment and the "}" that ends the segment
     * (followed by ";" or the end); "" when the key is missing.
     */
    private static String getValue(String raw, String key) {
        String prefix = key + "={";
        int from = 0;
        int index;
        while ((index = raw.indexOf(prefix, from)) >= 0 && index > 0 && raw.charAt(index - 1) != ';') {
            from = index + 1;
        }
        if (index < 0) {
            return "";
        }
        int start = index + prefix.length();
        for (int i = start; i < raw.length(); i++) {
            if (raw.charAt(i) == '}' && (i + 1 == raw.length() || raw.charAt(i + 1) == ';')) {
                return raw.substring(start, i);
            }
        }
        return "";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
