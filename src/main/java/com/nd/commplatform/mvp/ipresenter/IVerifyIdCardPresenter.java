/*
 * A single action, getIdCard, for the ID-card verification screen.
 */
package com.nd.commplatform.mvp.ipresenter;

public interface IVerifyIdCardPresenter {
    void getIdCard();
}
