package com.nd.commplatform.third.manager;

/**
 * Common part of the third-party login and share callbacks.
 */
public interface ThirdCallback {
    void onCancel();

    void onTerminate();

    void onError(int code, String msg);
}
