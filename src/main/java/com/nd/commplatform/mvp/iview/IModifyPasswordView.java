/*
 * The presenter reads the old and new password text through these getters.
 */
package com.nd.commplatform.mvp.iview;

public interface IModifyPasswordView extends IBaseView {
    String getOldString();
    String getNewString();
}
