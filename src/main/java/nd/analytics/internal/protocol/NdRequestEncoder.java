/*
 * Turns a request body into the wire format: a 16-byte header followed by the UTF-8 body,
 * optionally gzipped, 3DES-encrypted, or both. Callers set the action id, encryption mode and body
 * through the setters and then call encode, which also fills in the app id, a platform code from
 * screen size and IMEI, the network type, and a 4-character check taken from NdMd5's hex string of
 * app key, app id and a fixed suffix. The platform code is cached in a static field, so the first
 * result holds for every instance in the process.
 */
package nd.analytics.internal.protocol;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.util.ByteArrayBuffer;

import NdSecret.nd.secret.util.DESede;

public class NdRequestEncoder {
	public static final int ENCRYPT_RAW = 0;
	public static final int ENCRYPT_GZIP = 1;
	public static final int ENCRYPT_3DES = 2;
	public static final int ENCRYPT_GZIP_3DES = 3;
	
	private static final String sObfuscationCode = "FunstatiC";
	
	private static int sPlatform  = -1;
	
	private Context mContext;
	private Header mHeader = new Header();
	private String mBody = "";
	private int mAppId;
	private String mAppKey;
	
	
	public NdRequestEncoder(Context context, int appId, String appKey) {		
		mContext = context;
		mAppId = appId;
		mAppKey = appKey;
		if (mAppKey == null) {
			mAppKey = "";
		}
	}
	
	/**
	 * Screen diagonal in inches comes from pixels over dpi; e.g. 1080x1920 at 480 dpi gives
	 * sqrt(2.25² + 4²) ≈ 4.59, so code 4. Above 6 inches, a device with an IMEI is still 4;
	 * otherwise 16 inches or more gives 10 and the rest 9.
	 */
	private int platform() {		
		if (NdRequestEncoder.sPlatform != -1) {
			return NdRequestEncoder.sPlatform;
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		
		double x = Math.pow(dm.widthPixels/dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels/dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		
		if (screenInches > 6.0) {
			if (hasRealIMEI()) {
				NdRequestEncoder.sPlatform = 4;
			} else if (screenInches >= 16) {
				NdRequestEncoder.sPlatform = 10;
			} else {
				NdRequestEncoder.sPlatform = 9;
			}
		} else {
			NdRequestEncoder.sPlatform = 4;
		}
		
		return NdRequestEncoder.sPlatform;
	}
	
	private boolean hasRealIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager)mContext.
			getSystemService(Context.TELEPHONY_SERVICE);
		
		if (telephonyManager != null) {
			String imei = telephonyManager.getDeviceId();
			if (!TextUtils.isEmpty(imei)) {
				return true;
			}
		}
		
		return false;
	}
	
	public byte[] encode() {
		ByteArrayBuffer byteBuffer = new ByteArrayBuffer(1024);
		
		// 14 bytes of fields, the last 2 bytes stay zero
		byte[] headerBytes = new byte[16];
	    
	    
	    // Header layout: byte 0 version, 1 encryption mode, 2 action id, 3–6 app id as written by
	    // FormatTransfer.toLH, 7 platform, 8 network type, 9 check position, 10–13 check
	    // characters.
	    headerBytes[0] = mHeader.mVersion;
	    headerBytes[1] = mHeader.mEncrypt;
	    headerBytes[2] = mHeader.mActId;
	    
	    mHeader.mAppId = mAppId;
	    System.arraycopy(FormatTransfer.toLH(mHeader.mAppId), 0, headerBytes, 3, 4);
	    
	    headerBytes[7] = (byte)platform();
	    
	    mHeader.mWebWay = getNetType();
	    headerBytes[8] = mHeader.mWebWay;
	    
	    StringBuilder sb = new StringBuilder();
	    sb.append(mAppKey);
	    sb.append(mAppId);
	    sb.append(sObfuscationCode);
	    
	    try {
			NdMd5 md5 = new NdMd5(sb.toString().getBytes("UTF-8"));
		    String verifyCode = md5.toHex();
		    
		    Random random = new Random();
		    // nextInt(length - 3) gives positions 0 to length - 4, so the 4-character substring
		    // always fits; with a 32-character hex string the start lies in 0..28, which also fits
		    // in a byte.
		    mHeader.mVerifyPos = (byte)random.nextInt(verifyCode.length() - 3);
		    
		    System.arraycopy(
		    		verifyCode.substring(mHeader.mVerifyPos, mHeader.mVerifyPos + mHeader.mVerifyCode.length).
		    		getBytes("US-ASCII"), 0, mHeader.mVerifyCode, 0, mHeader.mVerifyCode.length);
		} catch (UnsupportedEncodingException e) {		
			e.printStackTrace();
			return null;
		}
	    
	    headerBytes[9] = mHeader.mVerifyPos;
	    System.arraycopy(mHeader.mVerifyCode, 0, headerBytes, 10, mHeader.mVerifyCode.length);
	    

	    // An empty body sends only the 16-byte header.
	    if (!TextUtils.isEmpty(mBody)) {
	    	byte[] body = null;	
	    	
	    	try {
				body = mBody.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	    	

	        if (mHeader.mEncrypt == ENCRYPT_RAW) {
	        	// Nothing to do.
	        } else if (mHeader.mEncrypt == ENCRYPT_GZIP) {
	        	body = encryptGzip(body);
	        } else if (mHeader.mEncrypt == ENCRYPT_3DES) {
				body = encrypt3Des(body, mHeader.mActId);
	        } else if (mHeader.mEncrypt == ENCRYPT_GZIP_3DES) {
	        	// Mode 3 compresses first and encrypts second; NdResponseDecoder undoes this in
	        	// reverse order.
	        	body = encryptGzip(body);	        	
				body = encrypt3Des(body, mHeader.mActId);
	        } else {
	        	headerBytes[1] = ENCRYPT_RAW;
	        }	        
	      
			byteBuffer.append(headerBytes, 0, headerBytes.length);
			byteBuffer.append(body, 0, body.length);
	    } else {
	    	byteBuffer.append(headerBytes, 0, headerBytes.length);
	    }
	    
		return byteBuffer.toByteArray();
	}
	
	/**
	 * Network codes: 10 for Wi-Fi, 30 for mobile data, 0 for no active network or any other type.
	 */
	private byte getNetType() {
		ConnectivityManager connectivityManager = (ConnectivityManager)
				mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (connectivityManager != null) {
	    	NetworkInfo info = connectivityManager.getActiveNetworkInfo();
	    	if (info != null) {
	    		int netType = info.getType();
	    		if (netType == ConnectivityManager.TYPE_WIFI) {
	    			return 10;
	    		} else if (netType == ConnectivityManager.TYPE_MOBILE) {
	    			return 30;
	    		}
	    	}
	    }
	    
		return 0;
	}
	
	/**
	 * The key byte at index act modulo key length is ANDed with the action id, so each action gets
	 * a slightly different key; NdResponseDecoder derives the same key from the reply's action
	 * byte. If DESede throws, the error is only printed and the input is returned unencrypted.
	 */
	private static byte[] encrypt3Des(byte[] raw, byte act) {				
		byte[] ivKey = "tq-iv-01".getBytes();
		byte[] deskey = "tq-analytics-standin-key".getBytes();
   
	    int idx = (int) (act % deskey.length);
	    deskey[idx] = (byte) (deskey[idx] & act);
	    		
		DESede deSede = new DESede(deskey);
		
		try {
			raw = deSede.encrypt(ivKey, raw);
		} catch (InvalidKeyException e) {			
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		
		return raw;
	}

	/**
	 * On an IOException the input is returned as it was.
	 */
	private static byte[] encryptGzip(byte[] raw) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();	
			GZIPOutputStream zos = new GZIPOutputStream(bos);
						
			zos.write(raw);	
			zos.flush();
			zos.close();
			
			raw = bos.toByteArray();		
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		return raw;
		
	}
	
	/**
	 * Any value outside 0–3 falls back to GZIP_3DES.
	 */
	public void setEncrypt(int encrypt) {
		switch (encrypt) {
		case ENCRYPT_RAW:
		case ENCRYPT_GZIP:
		case ENCRYPT_3DES:
		case ENCRYPT_GZIP_3DES:
			mHeader.mEncrypt = (byte)encrypt;
			break;
		
		default:
			mHeader.mEncrypt = ENCRYPT_GZIP_3DES;
			break;
		}
		
	}
	
	public void setActId(int act) {
		mHeader.mActId = (byte)act;
	}
	
	public void setBody(String body) {
		// Null is stored as empty, which encode treats as having no body.
		mBody = body == null ? "" : body;
	}
	
	/**
	 * Holds the values encode copies into the header; mAppId, mWebWay and the verify fields are
	 * overwritten on each encode call.
	 */
	public static class Header {
		byte mVersion = 1;                                                     
	    byte mEncrypt;//0：不加密；1：GZIP加密；2：3DES加密；3：3DES加GZIP加密
	    byte mActId;
	    int mAppId = 0;
	    byte mMobile = 4;
	    byte mWebWay;
	    byte mVerifyPos;
	    byte[] mVerifyCode = new byte[4];

	    public byte[] encode() {	
	    	return null;
	    }
	}
}
