/*
 * Holds the extension API base addresses; request URLs are built from BASE_EXTENSION_API_URL,
 * which starts as the OUT value and, being non-final, can be reassigned.
 */
package com.nd.lh.promoter.net;

public class Constant {

    public static String BASE_EXTENSION_API_URL_TEST="http://203.0.113.146:8095";
    public static String BASE_EXTENSION_API_URL_OUT="http://promoter.sdk-host.example";

    public static String BASE_EXTENSION_API_URL=BASE_EXTENSION_API_URL_OUT;
}
