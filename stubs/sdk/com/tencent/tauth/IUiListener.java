/*
 * Stand-in for the QQ SDK's IUiListener (com.tencent.tauth, not served by any registry): the
 * three results of a login or share.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
