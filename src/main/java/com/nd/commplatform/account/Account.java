/*
 * Holds one remembered login record and converts it to and from JSON. The id, name and sign are
 * stored as hex-encoded Triple DES text under the class's fixed key, while nick, platform,
 * timestamp and count are stored as plain values. A toJson result passed back to the JSON
 * constructor restores those seven fields. The mostCommon flag is never written to JSON, so it is
 * only in memory and is set by whoever holds the list.
 */
package com.nd.commplatform.account;

import NdSecret.nd.secret.util.DESede;
import NdSecret.nd.secret.util.Hex;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Account implements Serializable{
	private String id;
	private String name;
	private String sign;
	private long timestamp;
	private int count;
	private int platform;
	private String nick;
	private boolean mostCommon;
	
	public Account(String name, String sign) {
		super();
		this.name = name;
		this.sign = sign;
	}






	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Third-party accounts show their nick; every other platform shows the login name in its
	 * place, so a local account's display name is never blank while its name is set.
	 */
	public String getNick() {
		return isThirdAccount() ? nick : name;
	}


	public void setNick(String nick) {
		this.nick = nick;
	}


	public int getPlatform() {
		return platform;
	}


	public void setPlatform(int platform) {
		this.platform = platform;
	}


	public long getTimestamp() {
		return timestamp;
	}


	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}


	public int getCount() {
		return count;
	}


	public void setCount(int count) {
		this.count = count;
	}


	public String getName() {
		return name;
	}


	public String getSign() {
		return sign;
	}


	public void setName(String name) {
		this.name = name;
	}


	public boolean isMostCommon() {
		return mostCommon;
	}


	public void setMostCommon(boolean mostCommon) {
		this.mostCommon = mostCommon;
	}


	public void setSign(String sign) {
		this.sign = sign;
	}


	// Platform types 3, 4 and 5 are third-party accounts
	public boolean isThirdAccount(){
		return platform == 4 
			|| platform == 3
			|| platform == 5;
	}

	private static final String CIPHER_KEY = "CIPHER_KEY_PLACEHOLDER"; 
	
	/**
	 * A missing or empty encrypted field gives "", and so does a value that fails to decrypt. The
	 * timestamp fallback reads the field before it is assigned, so it is 0 when the key is absent.
	 */
	public Account(JSONObject object){
		name = decrypt(object.optString("name", ""));
		id = decrypt(object.optString("id", ""));
		sign = decrypt(object.optString("sign", ""));
		nick = object.optString("nick", "");
		platform = object.optInt("platform", 0);
		timestamp = object.optLong("timestamp", timestamp);
		count = object.optInt("count", 0);
	}
	
	/**
	 * A null or empty id, name or sign is written as "" rather than as ciphertext.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("id", encrypt(id));
		object.put("name", encrypt(name));
		object.put("sign", encrypt(sign));
		object.put("nick", nick);
		object.put("platform", platform);
		object.put("timestamp", timestamp);
		object.put("count", count);
		return object;
	}
	
	/**
	 * The match is exact and case-sensitive, and this.name must be non-null or the call throws.
	 */
	public Account obtain(String name) {
		if (this.name.equals(name)) {
			return this;
		}
		
		return null;
	}
	@Override
	public String toString() {
		return "Account{" +
				"id:" + id +
				",name:" + name +
				",sign:" + sign +
				",nick:" + nick +
				",platform:" + platform +
				",timestamp:" + timestamp +
				",count:" + count +
				"}";
	}
	/**
	 * The text is turned into bytes with the platform default charset, encrypted, and written as
	 * hex. Any exception is printed and "" is returned, so a failed encryption is saved the same
	 * way as an empty value.
	 */
	private static String encrypt(String value) {
		if (TextUtils.isEmpty(value)) {
			return "";
		}
		
		DESede des = new DESede(CIPHER_KEY);

		String r = ""; 
		
		try {
			r = Hex.byte2hex(des.encrypt(value.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return r;
	}
	
	/**
	 * Reverses encrypt: hex to bytes, decrypt, then decode with the default charset. Bad hex or
	 * ciphertext gives "".
	 */
	private static String decrypt(String value) {
		if (TextUtils.isEmpty(value)) {
			return "";
		}
		
		DESede des = new DESede(CIPHER_KEY);

		String r = ""; 
		
		try {
			r = new String(des.decrypt(Hex.hex2byte(value)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return r;
	}
}
