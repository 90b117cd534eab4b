/*
 * Holds one entry of the "login" array in the third-party config JSON. Gson fills each private
 * field from the key in its @SerializedName, so renaming a Java field does not affect parsing, but
 * changing an annotation string does. Keys missing from the JSON leave the ints at 0 and the
 * strings null.
 */
package com.nd.commplatform.third.mode;

import com.google.gson.annotations.SerializedName;

public class LoginConfig {

	@SerializedName("platform")
	private int platform;

	@SerializedName("appIdKey")
	private String appIdKey;

	@SerializedName("authClientIdKey")
	private String authClientIdKey;

	/**
	 * The class name is kept as a plain string; nothing here loads it or checks that it exists.
	 */
	@SerializedName("loginClassName")
	private String loginClassName;

	@SerializedName("name")
	private String name;

	@SerializedName("type")
	private int type;

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getAppIdKey() {
		return appIdKey;
	}

	public void setAppIdKey(String appIdKey) {
		this.appIdKey = appIdKey;
	}

	public String getAuthClientIdKey() {
		return authClientIdKey;
	}

	public void setAuthClientIdKey(String authClientIdKey) {
		this.authClientIdKey = authClientIdKey;
	}

	public String getLoginClassName() {
		return loginClassName;
	}

	public void setLoginClassName(String loginClassName) {
		this.loginClassName = loginClassName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
