/*
 * Test hook for the QQ stand-in (com.tencent.tauth): plays the QQ app. answer() turns a request
 * the app started (Tencent.login / shareToQQ / shareToQzone) into the result the QQ app would send
 * back: OK gives {"ret":0} for shares and, for logins, an openid kept per appId in the stub's
 * SharedPreferences plus a fresh access token; FAIL gives {"ret":-1,"msg":...}; CANCEL gives
 * RESULT_CANCELED.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

public class QQAppStub {

    public static final int OK = 0;
    public static final int CANCEL = 1;
    public static final int FAIL = 2;

    private static int sMode = OK;

    public static void setMode(int mode) {
        sMode = mode;
    }

    public static Instrumentation.ActivityResult answer(Context context, Intent request) {
        if (sMode == CANCEL) {
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
        }
        try {
            JSONObject json = new JSONObject();
            if (sMode == FAIL) {
                json.put("ret", -1);
                json.put("msg", "QQ操作失败");
            } else {
                json.put("ret", 0);
                if (Tencent.ACTION_LOGIN.equals(request.getAction())) {
                    json.put("openid", openId(context, request.getStringExtra(Tencent.KEY_APP_ID)));
                    json.put("access_token", randomHex(16));
                    json.put("expires_in", "7776000");
                }
            }
            Intent data = new Intent();
            data.putExtra(Tencent.KEY_RESPONSE, json.toString());
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String openId(Context context, String appId) {
        SharedPreferences sp = context.getSharedPreferences("qq_app_stub", Context.MODE_PRIVATE);
        String openId = sp.getString("openid_" + appId, null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sp.edit().putString("openid_" + appId, openId).commit();
        }
        return openId;
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
