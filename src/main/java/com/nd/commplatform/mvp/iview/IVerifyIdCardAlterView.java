/*
 * Adds one call, showAlter, to the IBaseView screen calls.
 */
package com.nd.commplatform.mvp.iview;

public interface IVerifyIdCardAlterView extends IBaseView {
    void showAlter();
}
