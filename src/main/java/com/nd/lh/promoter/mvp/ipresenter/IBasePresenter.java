/*
 * Empty interface with no methods, used as a common presenter type.
 */
package com.nd.lh.promoter.mvp.ipresenter;

public interface IBasePresenter {
}
