package com.nd.share.core.entity;

/**
 * Pairs a Share value with the class name of its handler. Both are null until set.
 */
public class ShareInfo {

	private Share share;

	private String shareClassName;

	public Share getShare() {
		return share;
	}

	public void setShare(Share share) {
		this.share = share;
	}

	public String getShareClassName() {
		return shareClassName;
	}

	public void setShareClassName(String shareClassName) {
		this.shareClassName = shareClassName;
	}

}
