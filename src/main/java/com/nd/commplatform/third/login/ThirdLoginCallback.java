package com.nd.commplatform.third.login;

import com.nd.commplatform.third.manager.ThirdCallback;

/**
 * Result of a third-party login: the platform's OAuth parameters as JSON text.
 */
public interface ThirdLoginCallback extends ThirdCallback {
    void onSuccess(String oAuthParams);
}
