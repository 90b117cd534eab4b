/*
 * Holds one entry of the platform list as three strings with plain accessors; platformType is kept
 * as text and is never parsed into a number here.
 */
package com.nd.commplatform.entry;

/**
 * A third-party login platform of the server's list (act 46).
 */
public class NdThirdPartyPlatform {
	private String appId;
	private String platformName;
	private String platformType;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public String getPlatformType() {
		return platformType;
	}

	public void setPlatformType(String platformType) {
		this.platformType = platformType;
	}
}
