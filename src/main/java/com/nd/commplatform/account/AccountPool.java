/*
 * Gives static access to one lazily created AccountManager. The Context from the first call loads
 * the file, and later contexts are used only for saving and preferences. Most changes call save
 * straight away, so memory and file stay matched. destroy drops the instance, and the next call
 * reloads from the file.
 */
package com.nd.commplatform.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AccountPool {
	private static final String TAG = AccountPool.class.getSimpleName();
	
	private static AccountManager sManager;
	
	public static void destroy() {
		sManager = null;
	}
	
	private static AccountManager getManager(Context context) {
		if (sManager == null) {
			sManager = new AccountManager(context);
		}
		
		return sManager;
	}
	
	public static Account obtain(Context context, String name) {
		AccountManager manager = getManager(context);
		return manager.obtain(name);
	}
	
	/**
	 * Saves only when the manager accepts the account, which for a non-null account is every time.
	 */
	public static boolean add(Context context, Account account) {
		if (account == null) {
			return false;
		}
		
		AccountManager manager = getManager(context);
		boolean r = manager.add(account);
		if (r) {
			manager.save(context);
		}
		return r;
	}
	
	public static boolean add(Context context, String name, String sign) {
		if (TextUtils.isEmpty(name)) {
			return false;
		}
		
		AccountManager manager = getManager(context);
		boolean r = manager.add(name, sign == null ? "" : sign);
		if (r) {
			manager.save(context);
		}
		return r;
	}
	
	/**
	 * Returns true whenever the name is non-empty, even if no account had that name, and saves in
	 * either case.
	 */
	public static boolean delete(Context context, String name) {
		if (TextUtils.isEmpty(name)) {
			return false;
		}

		AccountManager manager = getManager(context);
		manager.remove(name);
		manager.save(context);
		return true;
	}
	
	/**
	 * Blanks the stored sign, which also moves the account to the front through add, then saves.
	 */
	public static boolean clearPassword(Context context, String name){
		if (TextUtils.isEmpty(name)) {
			return false;
		}

		AccountManager manager = getManager(context);
		Account account = manager.obtain(name);
		if (account != null) {
			account.setSign("");
			manager.add(account);
			manager.save(context);
			Log.d(TAG, "clearPassword:" + name);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Saves only if something was actually removed.
	 */
	public static boolean clear(Context context) {
		AccountManager manager = getManager(context);
		boolean r = manager.clear();
		if (r) {
			manager.save(context);
		}
		return r;
	}
	
	
	/**
	 * Returns only non-third-party names, newest first, as a new list that the caller may change.
	 */
	public static List<String> getList(Context context) {
		AccountManager manager = getManager(context);
		List<Account> lastLoginList = manager.getList();
		List<String> localAccountList = new ArrayList<String>();
		if (lastLoginList.size() > 0) {
			for (Account ac : lastLoginList) {
				if (!ac.isThirdAccount()) {
					localAccountList.add(ac.getName());
				}
			}
		}
		Log.d(TAG, "local account size:" + localAccountList.size());
		return localAccountList;
	}
	
	/**
	 * Null or empty input is ignored, so this cannot be used to clear the pool.
	 */
	public static void setList(Context context, List<String> valueList) {
		Log.d(TAG, "setList:" + (valueList != null ? valueList.size() : 0)); 
		AccountManager manager = getManager(context);
		if (valueList != null && valueList.size() > 0) {
			manager.setList(context, valueList);
		}
	}
	
	/**
	 * 获取可以免输密码的快速登陆账户列表
	 */
	public static List<Account> getAutoLoginAccountList(Context context){
		// Keeps accounts with a non-empty name, nick and sign. Because getNick returns the name
		// for local accounts, a local account passes the nick check whenever its name is set; a
		// third-party account also needs a real nick.
		List<Account> accountList = getManager(context).getList();
		List<Account> resultList = new ArrayList<Account>();
		for(Account account : accountList){
			if(TextUtils.isEmpty(account.getName()) || 
					TextUtils.isEmpty(account.getNick()) ||
					TextUtils.isEmpty(account.getSign())){
				continue ;
			}
			resultList.add(account);
		}
		return resultList;
	}
	
	/**
	 * 是否存在可以免输密码登录的账户
	 */
	public static boolean hasAutoLoginAccount(Context context){
		// Uses the same test as getAutoLoginAccountList but stops at the first match.
		List<Account> accountList = getManager(context).getList();
		for(Account account : accountList){
			if(TextUtils.isEmpty(account.getName()) || 
					TextUtils.isEmpty(account.getNick()) ||
					TextUtils.isEmpty(account.getSign())){
				continue ;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 获取可直接登录的账户
	 */
	public static Account getDirectLoginAccount(Context context){
		return getManager(context).getDirectLoginAccount(context);
	}

}
