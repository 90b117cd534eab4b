/*
 * Static helpers for the SDK's UI. It validates account names, emails, passwords, phone numbers
 * and codes, and turns a user profile into sex, area, age and birth-date text. It also answers
 * device, screen, network and permission queries, and reads or writes CSV lines and UTF-8 JSON
 * files. The profile formatters read area names from AreaCsv and the current year from the login
 * server time held by NdCommplatformSdk, falling back to the device clock. getDefaultIconType
 * caches its choice in ND2UIConstant.iconType, so only the first call reads the screen and app id.
 */
package com.nd.commplatform.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.entry.NdSex;
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.nd.commplatform.entry.NdUserInfo;
import com.nd.commplatform.r.Res;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ND2UIUtil {

	// 91账号验证，返回true表示合法
	public static boolean check91Account(String account)
	{
		// A non-email account of 4–70 chars passes only if every character is a digit or a
		// lowercase a–z letter; any other character (uppercase, underscore, space, CJK) sets false
		// and stops the loop. An account that passes checkIsEmail is accepted without this scan.
		// Example: "ab12" passes, "Ab12" fails on 'A'.
		boolean isLegal = false;
		if (account == null || account.trim().equals("".trim())) 
			isLegal = false;
		else if(account.length()>=4&&account.length()<=70){
			if(!checkIsEmail(account))
			{
				//特殊字符、汉字校验
				for (int i = 0; i < account.length(); i++) {
					char char_temp = account.charAt(i);
					if(Character.isDigit(char_temp))
					{
						if(Pattern.matches("[\u4e00-\u9fa5]", String.valueOf(char_temp)))
						{
							isLegal=false;
							break;
						}else
							isLegal=true;
					}else if(char_temp>='a'&&char_temp<='z')
					{
						isLegal=true;
					}else
					{
						isLegal=false;
						break;
					}
				}
			}else
				isLegal=true;
		}
		else
			isLegal=false;
		return isLegal;
	}
	
	/**
	 * Returns true when the text holds any character that is neither a digit nor a letter, so true
	 * means "has a special character". Character.isLetter also counts CJK and other non-Latin
	 * letters. Example: "abc_1" gives true at '_', "abc1" gives false, and an empty string gives
	 * false.
	 */
	public static boolean checkChar(String account)
	{
		boolean isLegal = false;
		for (int i = 0; i < account.length(); i++) {
			char char_temp = account.charAt(i);

			if(!Character.isDigit(char_temp))
			{
				if(!Character.isLetter(char_temp))
				{
					isLegal=true;
					break;
				}
			}

		}

		return isLegal;
	}

	public static boolean checkIsEmail(String account){
		// Accepts 4–70 chars with exactly one '@', not first or last, and no uppercase A–Z;
		// nothing about the domain or dots is checked. Example: "a@b" is too short, "ab@c" passes,
		// "Ab@cd" fails on 'A', "a@@bc" fails because indexOf and lastIndexOf differ.
		boolean isLegal = true;
		if (account == null || account.trim().equals("".trim())) {
			isLegal = false;
		} else {
			if(!(account.length()>=4&&account.length()<=70))
			{
				isLegal = false;
			}else
			{
				int i = account.indexOf('@');
				if(i==-1)
				{
					isLegal = false;
				}else
				{
					if (account.charAt(0) == '@') {
						isLegal = false;
					} else if (account.charAt(account.length() - 1) == '@') {
						isLegal = false;
					} else if (i != account.lastIndexOf('@')) {
						isLegal = false;
					} else{
						for (int j = 0; j < account.length(); j++) {
							char char_temp = account.charAt(j);

							if(char_temp>='A'&&char_temp<='Z')
							{
								isLegal = false;
								break;
							}
						}
					}
				}
			}

		}	

		return isLegal;

	}
	
	public static boolean checkPass(String password){
		// A valid password has 6–12 characters, no CJK character, no ASCII space, and only digits
		// and letters (checkChar); the checks run in that order and the first failure gives false.
		// Example: "abc123" passes, "abc 123" fails on the space, "abc-123" fails in checkChar.
		boolean isLegal = true;
		if (password == null || password.trim().equals("".trim())) {
			isLegal = false;
		} else {
			if(!(password.length()>=6&&password.length()<=12))
			{
				
				isLegal = false;
			}
			else if(checkChinese(password)) isLegal = false;
			else if(checkSpace(password)) isLegal = false;
			else if(checkChar(password)) isLegal = false;
		}	
		return isLegal;
		
	}
	
	//检测汉字,汉字返回true
	public static boolean checkChinese(String str){
		// Tests one character at a time against the CJK ideograph range in the regex and stops at
		// the first hit; null or blank input gives false.
		boolean isLegal = false;
		if (str == null || str.trim().equals("".trim())) {
			isLegal = false;
		} else {
			for (int i=0; i<str.length(); i++) {
				 String c = str.substring(i, i+1);
				 isLegal = Pattern.matches("[\u4e00-\u9fa5]", c);
				 if(isLegal) break;
			}
		}
		return isLegal;
	}

	//检测是否有空格
	public static boolean checkSpace(String str){
		// Only the ASCII space counts; tabs and newlines are not detected, and null gives false.
		if (str == null || str.indexOf(" ")==-1) {
			return false;
		} 
		return true;
	}

	public static boolean checkMsgContentAndToast(Context ctx, String content) {
		// Null or empty content shows the empty-message toast here, because the Ext variant treats
		// empty text as acceptable.
		if (null == content || 0 == content.length()) {
			   HttpToast.showToast(ctx, Res.string.nd_null_msg);
			   return false;
		}
		
		return checkMsgContentAndToastExt(ctx, content);
		
	}

	public static boolean checkMsgContentAndToastExt(Context ctx, String content) {
		// Empty content passes here; callers that must reject it use checkMsgContentAndToast.
		if (null == content || 0 == content.length()) {
			return true;
		} else {
			int len = content.length();
			boolean isSpace = false;
			// isSpace becomes true once a character other than space, '\n' or '\r' is found,
			// meaning the text is not blank. Tabs count as real content, so "\t" passes while "
			// \r\n" shows the invalid-content toast and returns false.
			for (int i = 0; i < len; ++i) {
				char c = content.charAt(i);
				if (c != ' ' && c != '\n' && c != '\r') {
					isSpace = true;
					break;
				}
			}

			if (!isSpace) {
				HttpToast.showToast(ctx,
						Res.string.nd_error_send_message_content_invalid);
				return false;
			} else {
				return true;
			}
		}
	}
	
	public static String getDeviModel (){
		return Build.MODEL;
	}
	
	public static String getDeviVersion (){
		return Build.VERSION.RELEASE;
	}
	
	public static int getScreenWidth(Context ctx) {
		// Dimensions come from the application context's resources and follow the current
		// orientation, so width and height swap on rotation.
		DisplayMetrics dm = ctx.getApplicationContext().getResources()
				.getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context ctx) {
		DisplayMetrics dm = ctx.getApplicationContext().getResources()
				.getDisplayMetrics();
		return dm.heightPixels;
	}
	public static List<String[]> getContactsFileList(String csvFile){
		// Each line becomes one array split on plain commas. Quoting is not handled, and
		// String.split drops trailing empty fields, so "a,b,," yields ["a","b"]. Reading uses the
		// platform default charset. An IOException ends reading and returns the lines read so far,
		// or an empty list if the file cannot be opened.
		List<String[]> ret = new ArrayList<String[]>();
		
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(csvFile);
			BufferedReader dr=new BufferedReader(new InputStreamReader(inputStream));		
			while (true) {
				String line = dr.readLine();
				if(line == null)break;
				String[] list = line.split(",");
				ret.add(list);
			}
		} catch (IOException e) {			
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		
		return ret;
	}
	
	public static String getUserInfoFormatTxt(Context ctx, NdUserInfo dataInfo) {
		
		// Builds "sex,area,age" text, adding a comma before a part only when some text already
		// precedes it, so missing parts leave no stray separators. An unknown sex adds nothing.
		StringBuilder txt = new StringBuilder();
		
		NdSex enumsex = dataInfo.getSex();
		if(enumsex == NdSex.Male){
			txt.append(ctx.getResources().getString(Res.string.nd_more_info_sex_male));
			
		} else if(enumsex == NdSex.Female){

			txt.append(ctx.getResources().getString(Res.string.nd_more_info_sex_female));
			
		} else{
			txt.append("");
		}	
			
		String strprovince = AreaCsv.getInstance(ctx).getArea(dataInfo.getProvince());
		String strcity = AreaCsv.getInstance(ctx).getArea(dataInfo.getProvince(), dataInfo.getCity());
		// When the province and city names are equal only one is shown; otherwise they are joined
		// with no separator. If only the city resolves, it is shown alone, and if neither resolves
		// nothing is added.
		if(strprovince == null || strprovince.equals("")){
			if(strcity == null || strcity.equals("")){	//两者都没有,不打印
				txt.append("");
			}else{	//只有city
				if(txt.length() > 0){
					txt.append(",");
				}
				txt.append(strcity);
			}			
		}else{			
			if(txt.length() > 0){
				txt.append(",");
			}
			if(strprovince.equals(strcity)){
				txt.append(strprovince);
					
			}else{
				txt.append(strprovince);
				txt.append(strcity);
			}
				
		}
			
		// Age is the server year minus the born year. A born year of "0" gives an age equal to the
		// year, which is reset to 0; a future year gives a negative age, clamped to 0; an age of 0
		// is omitted. A non-numeric born year makes parseInt throw NumberFormatException. Example:
		// a server year 30 above the born year ends the text with ",30", the age-unit string and a
		// space.
		int age = 0;
		if(dataInfo.getBornYear().trim().length()>0){
			int year = getServerYear();
			age = year - Integer.parseInt(dataInfo.getBornYear().trim());
			if(age == year){
				age = 0;
			}
		}
			
		if(age < 0){
			age = 0;
		}
			
		if(age == 0){
			txt.append("");
		}else{
			if(txt.length() > 0){
				txt.append(",");
			}
			txt.append(age);
			txt.append(ctx.getResources().getString(Res.string.nd_age_unit));		
			txt.append(" ");
		}
		return txt.toString();
	}
	
	
	public static String getAddress(Context ctx, NdUserInfo dataInfo) {
		
		// Uses the same province/city rule as getUserInfoFormatTxt, without sex or age; when
		// neither name resolves the result is "".
		StringBuilder txt = new StringBuilder();
		
		String strprovince = AreaCsv.getInstance(ctx).getArea(dataInfo.getProvince());
		String strcity = AreaCsv.getInstance(ctx).getArea(dataInfo.getProvince(), dataInfo.getCity());
		if(strprovince == null || strprovince.equals("")){
			if(strcity == null || strcity.equals("")){	//两者都没有,不打印
				txt.append("");
			}else{	//只有city
				if(txt.length() > 0){
					txt.append(",");
				}
				txt.append(strcity);
			}			
		}else{			
			if(txt.length() > 0){
				txt.append(",");
			}
			if(strprovince.equals(strcity)){
				txt.append(strprovince);
					
			}else{
				txt.append(strprovince);
				txt.append(strcity);
			}
				
		}
		
		return txt.toString();
	}
	
	public static String getBornDate(NdUserInfo dataInfo) {
		// Returns null when the profile is null or when any of year, month or day is empty or
		// exactly "0".
		if (null == dataInfo 
				|| 0 == dataInfo.getBornYear().length() 
				|| 0 == dataInfo.getBornMonth().length() 
				|| 0 == dataInfo.getBornDay().length() 
				|| dataInfo.getBornYear().equalsIgnoreCase("0") 
				|| dataInfo.getBornMonth().equalsIgnoreCase("0") 
				|| dataInfo.getBornDay().equalsIgnoreCase("0")) {
			return null;
		}
		
		StringBuilder buf = new StringBuilder();
		// Month and day shorter than two characters get a leading zero, while the year is used as
		// given. Example: month "3" and day "15" give "<year>-03-15".
		buf.append(dataInfo.getBornYear()).append("-")
			.append(dataInfo.getBornMonth().length() < 2 ? "0" : "")
				.append(dataInfo.getBornMonth()).append("-")
				.append(dataInfo.getBornDay().length() < 2 ? "0" : "")
				.append(dataInfo.getBornDay());
		
		return buf.toString();
	}

	
	public static int getSDKVersion(){
        // Build.VERSION.SDK is the API level as a string, parsed to an int.
        return Integer.parseInt(Build.VERSION.SDK);
	}
	
	public static int getServerYear() {
		// The login server time string is read by position: chars 0–3 are the year, 5–6 the month
		// and 8–9 the day, as in a "yyyy-MM-dd" layout. Each getter falls back to the device
		// calendar when the string is null or too short, and throws NumberFormatException if those
		// characters are not digits.
		int year=Calendar.getInstance().get(Calendar.YEAR);
		if(NdCommplatformSdk.getInstance().getLoginServerTime()!=null&&
				NdCommplatformSdk.getInstance().getLoginServerTime().length()>=4)
			year=Integer.parseInt(NdCommplatformSdk.getInstance().getLoginServerTime().substring(0, 4));
		return year;
	}
	public static int getServerMonth() {
		// The minus one in the server branch makes the month zero-based like Calendar.MONTH, so
		// both branches return 0–11; "07" gives 6.
		int month=Calendar.getInstance().get(Calendar.MONTH);
		if(NdCommplatformSdk.getInstance().getLoginServerTime()!=null&&
				NdCommplatformSdk.getInstance().getLoginServerTime().length()>=7)
			month=Integer.parseInt(NdCommplatformSdk.getInstance().getLoginServerTime().substring(5, 7))-1;
		return month;
	}
	public static int getServerDay() {
		// Calendar.DATE is the day of the month, 1–31, the same range as the server value.
		int day=Calendar.getInstance().get(Calendar.DATE);
		if(NdCommplatformSdk.getInstance().getLoginServerTime()!=null&&
				NdCommplatformSdk.getInstance().getLoginServerTime().length()>=10)
			day=Integer.parseInt(NdCommplatformSdk.getInstance().getLoginServerTime().substring(8, 10));
		return day;
	}
	
	/**
	 * Resource ids of the six default friend-request messages, one of which
	 * getAddFriendDefaultRequest picks.
	 */
	static private int[] sAddFriendRequestList =
	{
		Res.string.nd_add_friend_default_request_1,
		Res.string.nd_add_friend_default_request_2,
		Res.string.nd_add_friend_default_request_3,
		Res.string.nd_add_friend_default_request_4,
		Res.string.nd_add_friend_default_request_5,
		Res.string.nd_add_friend_default_request_6
	};
	
	public static String getAddFriendDefaultRequest(Context ctx) {
		Random r = new Random();
		// nextInt(length) gives a uniform index from 0 to length-1, so every message can be
		// chosen.
		int rand = r.nextInt(sAddFriendRequestList.length);
		return ctx.getResources().getString(sAddFriendRequestList[rand]); 
	}

	public static boolean isWifi(Context ctx) {
		// Only the Wi-Fi network info is checked, and it must be both available and connected. A
		// null info, as when the device has no Wi-Fi, gives false.
		ConnectivityManager mConnMgra = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfowifi = mConnMgra.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfowifi != null && networkInfowifi.isAvailable() && networkInfowifi.isConnected()) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isTooLarge(long aSize) {
		// The limit is 20 × 1024 × 1024 = 20,971,520 bytes; negative sizes are also reported as
		// too large.
		if (aSize >= 0 && aSize < (20 * 1024 * 1024)) {
			return false;
		} else {
			return true;
		}
	}

	public static String formatSize(long aSize) {

		DecimalFormat df = new DecimalFormat("0.00"); // 格式化小数
		String s = "";
		// Unit thresholds are not uniform. Under 512 bytes stays in B, under 512,000 divides by
		// 1024 for KB, under 500 × 1024 × 1024 divides by 1024² for MB, and anything larger is GB,
		// always with two decimals. Example: 1536 gives "1.50KB", and 600000 / 1048576 ≈ 0.572
		// gives "0.57MB".
		if (aSize < 512) {
			s = aSize + "B";
		} else if (aSize < 512 * 1000) {
			double d = aSize / 1024.0F;
			s = df.format(d) + "KB";
		} else if (aSize < 500 * 1024 * 1024) {
			double d = aSize / (1024.0F * 1024.0F);
			s = df.format(d) + "MB";
		} else {
			double d = aSize / (1024.0F * 1024.0F * 1024.0F);
			s = df.format(d) + "GB";
		}
		return s;
	}

	public static boolean isSMSPermission(Context ctx) {
		// Asks the package manager whether this app's own package holds SEND_SMS.
		if (ctx.getPackageManager().checkPermission(
				"android.permission.SEND_SMS", ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * 将Bitmap 图片导出成圆角Bitmap图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {

		if (bitmap == null) {
			return null;
		}

		// The output is a new ARGB_8888 bitmap of the same size, and the source is only read. A
		// null source gives null.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final float roundPx = 6;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		// Clears the canvas to alpha 0 so the cut corners end fully transparent.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xFFFFFFFF);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps source pixels only where the white rounded rectangle (6-pixel radius) drawn
		// just before is opaque. That is why the rectangle must be drawn first; without it the
		// output would stay empty.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	public static HashMap<Integer, NdThirdAccountTypeInfo> getThirdPlatformAccount(List<NdThirdAccountTypeInfo> tList) {
		// Keys each entry by its account type; for duplicate types the later list item replaces
		// the earlier one. A null list throws NullPointerException on iteration.
		HashMap<Integer, NdThirdAccountTypeInfo> map = new HashMap<Integer, NdThirdAccountTypeInfo>();

		for (NdThirdAccountTypeInfo item : tList) {
			map.put(item.getAccountType(), item);
		}
		
		return map;
	}

	public static int getDefaultIconType(Context aContext) {
		// An ND2UIConstant.iconType of -1 means no type has been chosen yet; once it is set, later
		// calls return it without reading the screen again.
		if (ND2UIConstant.iconType != -1) {
			return ND2UIConstant.iconType;
		} else {
			DisplayMetrics dm = aContext.getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			int height = dm.heightPixels;

			// Takes the longer screen side so the choice does not depend on orientation. For
			// example, 480×800 in portrait gives 800, hence type 2.
			if (width < height) {
				width = height;
			}

			int appId = NdCommplatformSdk.getInstance().getAppId();

			// The game-center app id always gets type 1, whatever the screen size.
			if (appId == ND2UIConstant.gameCenterAppId) {
				ND2UIConstant.iconType = 1;
			} else {
				if (width > 480) {
					ND2UIConstant.iconType = 2;
				} else {
					ND2UIConstant.iconType = 1;
				}
			}

			return ND2UIConstant.iconType;
		}
	}
	
	public static String readJSON(String path) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(path));
			// Each chunk is appended by allocating an array of the combined length and copying
			// both parts, so c always holds exactly the bytes read so far.
			byte[] b = new byte[1024];
			byte[] c = new byte[0];
			int length;
			while ((length = fis.read(b)) != -1) {
				final byte[] temp = new byte[c.length + length];
				System.arraycopy(c, 0, temp, 0, c.length);
				System.arraycopy(b, 0, temp, c.length, length);
				c = temp;
			}
			fis.close();
			// Bytes are decoded as UTF-8 only after the whole file is read, so multibyte
			// characters split across chunks stay intact. Any failure, including a missing file,
			// returns null.
			return new String(c,"utf-8");
		} catch (FileNotFoundException e) {
		} catch (UnsupportedEncodingException e) {
		} catch (IOException e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		
		return null;
	}

	public static void writeJSON(String dataFile, JSONObject datas) {
		FileOutputStream out = null;
		try {
			// An existing file is deleted before writing. I/O errors are printed, not thrown, so
			// the caller gets no signal of failure.
			File file = new File(dataFile);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			out = new FileOutputStream(file);
			// The JSON text is written as UTF-8, the encoding readJSON uses to read it back.
			out.write(datas.toString().getBytes("utf-8"));

			out.flush();
			out.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		
	}
	
	
	/**
	 * 手机号码
	 * */
	public static boolean isMobileNo(String mobileNo) {
		// matches() must cover the whole string: a '1' followed by exactly ten ASCII digits
		// passes, while a leading "+" or any spaces fail.
		String mobileRegx = "[1]\\d{10}";
		if (TextUtils.isEmpty(mobileNo)) {
			return false;
		} else {
			return mobileNo.matches(mobileRegx);
		}
	}
	
	// 验证用户验证码是否合法 
	public static boolean isRegisterVerifyCode(String verifyCode){  
	    // Exactly seven ASCII digits across the whole string; null or empty gives false.
	    String verifyCodeRegx = "\\d{7}";  
	    if (TextUtils.isEmpty(verifyCode)) {  
	      return false;  
	    } else {  
	      return verifyCode.matches(verifyCodeRegx);  
	    }  
	}
	
	// 验证图片验证码是否合法 
	public static boolean isImgVerifyCode(String verifyCode){  
	    // Exactly four ASCII digits; null or empty gives false.
	    String verifyCodeRegx = "\\d{4}";  
	    if (TextUtils.isEmpty(verifyCode)) {  
	      return false;  
	    } else {  
	      return verifyCode.matches(verifyCodeRegx);  
	    }  
	}
	
	/** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int dip2px(Context context, float dpValue) {  
        // Adding 0.5 before the int cast rounds to the nearest value for positive inputs. Example:
        // density 1.5 and 7 dp give 10.5 + 0.5 = 11 px.
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    } 
      
    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
    public static int px2dip(Context context, float pxValue) {  
        // The inverse conversion, with the same rounding: 11 px at density 1.5 gives 7.33 + 0.5,
        // truncated to 7 dp.
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (pxValue / scale + 0.5f);  
    }  
	
}
