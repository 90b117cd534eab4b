/*
 * Holds the bound phone number in a static field shared by all callers and asks the platform SDK
 * for the account's bind status. searchBindInfo works asynchronously: in the SDK callback it
 * updates the cached number and the local bind flag, reloads local bind info, then reports the raw
 * return code to the listener. reset and setBindPhone overwrite the same field, so the last writer
 * wins.
 */
package com.nd.commplatform.phone.model;

import android.content.Context;
import android.util.Log;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.inner.entry.BindStatusInfo;
import com.nd.commplatform.util.BindPhoneLocalUtil;

public class BindPhoneFlow {
	private static String phoneNo = null;
	public static void reset(){
		phoneNo = null;
	}
	public static String  getPhoneNo(){
		return phoneNo;
	}
	
	public static void setHasRequest(boolean request){
	}
	public static void searchBindInfo(final  Context ctx, final SearchListener searchListener){
		NdCommplatformSdk.getInstance().getBindInfo(ctx,  new NdCallbackListener<BindStatusInfo>() {

			@Override
			public void callback(int returnCode, BindStatusInfo info) {
				Log.d("bindPhone", "responseCode is " + returnCode);
				
				switch (returnCode) {
				case 0:
					if (null != info) {
						phoneNo = info.getPhoneNo();
						// The stored flag is the negation of isNeedBind, so isNeedBind true writes
						// false; a 0 code with null info changes neither the number nor the flag.
						BindPhoneLocalUtil.udpateBindFlag(ctx,
								info.isNeedBind() ? false : true, false);
					}
					break;
				default:
					BindPhoneLocalUtil.udpateBindFlag(ctx, false, false);
					break;
				}
				
				BindPhoneLocalUtil.readBindPhoneInfo(ctx);
				searchListener.onFinish(returnCode, getResult());
				
			}
		});
	}
	public static void setBindPhone(String  bindPhone){
		phoneNo = bindPhone;
	}
	
	
	public static void bindSuccess(Context ctx){
		BindPhoneLocalUtil.saveBindFlag(ctx, true);
	}
	
	public static void unbind(Context ctx){
		BindPhoneLocalUtil.unbind(ctx);
	}
	
	public static boolean hasBind(){
		return BindPhoneLocalUtil.hasBind();
	}
	
	

	

	
	public interface BindSearchListener{
		void onUnNeedBind();
	}
	public interface SearchListener{
		void onFinish(int resultCode, String result);
	}
	

}
