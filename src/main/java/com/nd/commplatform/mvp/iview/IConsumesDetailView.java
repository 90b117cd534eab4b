/*
 * Adds nothing to IBaseView; it only names its own screen type.
 */
package com.nd.commplatform.mvp.iview;

public interface IConsumesDetailView extends IBaseView {
}
