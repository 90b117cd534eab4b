package com.lh.cn;

/**
 * Result of a channel limit check (/AppChannelLimit.html): the reply's Result (-1 when the reply
 * is missing or unreadable) and its Msg.
 */
public interface AppChannelLimitResultCallback {
	void onResult(int result, String msg);
}
