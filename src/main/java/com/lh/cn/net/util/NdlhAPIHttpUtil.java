/*
 * Runs one form-encoded HTTP POST on its own thread and hands the response text to a callback on
 * the main thread. post stores the URL, the encoded parameters, the callback and the user data,
 * creates a main-looper Handler, then starts the thread. run sends the request, stores the body in
 * mNetData and posts a message whose handler calls onNet. Each instance serves one request: a
 * second post finds mUrl set and returns false.
 */
package com.lh.cn.net.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

public class NdlhAPIHttpUtil extends Thread {
	private static final int MSG_NET_RETURN = 100;
	private Handler mhandler = null;
	private CallBack mSdkCallBack = null;
	private String mUrl = "";
	private String mParam = "";
	private String mNetData = "";
	private int mUserData = 0;

	public boolean post(String url, ArrayList<String> params, CallBack sdkCallBack, int userData) {
		boolean bret = false;
		if (mUrl.equalsIgnoreCase("") && !TextUtils.isEmpty(url)) {
			// params alternate key and value; an odd count is rejected. For example,
			// ["a","1","b","2"] becomes "a=1&b=2", each key and value URL-encoded.
			if (params.size() % 2 == 0) {
				mSdkCallBack = sdkCallBack;
				mUrl = url;
				mUserData = userData;
				for (int i = 0; i < params.size(); i += 2) {
					if (i != 0) {
						mParam += "&";
					}
					mParam += encodeField(params.get(i)) + "=" + encodeField(params.get(i+1));
				}
				// Created before start() so the worker thread has a handler to send through.
				mhandler = new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case MSG_NET_RETURN:
							if (mSdkCallBack != null) {
								mSdkCallBack.onNet(mUserData,mNetData);
							}
							break;

						default:
							break;
						}
				
					}
				};
				mNetData = "";
				start();
				bret = true;
			}
		}
		return bret;
	}

	private static String encodeField(String s) {
		// String.valueOf turns a null element into the text "null" before encoding.
		String v = String.valueOf(s);
		try {
			return URLEncoder.encode(v, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return v;
		}
	}

	public void trigerCallBack(){
		Message msg =  mhandler.obtainMessage();
		msg.what = MSG_NET_RETURN;
		mhandler.sendMessage(msg);
	}
	@Override
	public void run() {
		// An empty parameter list leaves mParam empty, so no request is made and the callback
		// still fires with empty data.
		if(!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mParam)){
			String ret = sendPost(mUrl, mParam);
			// Written before the message is sent, so the handler on the main thread reads the
			// finished response.
			mNetData = ret;
			trigerCallBack();
		}else{
			trigerCallBack();
		}
	}
	private String sendPost(String url, String param) {
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		try {
			URL realUrl = new URL(url);
			URLConnection conn = realUrl.openConnection();
			// Connect and read each time out after 30 seconds; a failure is printed and leaves
			// result empty or holding what was read so far.
			conn.setReadTimeout(30000);
			conn.setConnectTimeout(30000);
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("Accept-Charset", "utf-8");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			out = new PrintWriter(conn.getOutputStream());
			out.print(param);
			out.flush();
			in = new BufferedReader(
					new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				// readLine drops line terminators, so a multi-line body arrives joined without
				// newlines.
				result += line;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}
	public interface CallBack {
		 void onNet(int userData,String data);
	}
}
