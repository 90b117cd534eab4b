/*
 * Keeps the guest account number across launches by writing ConstantParam.uin, prefixed with a
 * decoded header, as DESede-encrypted bytes to a file in the app's private guest_uin directory.
 * Reading decrypts the file, checks the header and parses the remainder as an int. The file name
 * is an MD5 of the device IMEI and package name, computed once and cached in a static field.
 */
package com.nd.commplatform.util;

import NdSecret.nd.secret.util.DESede;
import com.lh.cn.utils.Md5;

import android.content.Context;

import com.nd.commplatform.constant.ConstantParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/*用来管理试玩账号的*/

public class GuestLoginUtil {

	/**
	 * Set on the first getFilePath call; later calls reuse it whatever context they pass.
	 */
	private static String path = null;
	/**
	 * Encoded header that Util.byteDecode turns into the prefix written before the number and
	 * checked on read.
	 */
	private static final String heard = "988A9A8C8BA08A9691C5";
	
	public static boolean isExistsGuestUin(Context context){
		File file = new File(getFilePath(context));
		
		return file.exists() && getGuestUin(context) != -1;
	}
	
	/**
	 * Returns 0 when the file is missing or empty, when the header does not match, or when the
	 * remainder is not an int; all exceptions are swallowed.
	 */
	public static int getGuestUin(Context context){
		int uin = 0;

		try{
			byte[] cache = readFile(getFilePath(context));
			if(cache == null || cache.length == 0)
				return uin;
				
			String localUin = new String(readFile(getFilePath(context)));
			String hearStr = Util.byteDecode(heard);
			if (localUin.startsWith(hearStr))
				uin = Integer.parseInt(localUin.substring(hearStr.length()));
		}catch (Exception e) {
		}

		return uin;
	}
	
	/**
	 * 删除试玩UIN
	 */
	public static void deleteGuestUin(Context context){
		File file = new File(getFilePath(context));
		
		if(file.exists())
			file.delete();
	}

	/**
	 * 写入UIN码的文件
	 * uin : 是以加密字符流的方式写入的
	 */
	public static void writeUinFile(Context context){
		String content = ConstantParam.uin;
		
		DESede ds = new DESede("PLACEHOLDER_DES_KEY");
		
		try {
			// The header is prepended so getGuestUin can tell a stored number from other content.
			byte[] result = ds.encryptStr(Util.byteDecode(heard) + content);
			
			File file = new File(getFilePath(context));
			// The old file is removed first so the new bytes replace it entirely; if a later step
			// throws, the exception is swallowed and the file may be left absent.
			if(file.exists())
				file.delete();
			
			file.getParentFile().mkdir();
			file.createNewFile();
			
			FileOutputStream output = new FileOutputStream(file);
			try {
				output.write(result);
				output.flush();
			} finally {
				output.close();
			}
			
		} catch (InvalidKeyException e) {
		} catch (NoSuchPaddingException e) {
		} catch (NoSuchAlgorithmException e) {
		} catch (BadPaddingException e) {
		} catch (IllegalBlockSizeException e) {
		}catch (Exception e) {
		}
	}
	
	/**
	 * 读取加密流文件
	 */
	private static byte[] readFile(String path){
		byte[] info = null;

		try {
			FileInputStream input = new FileInputStream(new File(path));
			try {

			byte[] readByte = new byte[1024];
			int readCount = -1;
			
			// Each chunk is appended by copying into a new array: for a 1500-byte file the first
			// read gives a 1024-byte array and the second a 1500-byte one.
			while((readCount = input.read(readByte)) != -1){
				
				if(info == null){
					info = new byte[readCount];
					System.arraycopy(readByte, 0, info, 0, readCount);
				}else{
					byte[] temp = new byte[info.length + readCount];
					System.arraycopy(info, 0, temp, 0, info.length);
					System.arraycopy(readByte, 0, temp, info.length, readCount);
					info = temp;
				}
				
			}

			if(info != null && info.length > 0){
				DESede des = new DESede("PLACEHOLDER_DES_KEY");
				try {
					// If decryption throws, the raw bytes are returned unchanged and getGuestUin
					// checks them against the header as they are.
					info = des.decrypt(info);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			return info;
			} finally {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			
		} catch (FileNotFoundException e) {

		}catch (IOException e) {

		}catch (Exception e) {

		}
		return null;
	}
	
	/**
	 * 获取存储文件Uin的文件路径
	 */
	private static String getFilePath(Context context){
		if(path == null){
			File dir = context.getDir("guest_uin", Context.MODE_PRIVATE);

			// Hashing IMEI, package name and a fixed suffix gives a fixed-length file name for
			// each device and app.
			String fileName = getMD5Code((Util.getDeviceIMEI(context) + context.getPackageName() + "_guest_uin").getBytes());
			fileName += ".txt";
			
			path = new File(dir, fileName).getAbsolutePath();
		}
		return path;
	}
	
	private static String getMD5Code(byte[] content){
		if(content == null) return null;
		new Md5();
		return Md5.getMD5CodeHex(content);
	}

}
