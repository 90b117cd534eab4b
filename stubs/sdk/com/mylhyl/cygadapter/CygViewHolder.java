/*
 * Stand-in for the adapter library com.mylhyl.cygadapter (not served by any registry): the row
 * view of a CygAdapter and its child views found once by id.
 */
package com.mylhyl.cygadapter;

import android.util.SparseArray;
import android.view.View;

public class CygViewHolder {

    private final View mItemView;
    private final SparseArray<View> mViews = new SparseArray<>();

    public CygViewHolder(View itemView) {
        mItemView = itemView;
    }

    public View getItemView() {
        return mItemView;
    }

    public View findViewById(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mItemView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }
}
