package com.nd.commplatform.inner.entry;

/**
 * Server text of a bind result (act 59).
 */
public class BindResultInfo {
	private String resultInfo;

	public String getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(String resultInfo) {
		this.resultInfo = resultInfo;
	}
}
