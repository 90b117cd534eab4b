/*
 * Generic holder for one page of results: its items, the pagination they were requested with, and
 * the total count across all pages, each set separately.
 */
package com.nd.commplatform.entry;

import java.util.List;

/**
 * One page of a list with the total count.
 */
public class NdPageList<T> {
	private int totalCount;
	private List<T> list;
	private NdPagination pagination;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public NdPagination getPagination() {
		return pagination;
	}

	public void setPagination(NdPagination pagination) {
		this.pagination = pagination;
	}
}
