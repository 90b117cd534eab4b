/*
 * Consumption screen contract: one adapter lists months, another lists records, and calls switch
 * refreshing and an empty-state text on and off.
 */
package com.nd.commplatform.mvp.iview;

import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Consumption records by month.
 */
public interface IConsumesView extends IBaseView {
    void setMonthsListAdapter(BaseAdapter adapter);
    void setMonthLabel(String label);
    void setConsumesListAdapter(BaseAdapter adapter);
    /**
     * Tells the view a request has ended, whatever its outcome.
     */
    void requestComplete();
    void setRefreshEnable(boolean enable);
    TextView getTitleTv();
    void showEmpty(String text);
    void hideEmpty();
    int getTitleId();
}
