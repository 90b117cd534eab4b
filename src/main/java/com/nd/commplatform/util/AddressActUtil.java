/*
 * Maps interface numbers to server URLs, taken from an encrypted address file cached on external
 * storage. initAddress fills the static actUrlMap from the one file in the cache directory, but
 * only when the second part of its name equals the MD5 of its bytes and it was modified today; a
 * mismatched file is deleted. getUrlByAct reads the map and falls back to the given default, or
 * always returns the default while innerNet is set. updateAddress asks CheckAddressAct for the
 * current version; when that differs from the first part of the cached name, downAddress fetches
 * new data through AddressAct and writeFile encrypts and stores it. All state is static and
 * shared.
 */
package com.nd.commplatform.util;

import NdSecret.nd.secret.util.DESede;
import com.lh.cn.utils.Md5;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.address.act.AddressAct;
import com.nd.commplatform.address.act.CheckAddressAct;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActUtil {
	/**
	 * Path of the single cached address file, set by isExistFile. compareMD5, isNeedUpdate and
	 * readFile build a File from it, so isExistFile must have returned true first.
	 */
	private static String  filePathName = null;
	/**
	 * Act number to URL. One URL can serve several acts, and a later entry for the same act
	 * overwrites an earlier one.
	 */
	private static HashMap<Integer, String> actUrlMap = new HashMap<Integer, String>();
	private static AddressActUtil addressActUtil = null;
	private static boolean innerNet = false;
	
	public static AddressActUtil getInstance(){
		if(addressActUtil == null){
			addressActUtil = new AddressActUtil();
		}
		return addressActUtil;
	}
	private AddressActUtil(){
	}
	public static void initAddress(Context ctx){
		// Loads only while the map is empty, so after a successful load later calls do nothing.
		if(actUrlMap == null || actUrlMap.isEmpty()){
			if(isExistFile()){
				// The file name holds the MD5 of the content; load only if it matches and the file is from today.
				byte[] fileContent = readFile();
				if(compareMD5(getMD5Code(fileContent))){
					// A file last modified before today is kept but not loaded, which leaves the
					// map empty so that getUrlByAct returns its defaults.
					if(!isNeedUpdate()){
						assignAddress(fileContent);
					}
				}else{
					deleteFile();
				}
			}
		}
	}
	
	public static String getUrlByAct(int act,String defaultUlr){
		String url = defaultUlr;
		if(!innerNet){
			String u = actUrlMap.get(act);
			// Blank entries fall back too: an entry of " " for act 104 yields the default.
			if(u == null || u.trim().equals("".trim())){
				url = defaultUlr;
			}else
				url = u;
		}
		return url;
	}
	
	public static void setInnerNet(boolean isInnerNet) {
		innerNet = isInnerNet;
	}
	private static void updateAddress(Context ctx) {
		final Context context = ctx;
		// A Handler built without a Looper binds to the calling thread's Looper, so this must be
		// called on such a thread, and the check request starts on it.
		Handler updateHandler = new Handler() ;
		Runnable updaterun = new Runnable() {
			@Override
			public void run() {
				CheckAddressAct ca = new CheckAddressAct();
				ca.req(context, new NdCallbackListener<HashMap<String, String>>() {
					@Override
					public void callback(int resTag,
							HashMap<String, String> response) {
						if(resTag == 0){
							String version = response.get("ver");
							// The version is hashed before it is compared with the first part of
							// the cached file name.
							version = getMD5Code(version.getBytes());
							if(filePathName == null){
								downAddress(context, version, response.get("data"));
								return;
							}
							File file = new File(filePathName);
							String[] fileName = file.getName().split("_");
							// A name that '_' does not split into exactly two parts is treated as
							// outdated.
							if(fileName != null && fileName.length == 2){
								String fileVersion = fileName[0];
								if(!version.equals(fileVersion))
									downAddress(context, version, response.get("data"));
							}else{
								downAddress(context, version, response.get("data"));
							}
						}
					}
				});
			}
		};
		updateHandler.post(updaterun);
	}
	 
	private static void assignAddress(byte[] fileContent) {
		if(fileContent != null){
			try { 
				DESede des = new DESede("platform.example");
				byte[] decrypt = fileContent;
				try {
					// If decryption throws, the raw file bytes are parsed as they are.
					decrypt = des.decrypt(fileContent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String response = new String(decrypt,"utf-8");
				JSONObject resp = new JSONObject(response);
				// Each element of List maps the comma-separated act numbers in A to the URL in U,
				// e.g. A "104,105" puts both 104 and 105 under that URL.
				JSONArray list = getJSONArray(resp, "List") ;
				if(list != null && list.length() > 0){
					int length = list.length();
					for(int s = 0;s < length;s++){
						// A malformed element is skipped, and the rest still load.
						try {
							JSONObject jobj = list.getJSONObject(s);
							String url = getJsonValue(jobj, "U");
							String act = getJsonValue(jobj,"A");
							if(act != null){
								String[] ass = act.split(",");
								if(ass != null && ass.length > 0){
									for(String acts : ass){
										actUrlMap.put(Integer.parseInt(acts), url);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	private static JSONArray getJSONArray(JSONObject rspJson, String name) {
        // Null is returned when the key is missing, null or not an array.
        if (rspJson == null || rspJson.isNull(name)) {
            return null;
        }
        try {
            return rspJson.getJSONArray(name);

        } catch (JSONException e) {
        	e.printStackTrace();
        	return null;
        }
    }
	 private static String getJsonValue(JSONObject json, String key) {
	        if (json == null || json.isNull(key)) {
	            return null;
	        }

	        try {
	            return json.getString(key);
	        } catch (JSONException e) {
	        	e.printStackTrace();
	        	return null;
	        }
	    }
	private static void downAddress(Context ctx,final String version,String downUrl){
		AddressAct add = new AddressAct();
		add.req(ctx,downUrl , new NdCallbackListener<String>() {
			@Override
			public void callback(int resTag, String encrypt) {
				// Only a successful download is written; a failure leaves the cache unchanged.
				if(resTag == 0){
					writeFile(encrypt,version);
				}
			}
		});
	}
	private static String getFilePath() {
		String sdcardRoot = Environment.getExternalStorageDirectory().getPath();
		// Falls back to /sdcard when the storage path is empty.
		if (sdcardRoot == null || sdcardRoot.equals(""))
			sdcardRoot = "/sdcard";
		return (sdcardRoot + File.separator + "ndcommplatform_ND"
				+ File.separator + "comm" + File.separator + "adrs" + File.separator);
	}
	private static boolean isExistFile() {
		boolean exit = false;
		File file = new File(getFilePath());
		if(file.exists() && file.isDirectory()){
			File[] files = file.listFiles();
			if(files != null){
				// Exactly one file counts as the cache. Several files are all deleted, and an
				// empty or missing directory yields false, with a missing one being created.
				if(files.length == 1){
					filePathName = files[0].getPath();
					exit = true;
				}else{
					for(File f : files){
						f.delete();
					}
				}
			}
		}else
			file.mkdirs();
		return exit;
	}
	public static void deleteFile(){
		File file = new File(getFilePath());
		if(file.exists() && file.isDirectory()){
			File[] files = file.listFiles();
			for(File f : files){
				f.delete();
			}
		}
	}
	private static String getMD5Code(byte[] content){
		if(content == null) return null;
		Md5 m = new Md5();
		return m.getMD5CodeHex(content);
	}
	/**
	 * The name must be two '_'-separated parts whose second equals code: "ab_cd" with code "cd"
	 * gives true, while "abcd" or "a_b_c" gives false.
	 */
	private static boolean compareMD5(String code) {
		boolean flag = true;
		File file = new File(filePathName);
		String[] fileName = file.getName().split("_");
		if(fileName != null && fileName.length == 2){
			String md5Code = fileName[1];
			if(code != null && md5Code != null && !md5Code.trim().equals("".trim()) && md5Code.equals(code)){
				flag = true;
			}else{
				flag = false;
			}
		}else{
			flag = false;
		}
		return flag;
	}
	private static boolean isNeedUpdate() {
		File file = new File(filePathName);
		long time = file.lastModified();
		// Compares calendar dates in the default time zone, so a file written just before midnight
		// needs an update minutes later.
		SimpleDateFormat curSdf = new SimpleDateFormat("yyyy-MM-dd");
		String currenDate = curSdf.format(new Date());
		SimpleDateFormat lastModifiedSdf = new SimpleDateFormat("yyyy-MM-dd");
		String modifiedDate = lastModifiedSdf.format(new Date(time));
		if(currenDate.equals(modifiedDate))
			return false;
		else{
			return true;
		}
	}
	private static void writeFile(String encrypt,String version) {
		DESede des = new DESede("platform.example");
		try {
			byte[] dencrypt = des.encryptStr(encrypt);
			String fileName = getMD5Code(version.getBytes()) + "_" + getMD5Code(dencrypt);
			// Old files are removed before writing so that the directory holds one file, which
			// isExistFile requires.
			deleteFile();
			File file = new File(getFilePath() + fileName);
			file.getParentFile().mkdir();
			file.createNewFile();
			FileOutputStream outputStream = new FileOutputStream(file);
			outputStream.write(dencrypt);
			outputStream.flush();
			outputStream.close();
			
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads in 1024-byte chunks and regrows the result each time, so a 2500-byte file is read as
	 * 1024, 1024 and 452 bytes into a 2500-byte array. An empty file or any error yields null,
	 * which makes compareMD5 fail and initAddress delete the file.
	 */
	private static byte[] readFile() {
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(new File(filePathName));
			byte[] result = null;
			byte[] buf = new byte[1024];
			int length = 0;
			
			while((length = inputStream.read(buf)) != -1){
				if(result == null){
					result = new byte[length];
					System.arraycopy(buf , 0, result, 0, length);
				}else{
					byte[] r = new byte[result.length + length];
					System.arraycopy(result, 0, r, 0, result.length);
					System.arraycopy(buf, 0, r, result.length, length);
					result = r;
				}
			}
			return result;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
