/*
 * Feeds consumption records to a list view, drawing each row with NdRechargeListItem. The adapter
 * keeps its own list holding the records, so later changes to a list that was passed in show only
 * after setItems or addItems is called with it. setItems replaces the rows and addItems appends to
 * them, and both redraw the list.
 */
package com.nd.commplatform.mvp.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.commplatform.entry.NdPayRecord;
import com.nd.commplatform.widget.NdRechargeListItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the consumption records: product, count, amount and time of each record.
 */
public class ConsumesListAdapter extends BaseAdapter {
    /**
     * Never null: the constructor and setItems both skip a null argument, leaving the list empty.
     */
    private List<NdPayRecord> mList = new ArrayList<NdPayRecord>();

    public ConsumesListAdapter(List<NdPayRecord> list) {
        if (list != null) {
            mList.addAll(list);
        }
    }

    /**
     * A new list is built rather than cleared, so a list passed to the constructor is never
     * changed through this adapter.
     */
    public void setItems(List<NdPayRecord> list) {
        mList = new ArrayList<NdPayRecord>();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<NdPayRecord> list) {
        if (list != null) {
            mList.addAll(list);
        }
        // Redraws even when list is null and nothing was added.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Returns null for a position outside the list.
     */
    @Override
    public NdPayRecord getItem(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NdRechargeListItem item;
        // A recycled row is reused only when it is an NdRechargeListItem; any other view is
        // replaced by a new row.
        if (convertView instanceof NdRechargeListItem) {
            item = (NdRechargeListItem) convertView;
        } else {
            item = new NdRechargeListItem(parent.getContext());
        }
        // Indexes directly, unlike getItem; the list view only asks for positions below getCount.
        NdPayRecord record = mList.get(position);
        item.mTitle.setText(record.getProductName());
        item.mCount.setText(String.valueOf(record.getCount()));
        // A new DecimalFormat per row; 3.456 shows as 3.46 and 2 as 2.00.
        item.mDesc.setText(new DecimalFormat("0.00").format(record.getPay91Bean()));
        item.mTime.setText(record.getTime());
        return item;
    }
}
