package nd.analytics;

import android.text.TextUtils;

/**
 * Holds the values read by initialize. The app id defaults to 0, the key stays null until set, and
 * hooking is off unless enabled.
 */
public class NdAnalyticsSettings {

	/**
	 * The app id.
	 */
	private int mAppId = 0;
	
	/**
	 * App's secret key.
	 */
	private String mAppKey;
	
	/**
	 * Is hook system events.
	 */
	private boolean hookSys;

	/**
	 * Get app id from a setting instance.
	 * 
	 * @return App id
	 * @see #setAppId(int)
	 */
	public int getAppId() {
		return mAppId;
	}

	/**
	 * Set a new app id.
	 * 
	 * @param appId
	 *            The app id
	 * @see #getAppId()
	 */
	public void setAppId(int appId) {
		mAppId = appId;
	}

	/**
	 * Set a new app key.
	 * 
	 * @param appKey
	 *            The app key
	 * @see #getAppKey()
	 */
	public void setAppKey(String appKey) {
		// Rejects a null or empty key here, at the moment it is set, instead of later during
		// initialize.
		if (TextUtils.isEmpty(appKey)) {
			throw new IllegalArgumentException("91Analytics : Invalid app key.");
		}
		mAppKey = appKey;
	}

	/**
	 * Get app key from a setting instance.
	 * 
	 * @return Current app key. Return NULL if not set.
	 * @see #setAppKey(String)
	 */
	public String getAppKey() {
		return mAppKey;
	}

	/**
	 * Check whether system events should be hooked.
	 * 
	 * @return TRUE if system events should be hooked.
	 * @see #setHookSys(boolean)
	 */
	public boolean isHookSys() {
		return hookSys;
	}

	/**
	 * Indicate whether you want to hook system events.
	 * 
	 * @param hookSys
	 *            User's custom
	 * @see #isHookSys()
	 */
	public void setHookSys(boolean hookSys) {
		this.hookSys = hookSys;
	}
}
