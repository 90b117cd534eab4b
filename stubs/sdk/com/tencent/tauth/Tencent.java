/*
 * Stand-in for the QQ SDK's Tencent (com.tencent.tauth, not served by any registry). As the real
 * SDK does, login and share start the QQ app (package com.tencent.mobileqq) for a result with the
 * request codes 11101 (login), 10103 (QQ share) and 10104 (QZone share); the QQ app's answer comes
 * back through the host activity's onActivityResult into onActivityResultData: RESULT_CANCELED is a
 * cancel, else the JSON extra "key_response" holds {"ret":0,...} for success or ret/msg of an error.
 * QQAppStub plays the QQ app in tests.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.mobileqq.action.LOGIN";
    public static final String ACTION_SHARE_QQ = "com.tencent.mobileqq.action.SHARE_TO_QQ";
    public static final String ACTION_SHARE_QZONE = "com.tencent.mobileqq.action.SHARE_TO_QZONE";
    public static final String KEY_APP_ID = "appid";
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_RESPONSE = "key_response";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_LOGIN_OLD = 10102;
    public static final int REQUEST_SHARE_QQ = 10103;
    public static final int REQUEST_SHARE_QZONE = 10104;

    private static final String TAG = "Tencent";

    private final String mAppId;
    private String mAccessToken;
    private String mExpiresIn;
    private String mOpenId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent request = request(ACTION_LOGIN);
        request.putExtra(KEY_SCOPE, scope);
        return start(activity, request, REQUEST_LOGIN, listener) ? 0 : -1;
    }

    public void logout(Context context) {
        mAccessToken = null;
        mExpiresIn = null;
        mOpenId = null;
    }

    public void setAccessToken(String token, String expiresIn) {
        mAccessToken = token;
        mExpiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent request = request(ACTION_SHARE_QQ);
        request.putExtra(KEY_PARAMS, params);
        start(activity, request, REQUEST_SHARE_QQ, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Intent request = request(ACTION_SHARE_QZONE);
        request.putExtra(KEY_PARAMS, params);
        start(activity, request, REQUEST_SHARE_QZONE, listener);
    }

    /**
     * Returns false for request codes that are not the SDK's.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_LOGIN_OLD
                && requestCode != REQUEST_SHARE_QQ && requestCode != REQUEST_SHARE_QZONE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        try {
            JSONObject json = new JSONObject(response);
            int ret = json.optInt("ret", -1);
            if (ret == 0) {
                listener.onComplete(json);
            } else {
                listener.onError(new UiError(ret, json.optString("msg"), null));
            }
        } catch (Exception e) {
            listener.onError(new UiError(-4, "bad response", response));
        }
        return true;
    }

    private Intent request(String action) {
        Intent request = new Intent(action);
        request.setPackage(QQ_PACKAGE);
        request.putExtra(KEY_APP_ID, mAppId);
        return request;
    }

    private static boolean start(Activity activity, Intent request, int requestCode, IUiListener listener) {
        try {
            activity.startActivityForResult(request, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "QQ not installed: " + e.getMessage());
            listener.onError(new UiError(-1, "QQ not installed", null));
            return false;
        }
    }
}
