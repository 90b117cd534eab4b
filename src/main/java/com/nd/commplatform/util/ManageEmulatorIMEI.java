package com.nd.commplatform.util;

import NdSecret.nd.secret.util.DESede;
import NdSecret.nd.secret.util.Hex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.nd.commplatform.constant.ConstantParam;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Supplies a device identifier: on a real device it returns what Util reports, but when the SIM
 * IMSI or device IMEI equals a stored encoded value the device is treated as an emulator and a
 * generated ID is used instead. The generated ID is a fixed prefix plus a random UUID,
 * DESede-encrypted and stored as hex, either on mounted external storage or in an app-private
 * file. Each file's modification time is recorded in a private preferences file, and getIMEIs
 * trusts a stored ID only while that recorded time still matches the file. File names, paths and
 * preference keys are held encoded and pass through Util.byteDecode before use.
 */
public class ManageEmulatorIMEI {

	/**
	 * Encoded values compared with the device IMSI and IMEI in isEmulator; they are decoded on
	 * every check.
	 */
	private static String imsiEncode = "CCCECFCDC9CFCFCFCFCFCFCFCFCFCF";
	private static String imeiEncode = "CFCFCFCFCFCFCFCFCFCFCFCFCFCFCF";
	private final static int MODE = Context.MODE_PRIVATE;

	/**
	 * The decoded form is the prefix of every generated ID, and the undecoded form is the DESede
	 * key; readers reject decrypted text that lacks the decoded prefix.
	 */
	private String imeiHeard = "9C9092D1919BD1";// 前缀唯一标记符,IMEI
	private String appFileName = "919BA08C9A9C8C"; // 程序内部IMEI文件名称
	/**
	 * Decoded and joined around the package name to build the path whose modification time tracks
	 * the app-private ID.
	 */
	private String data = "D09B9E8B9ED09B9E8B9ED0";
	private String filesPath = "D09996939A8CD0919BA08C9A9C8C";
	private String sdcard = "D08C9B9C9E8D9B";
	private String ndcommplatform = "919B9C9092928F939E8B99908D92";
	private String imeiFileName = "968B87";
	private String preferencesName = "919BA0988A96";
	/**
	 * Encoded preference keys for the recorded modification times of the external file and the app
	 * file.
	 */
	private String sdcardTime = "8C9B9C9E8D9BAB96929A";
	private String appTime = "9E8F8FAB96929A";

	/**
	 * 获取IMEI，模拟器上返回生成的IMEI(每两个字符后插入两个随机字符)，否则返回设备IMEI
	 * 
	 * @param Context
	 *            mContext
	 * @return String ==null 表示未能获取模拟器的IMEI
	 * 
	 */
	public String getIMEI(Context mContext) {
		// Emulator IDs are padded with two random characters after every second character. For
		// example, "abcd" becomes "ab", two random characters, "cd", two random characters: 8
		// characters in all. ConstantParam.pureImei keeps the unpadded value, or null when no ID
		// could be obtained.
		if (isEmulator(mContext)) {
			String imei = getIMEIs(mContext);
			ConstantParam.pureImei = imei;
			if (imei == null)
				return null;
			// 每两个字符后再加两个随机字符
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < imei.length(); i++) {
				sb.append(imei.charAt(i));
				if (i % 2 == 1) {
					sb.append((char) Util.getRamdom());
					sb.append((char) Util.getRamdom());
				}
			}
			return sb.toString();
		} else {
			return Util.getIMEI(mContext);
		}
	}

	public static String getIMSI(Context context) {
		// On an emulator, callers get null instead of the emulator's IMSI.
		if (isEmulator(context)) {
			return null;
		} else {
			return Util.getIMSI(context);
		}
	}

	/**
	 * 根据imsi和imei 判断是否使用模拟器
	 * 
	 * @param Context
	 *            mContext
	 * @return boolean true:表示是模拟器
	 * 
	 */
	private static boolean isEmulator(Context context) {
		String sim = Util.getSimCardIMSI(context);
		String imei = Util.getDeviceIMEI(context);
		// A match on either value is enough; a null value never matches.
		if ((sim != null && sim.equals(Util.byteDecode(imsiEncode))) || (imei != null && imei.equals(Util.byteDecode(imeiEncode)))) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * 获取IMEI存放的可扩展存储设备文件地址
	 * 
	 * @return String
	 */
	private String getIMEIFilePath() {
		String path = Environment.getExternalStorageDirectory().getPath();
		// Falls back to a decoded default root when the external storage path is null or empty.
		if (path == null || path.equals("")) {
			path = Util.byteDecode(sdcard);
		}
		StringBuilder sb = new StringBuilder(path);
		sb.append(File.separator);
		sb.append("ndcommplatform_ND");
		sb.append(File.separator);
		sb.append(Util.byteDecode(imeiFileName));
		return sb.toString();
	}

	
	
	/**
	 * 保存IMEI到可扩展存储设备
	 * 
	 * @param 加密后要保存的IMEI
	 *            IMEI
	 * @return boolean 保存成功 true
	 *            (加密后保存)
	 */
	private boolean saveIMEIToFile(String IMEI) {
		String path = getIMEIFilePath();
		File f = new File(path);
		// The old file is deleted and a new one written; mkdir creates only the immediate parent
		// directory, and any IOException leads to false.
		if (f.exists())
			f.delete();
		try {
			f.getParentFile().mkdir();
			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f);
			byte[] data = IMEI.getBytes("utf-8");
			fos.write(data);
			fos.flush();
			fos.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 从可扩展存储设备 读取IMEI
	 * 
	 * @return String IMEI
	 * 
	 */
	private String readIMEIFromFile() {
		String imei = null;
		String imeiFilePath = getIMEIFilePath();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(imeiFilePath);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			// Only the first line is read; null is returned when the file is missing or
			// unreadable.
			imei = br.readLine();// 读取文件的IMEI
		} catch (IOException e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return imei;// 未解密密文IMEI
	}

	/**
	 * 是否存在可扩展存储设备 存在 返回true 不存在 false 采用getExternalStorageState()方法判断 可扩展存储设备是否存在
	 * Environment.MEDIA_MOUNTED（存在有权限）
	 * 
	 * @return boolean Boolean
	 * 
	 */
	private boolean isExistSDCard() {
		String sdcard = Environment.getExternalStorageState();
		if (sdcard.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * 判断可扩展存储设备上存放IMEI的文件是否存在 存在 返回true 不存在 false
	 * 
	 * @return boolean Boolean
	 * 
	 */
	private boolean isExistSDCardIMEIFile() {
		File file = new File(getIMEIFilePath());
		if (file.exists()) {
			return true;
		}
		return false;
	}


	/**
	 * 创建SDCard IMEI,并des加密保存到文件，记录下文件的修改时间到preferences中
	 * 
	 * @return IMEI
	 */
	private String createSDCardIMEI(Context mContext) {
		UUID ram = UUID.randomUUID();
		// The plain ID is the decoded prefix followed by the 36-character UUID text.
		String unid = Util.byteDecode(imeiHeard) + ram.toString();
		DESede des = new DESede(imeiHeard);
		try {
			byte[] cipherByte = des.encryptStr(unid);
			String hex = Hex.byte2hex(cipherByte);
			if (!saveIMEIToFile(hex))
				return null;
			// 创建完毕IMEI,并des加密到存有unid的文件后，记录下文件的修改时间到preferences中
			File file = new File(getIMEIFilePath());
			// The time is read back after writing, so the recorded value is exactly what
			// checkSDCardIMEITimer will compare later.
			long sdcardLasttime = file.lastModified();
			setSDCardTimer(mContext, sdcardLasttime);
			return unid;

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
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 检测preferences 中SDCard存放的IMEI修改时间是否和真实的文件修改时间一致 一致返回true
	 * 不一致返回false，可能IMEI文件已经被手工覆盖过了
	 * 
	 * @return Boolean
	 */
	private boolean checkSDCardIMEITimer(Context mContext) {
		// -1 means no time was ever recorded, and that case counts as a mismatch.
		long sharedTime = getSDCardTimer(mContext);
		if (sharedTime != -1) {
			File file = new File(getIMEIFilePath());
			long lasttime = file.lastModified();// 存在的SDcard IMEI文件的最新修改时间
			if (sharedTime == lasttime) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 从SDCard中读取出IMEI 并解密
	 * 采用DESede.decryptStr（）方法 入参：密文byte[]
	 * 
	 * @return IMEI
	 * 
	 */
	private String readSDCardIMEI() {
		String un = readIMEIFromFile();// 获取密文IMEI
		byte[] bcd = Hex.hex2byte(un);// 密文IMEI进行第一步解码，byte[]
		DESede d = new DESede(imeiHeard);// 参数是这段客户端保存的前缀唯一标记符，
		try {
			un = d.decryptStr(bcd);// 第二步以byte[]格式进行des解码
			// Text that decrypts without error but lacks the prefix is rejected as foreign.
			if (un.indexOf(Util.byteDecode(imeiHeard)) == -1)
				return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return un;
	}



	/**
	 * 设置 Preferences SDCard存放IMEI 文件的修改时间 设置成功 return true
	 * 失败false
	 * 
	 * @return Boolean
	 */
	private boolean setSDCardTimer(Context mContext, long time) {
		try {
			SharedPreferences.Editor editor = editPreferences(mContext);
			editor.putLong(Util.byteDecode(sdcardTime), time);
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 从SharedPreferences中读取出sdcard的IMEI 文件修改时间。 成功 返回文件修改时间
	 * 失败 time=-1
	 * 
	 * @return time
	 */
	private long getSDCardTimer(Context mContext) {
		SharedPreferences settings = readPreferences(mContext);
		long time = settings.getLong(Util.byteDecode(sdcardTime), -1);
		return time;
	}

	/**
	 * 打开指定目录存储的文件（preferences） 设置 手机内存Appliction
	 * File存放IMEI文件修改时间 设置成功 return true 设置失败 false
	 * 
	 * @return Boolean
	 */
	private boolean setAppTimer(Context mContext, long time) {
		try {
			SharedPreferences.Editor editor = editPreferences(mContext);
			editor.putLong(Util.byteDecode(appTime), time);
			editor.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 打开指定目录存储的文件（preferences） 获取 手机内存Appliction File存放IMEI文件最新的修改时间
	 * 
	 * @return time=-1
	 */
	private long getAppTimer(Context mContext) {
		SharedPreferences settings = readPreferences(mContext);
		long time = settings.getLong(Util.byteDecode(appTime), -1);
		return time;
	}

	/**
	 * 密文存储生成的IMEI 到文件中
	 * 
	 * @param String
	 *            IMEI
	 * @return void
	 */
	private void saveAppIMEIToFile(String IMEI, Context mContext) {
		FileOutputStream fos;
		try {
			// MODE_PRIVATE replaces the file on each write. IOExceptions are swallowed, so
			// createAppIMEI still returns the ID even if nothing was saved.
			fos = mContext.openFileOutput(Util.byteDecode(appFileName), MODE);
			byte[] data = IMEI.getBytes("utf-8");
			fos.write(data);
			fos.flush();
			fos.close();
		} catch (IOException e) {
		}
	}

	/**
	 * 创建Random ID 并 DES 加密 -> 转 hex文本存文件，并记录文件修改时间
	 * 
	 * @param Context
	 *            context
	 * @return String returnUUID
	 */
	private String createAppIMEI(Context mContext) {
		UUID ram = UUID.randomUUID();
		String unid = Util.byteDecode(imeiHeard) + ram.toString();
		DESede des = new DESede(imeiHeard);
		try {
			byte[] cipherByte = des.encryptStr(unid);
			String hex = Hex.byte2hex(cipherByte);
			saveAppIMEIToFile(hex, mContext);
			// 创建IMEI 并加密到App存放文件中 获取其最新的修改时间。
			saveAppIMEIFileTime(mContext);
			return unid;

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
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 记住/更新最新的修改时间到Preference中
	 */
	private void saveAppIMEIFileTime(Context mContext) {
		long time;
		// getAppIMEIFileTime builds the same path, so the recorded and checked times come from the
		// same file.
		String pathPrefence = Util.byteDecode(data) + mContext.getPackageName()
				+ Util.byteDecode(filesPath);
		File file = new File(pathPrefence);
		time = file.lastModified();
		setAppTimer(mContext, time);
	}

	/**
	 * 获取App内部存放IMEI文件的真实修改时间，失败返回-1
	 * 
	 * @param Context
	 *            context
	 * @return long time
	 */
	private long getAppIMEIFileTime(Context mContext) {
		long time = -1;
		try {
			String pathPrefence = Util.byteDecode(data) + mContext.getPackageName()
					+ Util.byteDecode(filesPath);
			File file = new File(pathPrefence);
			// File.lastModified returns 0 rather than throwing for a missing file, so -1 remains
			// only if building the path throws.
			time = file.lastModified();// 文件真实的最新修改时间
		} catch (Exception e) {
		}
		return time;
	}

	/**
	 * 从非SDcard中读取出IMEI 并解密
	 * 
	 * @return IMEI
	 * 
	 */
	private String getAppIMEI(Context mContext) {
		String un = readAppIMEIFile(mContext);// 读出密文IMEI
		byte[] bcd = Hex.hex2byte(un);
		DESede d = new DESede(imeiHeard);
		try {
			un = d.decryptStr(bcd);
			if (un.indexOf(Util.byteDecode(imeiHeard)) == -1) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return un;

	}

	/**
	 * 从非sdcard读取IMEI 密文
	 * 
	 * @return IMEI
	 * 
	 */
	private String readAppIMEIFile(Context mContext) {
		String IMEI = null;
		FileInputStream fis = null;
		try {
			fis = mContext.openFileInput(Util.byteDecode(appFileName));
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			IMEI = br.readLine();
		} catch (IOException e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return IMEI;// 存应用存放的密文IMEI
	}

	/**
	 * 判断非SDCard中APP存放IMEI是否存在
	 */
	public boolean isExistAppIMEIFile(Context mContext) {
		FileInputStream is = null;
		boolean isFile = false;
		try {
			is = mContext.openFileInput(Util.byteDecode(appFileName));
			// openFileInput throws FileNotFoundException, an IOException, when the file is absent,
			// which leads to false.
			if (is != null) {
				is.close();
				isFile = true;
			}
		} catch (IOException e) {
			isFile = false;
		}
		return isFile;
	}

	/**
	 * 检查preference中的时间和真实文件修改时间是否一致
	 * true 时间相等一致
	 * false 时间不相等
	 * 
	 */
	private boolean checkAppIMEITimer(Context mContext) {
		long timerPre = getAppTimer(mContext);
		if (timerPre != -1) {
			long timerFile = getAppIMEIFileTime(mContext);
			// Both times must be recorded and equal: a stored 1000 against a file time of 1000
			// passes, and a stored -1 always fails.
			if (timerFile != -1) {
				if (timerPre == timerFile) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取IMEI
	 * 
	 * 
	 * @return String
	 *            IMEI
	 */
	private String getIMEIs(Context mContext) {
		// With external storage mounted: if a time is recorded, the file is read only when that
		// time still matches, otherwise the result is null. If no time is recorded, an existing
		// file is adopted and its time recorded, or a new ID is created. Without external storage
		// the same logic applies to the app file, except that an existing file with no recorded
		// time gives null instead of being adopted.
		String IMEIs = null;
		if (isExistSDCard()) {
			long sdcardLasttime = getSDCardTimer(mContext);
			if (sdcardLasttime != -1) {
				if (checkSDCardIMEITimer(mContext)) {
					IMEIs = readSDCardIMEI();
				}
			} else {
				if (isExistSDCardIMEIFile()) {
					IMEIs = readSDCardIMEI();
					// 设置preference IMEI文件修改值
					if (IMEIs != null) {
						File file = new File(getIMEIFilePath());
						long lasttime = file.lastModified();
						setSDCardTimer(mContext, lasttime);
					}
				} else {
					IMEIs = createSDCardIMEI(mContext);
				}
			}
		} else {
			long appTimer = getAppTimer(mContext);
			if (appTimer != -1) {
				if (checkAppIMEITimer(mContext)) {
					IMEIs = getAppIMEI(mContext);
				}
			} else {
				if (!isExistAppIMEIFile(mContext)) {
					IMEIs = createAppIMEI(mContext);
				}
			}
		}
		return IMEIs;
	}

	/**
	 * Opens a fixed, decoded file name in private mode, unlike the SIM-named file used for login
	 * settings.
	 */
	private SharedPreferences readPreferences(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences(
				Util.byteDecode(preferencesName), MODE);
		return settings;
	}

	private SharedPreferences.Editor editPreferences(Context ctx) {
		SharedPreferences settings = readPreferences(ctx);
		return  settings.edit();
	}

}
