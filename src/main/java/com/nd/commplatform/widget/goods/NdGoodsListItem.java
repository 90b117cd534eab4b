/*
 * List-row layout that looks up its name, price, content, head image and flag child views once
 * inflation finishes and exposes them as public fields for whoever fills the row.
 */
package com.nd.commplatform.widget.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.commplatform.r.Res;

public class NdGoodsListItem extends RelativeLayout
{
	public TextView mName;
	public TextView mPrice;
	public TextView mContent;
	public ImageView mHead;
	public ImageView mFlag;
	
	public NdGoodsListItem(Context context)
	{
		super(context);
	}
	
	public NdGoodsListItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public NdGoodsListItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * The children are only attached after the layout XML has been inflated, so the fields stay
	 * null until this runs; the row must be created through inflation for them to be set.
	 */
	@Override
	protected void onFinishInflate() 
	{
		super.onFinishInflate();
		
		init();
	}
	
	private void init()
	{
		mName = (TextView) findViewById(Res.id.nd_goods_name_txt);
		mPrice = (TextView) findViewById(Res.id.nd_goods_price_txt);
		mContent = (TextView) findViewById(Res.id.nd_goods_content);
		mHead = (ImageView) findViewById(Res.id.nd_goods_image);
		mFlag = (ImageView) findViewById(Res.id.nd_goods_flag_image);
	}
}
