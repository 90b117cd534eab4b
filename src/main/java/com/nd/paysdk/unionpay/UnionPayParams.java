/*
 * Splits a parameter string on & and keeps the quoted value from each segment that names a
 * transaction number, pay mode or mechantID. A field stays null when no segment names it.
 */
package com.nd.paysdk.unionpay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析传递的参数，获取支付参数
 *
 */
public final class UnionPayParams {

    private String transactionNumber;

    private String payMode;

    private String merchantId;

    public UnionPayParams(String jsonStr) {
        String strs[] = jsonStr.split("&");
        for (int i = 0; i < strs.length; i++) {
            // Checks run in this order on substrings, so a segment containing both tn and mode
            // sets only the transaction number.
            if (strs[i].contains("tn")) {
                transactionNumber = extractParam(strs, i);
            } else if (strs[i].contains("mode")) {
                payMode = extractParam(strs, i);
            } else if (strs[i].contains("mechantID")) {
                merchantId = extractParam(strs, i);
            }
        }
    }

    /**
     * Takes everything from the first to the last double quote in the segment and drops the
     * quotes. For example, tn="123" yields 123, and a segment without quotes yields an empty
     * string.
     */
    private static String extractParam(String[] strs, int index) {
        final Pattern pattern = Pattern.compile("\".*\"");
        final Matcher matcher = pattern.matcher(strs[index]);
        if (matcher.find()) {
            final String group = matcher.group();
            return group.replace("\"", "").replace("\"", "");
        }
        return "";
    }

    /**
     * 交易流水号
     */
    public final String getTransactionNumber() {
        return transactionNumber;
    }

    /**
     * 支付模式
     */
    public final String getPayMode() {
        return payMode;
    }

}
