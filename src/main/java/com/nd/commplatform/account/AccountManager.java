/*
 * Keeps the remembered accounts in memory, loads them from a private app file when constructed,
 * and writes them back only when save is called. Two collections must stay in step: a Vector
 * ordered newest first, and a map from name to the same Account objects. Every add and remove
 * updates both and then reruns resetMustCommon, which flags the account with the highest count.
 * Callers outside this package reach it only through AccountPool.
 */
package com.nd.commplatform.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.commplatform.util.LoginAccountPreferences;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AccountManager {
	private static final String TAG = AccountManager.class.getSimpleName();
	
	/**
	 * Index 0 is the most recently added or loaded-newest account; getDirectLoginAccount relies on
	 * that position.
	 */
	private Vector<Account> accountList = new Vector<Account>();
	/**
	 * Keyed by account name; one name maps to one object, and that object is also in accountList.
	 */
	private Map<String, Account> accountMap = new ConcurrentHashMap<String, Account>();
	
	
	AccountManager(Context context) {
		load(context);
	}
	
	private static final String pref_account = "nd_pref_account_140211";
	
	/**
	 * Both collections are cleared first. Any failure is swallowed: a missing file on first run
	 * leaves them empty. A bad array entry stops the loop, keeping the entries already read.
	 */
	private void load(Context context) {
		try {
			accountList.clear();
			accountMap.clear();
			
			FileInputStream fi = context.openFileInput(pref_account);
			String value = toString(fi);
			Log.d(TAG, "load:" + value.length());
			fi.close();

			JSONObject object = new JSONObject(value);
			contribute(object);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Rewrites the whole file from the current list in mode 0 (private). Errors are swallowed, so
	 * callers cannot tell whether the write happened.
	 */
	void save(Context context) {
		try {
			Log.d(TAG, "save begin");
			
			JSONObject object = toJson();
			String value = object.toString();
			Log.d(TAG, "save:" + value.length());
			
			FileOutputStream fo = context.openFileOutput(pref_account, 0);
			fo.write(value.getBytes("UTF-8"));
			fo.close();
			
			Log.d(TAG, "save success");
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Returns the live Vector, not a copy, so later adds and removes show through to callers.
	 */
	List<Account> getList() {
		Log.d(TAG, "getList()");
		if (accountList != null) {
		  for (Account a : accountList) {
		    Log.d(TAG, "getList:" + a.getName());
		  }
		}
		return accountList;
	}
	
	
	Account obtain(String name) {
		Account account = accountMap.get(name);
		return account;
	}

	/**
	 * An existing entry with this name is dropped and replaced by a fresh Account that has only
	 * name and sign. Its id, nick, platform and count are therefore lost, and the new entry goes
	 * to the front.
	 */
	boolean add(String name, String sign) {
		Log.d(TAG, "add:" + name);

		if (TextUtils.isEmpty(name)) {
			return false;
		}

		if (sign == null) {
			sign = "";
		}

		Account account = obtain(name);
		if (account != null) {
			accountList.remove(account);
		}

		account = new Account(name, sign);
		accountList.add(0, account);
		accountMap.put(name, account);

		resetMustCommon();
		return true; 
	}
	
	/**
	 * Keeps the caller's object, with all its fields, and moves it to the front. Re-adding an
	 * object already in the list removes it and inserts it again at index 0.
	 */
	boolean  add(Account account) {
		Log.d(TAG, "add:" + account.getName());

		Account acc = obtain(account.getName());
		if (acc != null) {
			accountList.remove(acc);
		}

		accountList.add(0, account);
		accountMap.put(account.getName(), account);

		resetMustCommon();
		return true; 
	}

	
	boolean remove(String name) {
		Account account = obtain(name);
		return remove(account);
	} 

	/**
	 * Returns false for null, which is what remove(String) passes when the name is unknown.
	 */
	boolean remove(Account account) {
		if (account == null) {
			return false;
		}

		Log.d(TAG, "remove:" + account.getName());
		accountMap.remove(account.getName());
		boolean result = accountList.remove(account);
		resetMustCommon();
		return result;
	} 

	/**
	 * Returns whether anything was present. It neither saves nor touches the flags.
	 */
	boolean clear() {
		boolean result = !accountList.isEmpty();
		accountList.clear();
		accountMap.clear();
		return result;
	}
	
	/**
	 * Entries are appended in file order, then sorted. If two entries share a name, both stay in
	 * the list but the map keeps the later one.
	 */
	private void contribute(JSONObject object) throws JSONException {
		JSONArray array = object.optJSONArray("array");
		if (array != null) {
			int count = array.length();
			for (int i = 0; i < count; ++i) {
				JSONObject item = array.getJSONObject(i);
				Account account = new Account(item);
				accountList.add(account);
				accountMap.put(account.getName(), account);
			}

			// Newest first
			Collections.sort(accountList, new Comparator<Account>() {
				public int compare(Account a1, Account a2) {
					long t1 = a1.getTimestamp();
					long t2 = a2.getTimestamp();
					// Negative when a1 is newer, so larger timestamps come first. For example, 5,
					// 9, 7 sorts to 9, 7, 5, and the stable sort keeps file order for ties.
					return t2 < t1 ? -1 : (t2 == t1 ? 0 : 1);
				};
			});

			resetMustCommon();
		}
	}
	
	
	/**
	 * Works only when auto-login is enabled. With no stored auto-login sign, it takes the front
	 * account if it has both a name and a sign. Otherwise it builds an account from the older
	 * preference data, using the third-party id as the name for platforms 3 to 5, and then clears
	 * that data, so later calls take the list path. The built account is not added to the list.
	 */
	Account getDirectLoginAccount(Context context) {
		Account dircetLoginAccount = null;
		if (LoginAccountPreferences.getIsAutoLogin(context)) {
			String autoLoginSign = LoginAccountPreferences.getAutoLoginSign(context);
			if (TextUtils.isEmpty(autoLoginSign)) {
				if (!accountList.isEmpty()) {
					dircetLoginAccount = accountList.get(0);
					if (TextUtils.isEmpty(dircetLoginAccount.getSign())
							|| TextUtils.isEmpty(dircetLoginAccount.getName())) {
						dircetLoginAccount = null;
					}
				}
			} else { 
				String name = LoginAccountPreferences.getUserName(context);
				dircetLoginAccount = new Account(name, autoLoginSign);
				int platform = LoginAccountPreferences.getThirdPlatformType(context);
				dircetLoginAccount.setPlatform(platform);
				if (dircetLoginAccount.isThirdAccount()) {
					String id = LoginAccountPreferences.getThirdPlatformId(context);
					dircetLoginAccount.setName(id);
				}
				LoginAccountPreferences.clearOldLoginData(context);
			}
		}
    return dircetLoginAccount;
	}
	
	private JSONObject toJson() throws JSONException {
		JSONArray array = new JSONArray();
		for (Account account : accountList) {
			array.put(account.toJson());
		}

		JSONObject object = new JSONObject();
		object.put("array", array);
		return object;
	}

	/**
	 * Reads everything into a buffer that grows by 1024 bytes each time it fills, so a read is
	 * never asked for zero bytes. For example, a 1500-byte file fills 1024 bytes, the buffer grows
	 * to 2048, the next read gets 476 bytes, then -1 ends the loop.
	 */
	private static String toString(InputStream inputStream) throws IOException {
		byte[] value = new byte[1024];
		int offset = 0;

		while (true) {
			int n = inputStream.read(value, offset, value.length - offset);
			if (n == -1) {
				break;
			}

			offset += n;
			if (value.length == offset) {
				byte[] temp = new byte[value.length + 1024];
				System.arraycopy(value, 0, temp, 0, value.length);
				value = temp;
			}
		}
		return new String(value, 0, offset, "UTF-8");
	}

	/**
	 * Replaces all accounts with name-only entries that have an empty sign, in the given order,
	 * then saves. A null or empty list still clears memory but does not save. resetMustCommon is
	 * not run, so every flag stays false.
	 */
	void setList(Context context, List<String> valueList) {
		clear();
		if (valueList != null && valueList.size() > 0) {
			for (String name : valueList) {
				Account account = new Account(name, "");
				accountList.add(account);
				accountMap.put(name, account);
			}
			
			save(context);
		}
	}
	
	/**
	 * The first pass finds the highest count; the second flags the first account in list order
	 * that has it. For counts 2, 5, 5, the second account is flagged. When all counts are 0, the
	 * front account is flagged; an empty list flags nothing.
	 */
	private void resetMustCommon() {
		int count = 0;
		
		for (Account a : accountList) {
			a.setMostCommon(false);
			count = Math.max(a.getCount(), count);
		}
		
		for (Account a : accountList) {
			if (a.getCount() == count) {
				a.setMostCommon(true);
				break;
			}
		}
	}
}
