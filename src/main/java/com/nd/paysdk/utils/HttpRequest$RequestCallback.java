/*
 * Two outcomes of a request: raw bytes on success, or error text.
 */
package com.nd.paysdk.utils;

public interface HttpRequest$RequestCallback {
    void onSuccess(byte[] data);

    void onFailed(String errorMsg);
}
