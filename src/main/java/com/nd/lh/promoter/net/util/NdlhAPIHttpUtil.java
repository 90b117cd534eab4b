/*
 * Performs one form-encoded HTTP POST per instance on a background thread and reports the response
 * text on the main thread. post encodes the name/value list into mParam, stores the callback and
 * user data, creates a main-looper Handler and starts the thread. run sends the request, stores
 * the body in mNetData, then posts a message whose handler calls onNet with the user data and that
 * body. A request that fails before any line is read yields an empty string.
 */
package com.nd.lh.promoter.net.util;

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

public class NdlhAPIHttpUtil extends Thread{
	public static interface CallBack
	{
		public void onNet(int user_data, String net_data);
	}
	
	private final static int MSG_NET_RETURN = 100;
	private Handler mhandler=null;
	private CallBack mSdkCallBack=null;
	private String mUrl="";
	private String mParam="";
	private String mNetData="";
	private int mUserData=0;

	
	public boolean post(String url, ArrayList<String> paramsList, CallBack call_back, int user_data)
	{
		boolean bRet=false;
		// A request is accepted only while mUrl is empty, url is non-empty and the list has an
		// even size, so each instance posts at most once and a second call returns false.
		if(mUrl.equalsIgnoreCase("")&&(!TextUtils.isEmpty(url))&&(paramsList.size()%2==0)) {
            mSdkCallBack = call_back;
            mUrl = url;
            mUserData = user_data;
            for(int i=0;i<paramsList.size();i+=2) 
            {
		        if(i!=0)mParam+="&";
		        // For the list ["a","1","b","x y"] this builds "a=1&b=x+y", because URLEncoder
		        // encodes a space as a plus sign.
		        mParam+=encodeField(paramsList.get(i))+"="+encodeField(paramsList.get(i+1));
	        }
	        
	        // Binding the handler to the main looper makes onNet run on the UI thread, whichever
	        // thread called post.
	        mhandler=new Handler(Looper.getMainLooper())
		   	{
	           @Override   
		  	   public void handleMessage (Message msg) 
		  	   {   
		           switch (msg.what) 
		           {
		               case MSG_NET_RETURN:
		                   if(mSdkCallBack!=null)
		                   {
		                	   mSdkCallBack.onNet(mUserData, mNetData);
		                   }
		                   break;   
		           }   
		  	   }   
		    };
            
            mNetData="";
            start();
	        bRet=true;
        }
		
		return bRet;
	}
	
	private static String encodeField(String s)
	{
		// String.valueOf turns a null value into the text "null", which is then sent as is.
		String v = String.valueOf(s);
		try {
			return URLEncoder.encode(v, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return v;
		}
	}
	
	public void trigerCallBack()
	{
	   Message message = mhandler.obtainMessage();
	   message.what = MSG_NET_RETURN;  
	   mhandler.sendMessage(message);
	}

	@Override
	public void run() 
	{ 
        if((!TextUtils.isEmpty(mUrl))&&(!TextUtils.isEmpty(mParam)))
        {
		     String resultData = sendPost( mUrl, mParam);
		     mNetData = resultData;
		     trigerCallBack();
        }
        else
        {
        	// An empty parameter list still fires the callback, which receives the empty mNetData
        	// set in post.
        	trigerCallBack();
        }
	}
	
	private String sendPost(String url, String param) 
    {
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        try 
        {
            URL realUrl = new URL(url);
            URLConnection conn = realUrl.openConnection();
			conn.setReadTimeout(30 * 1000);
			conn.setConnectTimeout(30 * 1000);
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
            while ((line = in.readLine()) != null) 
            {
                result += line;
            }
        }
        catch (Exception e) 
        {
            // An HTTP error status makes getInputStream throw, so the result stays empty or keeps
            // only the lines read so far.
            e.printStackTrace();
        }
        finally 
        {
            try 
            {
                if (out != null) 
                {
                    out.close();
                }
                if (in != null) 
                {
                    in.close();
                }
            }
            catch (IOException ex) 
            {
                ex.printStackTrace();
            }
        }
        return result;
    } 
}
