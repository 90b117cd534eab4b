/*
 * Shows one NdPayRecord as read-only text: serial, time, app name, product name, count and an
 * amount formatted to two decimals. The record is stored by the constructor, and onCreate fills
 * the views from it after inflating the layout and finding them.
 */
package com.nd.commplatform.mvp.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.nd.commplatform.entry.NdPayRecord;
import com.nd.commplatform.mvp.iview.IConsumesDetailView;
import com.nd.commplatform.r.Res;
import com.nd.commplatform.widget.NdTextView;

import java.text.DecimalFormat;

public class ConsumesDetailDialog extends BaseDialog implements IConsumesDetailView{
	private NdTextView mViewOrder;
	private TextView mViewDate;
	private TextView mViewApp;
	private TextView mViewProduct;
	private TextView mViewNumber;
	private TextView mViewMoney;
	
	private NdPayRecord mPayRecord;

	public ConsumesDetailDialog(Context context, NdPayRecord rd) {
		super(context);
		setPayRecord(rd);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(Res.layout.nd_dialog_consumes_detail);
		initView();
		bindClickEvent();
		initData();
	}
	
	private void initData() {
		// With a null record every field keeps the text from the layout.
		if (mPayRecord != null) {
			mViewOrder.setText(mPayRecord.getSerial());
			mViewDate.setText(mPayRecord.getTime());
			mViewApp.setText(mPayRecord.getAppName());
			mViewProduct.setText(mPayRecord.getProductName());
			mViewNumber.setText(String.valueOf(mPayRecord.getCount()));
			// The pattern "0.00" always gives two decimals, so 12.5 becomes "12.50" and 3 becomes
			// "3.00".
			DecimalFormat df = new DecimalFormat("0.00");
			mViewMoney.setText(df.format(mPayRecord.getPay91Bean()));
		}
	}

	/**
	 * No click handlers are registered; the dialog is display-only.
	 */
	private void bindClickEvent() {
	}

	private void initView() {
		mViewOrder = (NdTextView) (NdTextView)findViewById(Res.id.nd_more_consume_detail_item_order);
		mViewDate = (TextView) (TextView)findViewById(Res.id.nd_more_consume_detail_item_date);
		mViewApp = (TextView) (TextView)findViewById(Res.id.nd_more_consume_detail_item_app);
		mViewProduct = (TextView) (TextView)findViewById(Res.id.nd_more_consume_detail_item_product);
		mViewNumber = (TextView) (TextView)findViewById(Res.id.nd_more_consume_detail_item_number);
		mViewMoney = (TextView) (TextView)findViewById(Res.id.nd_more_consume_detail_item_money);
		// Only the order number gets the grey nd_text_color_99 colour.
		mViewOrder.setTextColor(getContext().getResources().getColor(Res.color.nd_text_color_99));
	}

	@Override
	protected int getTitleId() {
		return Res.string.nd_more_consume_detail_title;
	}

	private void setPayRecord(NdPayRecord rd) {
		mPayRecord = rd;
	}
}
