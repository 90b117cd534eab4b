/*
 * Static entry point other code uses to drive the single NDControlCenter held in sControlCenter
 * and to pass ContentMessage objects between pages. The navigation wrappers hide the soft
 * keyboard, store the message in sMessageMap under its id, then forward to the control center, so
 * the target page can fetch it with getMessage(id). Methods that use sControlCenter do nothing, or
 * return null, -1 or true, while it is null; the message map works without it.
 */
package com.nd.commplatform.controlcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;

public class UtilControlView {

	protected static NDControlCenter sControlCenter;
	protected static HashMap<Integer, ContentMessage> sMessageMap; 

	public static Intent getIntent() {
		return sControlCenter == null ? null : sControlCenter.getContext().getIntent();
	}

	public static Activity getContext() {
		return sControlCenter == null ? null : sControlCenter.getContext();
	}
	
	public static int getCategory() {
		return sControlCenter == null ? -1 : sControlCenter.getCategory();
	}

	public static void showView(int aViewId, ContentMessage aMessage) {
		if (sControlCenter != null) {
			hideSoftInput();
			putMessage(aMessage);
			sControlCenter.showView(aViewId);
		}
	}

	public static void showView(int aViewId, boolean aHistory, ContentMessage aMessage) {
		if (sControlCenter != null) {
			hideSoftInput();
			putMessage(aMessage);
			sControlCenter.showView(aViewId, aHistory);
		}
	}

	public static void showPreView(ContentMessage aMessage) {

		Log.d("91SDK","showPreView");
		if(sControlCenter == null){
			Log.d("91SDK","sControlCenter is null");
		}else{
			hideSoftInput();
			putMessage(aMessage);
			sControlCenter.showPreView();
		}

	}

	public static void showPreView(int aViewId, ContentMessage aMessage) {
		if (sControlCenter != null) {
			hideSoftInput();
			putMessage(aMessage);
			sControlCenter.showPreView(aViewId);
		}
	}

	/**
	 * Delegates to finish(), which clears all stacks, resets the pay workflow and closes the
	 * activity.
	 */
	public static void exit() {
		if (sControlCenter != null) {
			sControlCenter.finish();
		}
	}

	public static void hideSoftInput() {
		if (sControlCenter != null) {
			InputMethodManager im = (InputMethodManager) sControlCenter.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses the helper's window token, so it needs a helper with an attached window.
			im.hideSoftInputFromWindow(sControlCenter.getHelper().getWindow().getWindowToken(), 0);
		}
	}

	/**
	 * Defaults to portrait with no control center; a square display counts as landscape because h
	 * must exceed w, while 1080 wide by 1920 high gives portrait.
	 */
	public static boolean screenIsPortrait() {

		boolean result = true;
		if (sControlCenter != null) {
			Display dis = sControlCenter.getContext().getWindow().getWindowManager().getDefaultDisplay();
			int h = dis.getHeight();
			int w = dis.getWidth();
			result = h > w;
		}
		return result;
	}
	
	/**
	 * The map is created on first use; a message with an id already stored replaces the earlier
	 * one, and null is ignored and returned.
	 */
	public static ContentMessage putMessage(ContentMessage aMessage) {
		if (aMessage != null) {
			if (sMessageMap == null) {
				sMessageMap = new HashMap<Integer, ContentMessage>();
			}
			sMessageMap.put(aMessage.getId(), aMessage);
		}
		return aMessage;
	}
	
	public static ContentMessage getMessage(int aId) {
		return sMessageMap == null ? null : sMessageMap.get(aId);
	}
	
	/**
	 * Empties the message's parameters through remove() before dropping it from the map.
	 */
	public static ContentMessage removeMessage(int aId) {
		if (sMessageMap == null) {
			return null;
		}
		ContentMessage message = sMessageMap.get(aId);
		if (message != null) {
			message.remove();
		}
		message = sMessageMap.remove(aId);
		return message;
	}
	
	/**
	 * Looks up by the message's id, so whatever message is stored under that id is removed, even
	 * if it is a different object.
	 */
	public static void removeMessage(ContentMessage aContentMessage) {
		if (sMessageMap != null) {
			ContentMessage message = sMessageMap.get(aContentMessage.getId());
			if (message != null) {
				message.remove();
			}
			sMessageMap.remove(aContentMessage.getId());
		}
	}
}
