/*
 * Performs one form-style HTTP POST on its own thread and hands the response text to a callback on
 * the main thread. post builds the body from name/value pairs, creates a main-looper Handler and
 * starts the thread. run sends the request and then signals the Handler, which passes the stored
 * userData and response to CallBack.onNet. Each instance serves a single request, because post
 * refuses once mUrl is set.
 */
package com.lh.cn;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class NdlhAPIHttp extends Thread {
	
	private final static int MSG_NET_RETURN = 100;
	private Handler mhandler                = null;
	
	public static interface CallBack{
		public void onNet(int userData, String strdata);
	}
	 
	private CallBack mSdkCallBack = null;
	private String mUrl           = "";
	private String mParam         = "";
	private String mNetData       = "";
	private int    mUserData      = 0;
	
	//返回true表示开始执行，false表示已在执行或参数无效
    public boolean post(String url, ArrayList<String> param, CallBack cb, int userData) {
    	// Refuses a second post on the same instance, an empty url, and an odd-length list that
    	// cannot be split into pairs. param must not be null.
    	if(!mUrl.equalsIgnoreCase("") || TextUtils.isEmpty(url) || param.size() % 2 != 0) {
    		return false;
    	}
    	
        mSdkCallBack = cb;
        mUrl         = url;
        mUserData    = userData;
        
        for(int i = 0; i < param.size(); i += 2) {
        	// Pairs are joined as name=value separated by &; for example, ["id","7","k","x"] gives
        	// id=7&k=x.
        	mParam += (i == 0 ? "" : "&") + param.get(i) + "=" + param.get(i+1);
        }
        
        // Created before the thread starts, so trigerCallBack always has a handler to send to.
        mhandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
	                case MSG_NET_RETURN: {
	                	// Runs on the main thread after run has stored the result. An empty string
	                	// means the request failed or returned no text.
	                	if(mSdkCallBack != null) mSdkCallBack.onNet(mUserData, mNetData);
	                	break;
	                }
                }
            }    
        };
        
        mNetData = "";
        this.start();
        return true;
    }
    
    public void trigerCallBack() {
    	Message msg = mhandler.obtainMessage();
    	msg.what = MSG_NET_RETURN;
        mhandler.sendMessage(msg);
    }
	
	@Override    
	public void run() {
		// An empty pair list also ends here, so the callback fires with empty data and no request
		// is sent.
		if(TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mParam)) {
			//失败，直接发送消息
			trigerCallBack();
			return;
		}
		
	    String resultData = sendPost(mUrl, mParam);
	    mNetData = resultData;
	    trigerCallBack();
	}
	
    //向指定URL发送POST方法的请求
    private String sendPost(String url, String param) {
        PrintWriter out       = null;
        BufferedReader in     = null;
        String result         = "";
        
        try {
            URL realUrl           = new URL(url);
            URLConnection conn    = realUrl.openConnection();
            // Thirty-second connect and read limits. A timeout or other error is caught below, and
            // whatever text was read before it is returned, often an empty string.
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
           
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            // Lines are concatenated without separators, so line breaks in the response are lost.
            while ((line = in.readLine()) != null)
                result += line;
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally{
            try {
                if (out != null)
                    out.close();
                if (in != null)
                    in.close();
            } catch (IOException ex){
                ex.printStackTrace();
            }
        }
        
        return result;
    }
}
