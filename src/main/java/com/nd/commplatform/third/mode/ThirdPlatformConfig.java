/*
 * Root object of the config JSON, as built by PlatformConfigReader.readConfig. Gson fills the
 * login and share lists from the keys of those names, and a list stays null if its key is absent.
 */
package com.nd.commplatform.third.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 第三方平台配置
 */
public class ThirdPlatformConfig {

	@SerializedName("login")
	private List<LoginConfig> login;
	
	@SerializedName("share")
	private List<ShareConfig> share;
	
	public List<LoginConfig> getLogin() {
		return login;
	}

	public void setLogin(List<LoginConfig> login) {
		this.login = login;
	}

	public List<ShareConfig> getShare() {
		return share;
	}

	public void setShare(List<ShareConfig> share) {
		this.share = share;
	}
}
