/*
 * Lists the share targets with fixed int codes 0 to 4 and converts an int code back to its
 * constant.
 */
package com.nd.commplatform.third.share.entity;

public enum Share {

	WX_SESSION(0),
	WX_TIMELINE(1),
	QQ(2),
	QQ_ZONE(3),
	WEIBO(4);

	private int code = -1;

	private Share(int code) {
		this.code = code;
	}

	/**
	 * Maps codes 0 to 4 to their constants. Any other value, such as -1 or 5, falls back to
	 * WX_SESSION rather than failing.
	 */
	public static Share getShare(int code) {
		Share share = WX_SESSION;
		switch (code) {
		case 0:
			share = WX_SESSION;
			break;
		case 1:
			share = WX_TIMELINE;
			break;
		case 2:
			share = QQ;
			break;
		case 3:
			share = QQ_ZONE;
			break;
		case 4:
			share = WEIBO;
			break;
		default:
			share = WX_SESSION;
			break;
		}

		return share;
	}

}
