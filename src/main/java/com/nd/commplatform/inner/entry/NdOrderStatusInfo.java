/*
 * Holds an order's numeric status and the goods it covers, with plain accessors; NdPayResultInfo
 * holds matching goods fields but a boolean success in place of this status code, and nothing here
 * converts one into the other.
 */
package com.nd.commplatform.inner.entry;

/**
 * State of a pay order (act 108).
 */
public class NdOrderStatusInfo {
	/**
	 * Stays 0 when never set; no value is given a meaning in this class.
	 */
	private int orderStatus;
	private String goodsId;
	private String goodsName;
	private String payDescription;
	private int goodsCount;

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getPayDescription() {
		return payDescription;
	}

	public void setPayDescription(String payDescription) {
		this.payDescription = payDescription;
	}

	public int getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}
}
