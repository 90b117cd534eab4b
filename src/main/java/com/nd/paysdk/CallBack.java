package com.nd.paysdk;

/**
 * Result of the pay SDK's init.
 */
public interface CallBack {
    void callback(boolean result);
}
