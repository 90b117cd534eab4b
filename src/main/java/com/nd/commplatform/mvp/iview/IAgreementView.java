/*
 * A screen whose agreement text arrives as one string.
 */
package com.nd.commplatform.mvp.iview;

public interface IAgreementView extends IBaseView {
    void setAgreementContent(String content);
}
