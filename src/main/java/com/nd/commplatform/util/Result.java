/*
 * Pairs an integer identifier with an integer result code, both public and mutable.
 */
package com.nd.commplatform.util;

class Result
{
	public int mId;					// 标识
	public int mResult;				// 执行结果
	public Result(int aId, int aResult)
	{
		mId = aId;
		mResult = aResult;
	}
}
