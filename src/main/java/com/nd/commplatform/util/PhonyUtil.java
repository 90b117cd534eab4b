/*
 * Opens the phone dialer and sends SMS messages, each only after a runtime permission check. When
 * the permission is held, the action runs at once. Otherwise a permission request screen is
 * launched with a callback. The callback checks the permission again and either shows a toast or
 * re-enters the same method, so the granted branch does the actual work.
 */
package com.nd.commplatform.util;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.SmsManager;

import com.nd.commplatform.permission.NdPermission;
import com.nd.commplatform.permission.PermissionActivity;
import com.nd.commplatform.permission.PermissionHelper;
import com.lh.cn.net.util.NdToast;

import java.util.ArrayList;

public class PhonyUtil {

	/**
	 * 拨打电话
	 * @param context
	 * @param phonyNum
	 */
	public static void callPhone(final Context context, String phonyNum) {
		// The number is appended to the tel scheme as-is, with no encoding, so characters that
		// mean something in a URI are parsed as URI syntax.
		callPhone(context, Uri.parse("tel://" + phonyNum));
	}
	
	/**
	 * 拨打电话
	 * @param context
	 * @param phoneUri
	 */
	public static void callPhone(final Context context, final Uri phoneUri) {
		// 拨打电话权限判断
		if (PermissionHelper.checkSelfPermission(context,
				Manifest.permission.CALL_PHONE)) {
			// ACTION_DIAL shows the dialer prefilled with the number; the user still has to place
			// the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, phoneUri);
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				// Failures such as no activity handling the intent are only printed, so the caller
				// gets no signal that dialing did not start.
				e.printStackTrace();
			}
		} else {
			ArrayList<NdPermission> requestPermissions = new ArrayList<NdPermission>();
			requestPermissions.add(new NdPermission(
					Manifest.permission.CALL_PHONE, "电话", "需要拨打电话权限，用于拨打电话",
					true));
			// The callback runs after the permission screen finishes; it has to check again
			// because the user may have declined.
			PermissionActivity.launch(context, requestPermissions,
					true, new Runnable() {
						@Override
						public void run() {
							// 再次执行拨打电话
							if (!PermissionHelper.checkSelfPermission(
									context, Manifest.permission.CALL_PHONE)) {
								NdToast.showToast(context, "未授权，无法拨打电话");
								return;
							}
							// Re-entering callPhone keeps a single dialing path; with the
							// permission now held it takes the first branch.
							callPhone(context, phoneUri);
						}
					});
		}
	}

	/**
	 * 发送短信
	 * */
	public static void sendMessage(final Context mContext,
			final String action, final BroadcastReceiver receiver,
			final String destinationAddress, final String text) {
		// 权限判断
		if (PermissionHelper.checkSelfPermission(mContext,
				Manifest.permission.SEND_SMS)) {
			// 注册广播接收者
			IntentFilter filter = new IntentFilter();
			filter.addAction(action);
			IntentFilter intentfilter = new IntentFilter(action);
			// The caller's receiver is registered for the given action on every send, so
			// unregistering it is left to the caller.
			mContext.registerReceiver(receiver, intentfilter);

			SmsManager sm = SmsManager.getDefault();

			// 内容过长时拆分成多条短信发送
			ArrayList<String> contents = sm.divideMessage(text);

			// divideMessage splits text into SMS-sized parts, and this one-element list serves all
			// of those parts.
			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(
					1);

			// The loop creates exactly one broadcast for the same action the receiver was
			// registered for, so the receiver hears the send result.
			for (int i = 0; i < 1; i++) {
				// 发送完毕的 intent
				PendingIntent sentIntent = PendingIntent.getBroadcast(mContext,
						0, new Intent(action), PendingIntent.FLAG_IMMUTABLE);
				sentIntents.add(sentIntent);
			}

			// The delivery list stays empty, so no delivery reports are requested.
			ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>(
					1);

			// Passing a null service-centre address means the default SMS centre is used.
			sm.sendMultipartTextMessage(destinationAddress, null, contents,
					sentIntents, deliveryIntents);
		} else {
			ArrayList<NdPermission> requestPermissions = new ArrayList<NdPermission>();
			requestPermissions.add(new NdPermission(Manifest.permission.SEND_SMS,
					"短信", "需要发送短信权限，用以发送充值短信", true));
			PermissionActivity.launch(mContext, requestPermissions,
					true, new Runnable() {
						@Override
						public void run() {
							// 再次执行短信发送
							if (!PermissionHelper.checkSelfPermission(
									mContext, Manifest.permission.SEND_SMS)) {
								NdToast.showToast(mContext, "未授权，无法发送短信");
								return;
							}
							// The retry re-enters sendMessage with the same arguments, so the
							// receiver is registered only once permission is actually held.
							sendMessage(mContext, action, receiver,
									destinationAddress, text);
						}
					});
		}
	}
}
