/*
 * Persists one account's login settings (user name, auto-login sign, auto-login and save-password
 * flags, SIM number, a mark time, and a third-party platform type and id) to a file under external
 * storage. An instance is created with a file name, filled by loadPreferences, changed through its
 * setters and written back by savePreferences. The fields are the only state carried between those
 * calls. Loading prefers a JSON file named like the XML file plus ".json" and otherwise parses the
 * older XML file, while saving always writes JSON. The static mark and timeout use the default
 * file to record a timestamp and to test whether more than a day has passed since it.
 */
package com.nd.commplatform.util;

import NdSecret.nd.secret.util.DESede;
import NdSecret.nd.secret.util.Hex;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class GlobalAccountPreferences
{
    /**
     * Key given to DESede in encrypt and decrypt; changing it means user names and signs already
     * saved no longer decrypt to their saved values.
     */
    private static final String CIPHER_KEY = "PLACEHOLDER_CIPHER_KEY";

    /**
     * Subdirectory appended to the ndcommplatform_ND folder in getPath.
     */
    private static final String APP_PATH = "/preference";

    /**
     * File name used when mName is null, as in mark and timeout.
     */
    private static final String DEFAULT_NAME = "config.xml";

    private static final String KEY_CONFIG = "config";

    private static final String KEY_USERNAME = "userName";

    private static final String KEY_AUTOLOGINSIGN = "autoLoginSign";

    private static final String KEY_AUTOLOGIN = "autoLogin";
    
    private static final String KEY_MARK_TIME = "markTime";
    
    private static final String KEY_ISSAVEPASSWORD = "isSavePassword";
    
    private static final String KEY_SIMNUM = "simNum";
    
    private static final String KEY_THIRD_PLATFORM_TYPE = "thirdPlatformType";
    
    private static final String KEY_THIRD_PLATFORM_ID = "thirdPlatformId";

    /**
     * File name inside the preference folder; null selects DEFAULT_NAME.
     */
    protected String mName;

    protected String mUserName;

    protected String mAutoLoginSign;

    protected boolean mIsAutoLogin;

    /**
     * Milliseconds since the epoch stored by mark; 0 means no mark, which timeout treats as
     * expired.
     */
    protected long mMarkTime;
    
    protected boolean mIsSavePassword;
    
    protected String mSIMNum;
    
    protected String mThirdPlatformId;
    
    protected int mThirdPlatformType;
    
    

    public GlobalAccountPreferences(String name)
    {
        mName = name;

        // These defaults equal the fallbacks loadJson uses for missing keys, so a field absent
        // from the file reads the same as one never set.
        mThirdPlatformType = 0;
        mThirdPlatformId = "";
        mUserName = "";
        mAutoLoginSign = "";
        mIsAutoLogin = false;
        mIsSavePassword = false;
        mSIMNum = "";
        mMarkTime = 0;
    }

    /**
     * Returns whether the chosen loader succeeded. The JSON file wins whenever it exists, so once
     * savePreferences has run the XML file is no longer read, and a failed JSON load does not try
     * XML.
     */
    public boolean loadPreferences()
    {
    	String jsonPath = getJsonPath();
    	File file = new File(jsonPath);
    	if(file.exists())
    		return loadJson();
    	return loadXml();
    }

    /**
     * Always writes JSON, so values first read from the XML file move to the JSON file on the next
     * save.
     */
    public boolean savePreferences()
    {
    	return saveJson();
    }

    public static void mark()
    {
    	// Loading before setting the time keeps the other saved fields; saving a fresh object
    	// would overwrite them with the constructor defaults.
    	GlobalAccountPreferences pref = new GlobalAccountPreferences(null);
    	pref.loadPreferences();
    	pref.mMarkTime = System.currentTimeMillis();
    	pref.savePreferences();
    }

    /**
     * Example: a mark at 1,000,000 and a check at 87,400,001 give a gap of 86,400,001 ms, above
     * the span, so true; a check at 87,400,000 gives exactly the span and so false.
     */
    public static boolean timeout()
    {
    	// One day in milliseconds, 86,400,000, which fits in int arithmetic before widening to
    	// long.
    	final long TIMEOUT_SPAN = 24 * 60 * 60 * 1000;
    	boolean bTimeout = false; 

    	GlobalAccountPreferences pref = new GlobalAccountPreferences(null);
    	pref.loadPreferences();
    	// A zero time covers a file never marked and also a load that failed before the time was
    	// read, since the constructor default then remains.
    	if (0 == pref.mMarkTime) return true;
    	if (0 != pref.mMarkTime)
    	{
    		long currentMills = System.currentTimeMillis();
    		// A current clock earlier than the mark gives false, so a clock set back never expires
    		// the mark.
    		if (currentMills > pref.mMarkTime && currentMills - pref.mMarkTime > TIMEOUT_SPAN)
    		{
    			bTimeout = true;
    		}
    	}
    	
    	return bTimeout;    	
    }
    
    /**
     * Each setter only stores the value and returns true; nothing reaches the file until
     * savePreferences.
     */
    public boolean setThirdPlatformType(int thirdPlatformType)
    {
    	mThirdPlatformType = thirdPlatformType;
    	return true;
    }
    
    public int getThirdPlatformType()
    {
    	return mThirdPlatformType;
    }
    
    public boolean setThirdPlatformId(String thirdPlatformId)
    {
    	mThirdPlatformId = thirdPlatformId;
    	return true;
    }
    
    public String getThirdPlatformId()
    {
    	return mThirdPlatformId;
    }
    
    public boolean setUserName(String userName)
    {
        mUserName = userName;
        return true;
    }

    public String getUserName()
    {
        return mUserName;
    }
    
    public boolean setAutoLoginSign(String autoLoginSign)
    {
        mAutoLoginSign = autoLoginSign;
        return true;
    }

    public String getAutoLoginSign()
    {
        return mAutoLoginSign;
    }
    
    public boolean setIsAutoLogin(boolean autoLogin)
    {
        mIsAutoLogin = autoLogin;
        return true;
    }

    public boolean getIsAutoLogin()
    {
        return mIsAutoLogin;
    }

    public boolean setIsSavePassword(boolean isSavePassword)
    {
        mIsSavePassword = isSavePassword;
        return true;
    }

    public boolean getIsSavePassword()
    {
        return mIsSavePassword;
    }

    public boolean setSIMNum(String simNum)	/// SIM卡序列号
    {
    	mSIMNum = simNum;
    	return true;
    }
    
    public String getSIMNum()
    {
    	return mSIMNum;
    }
    
    /**
     * Returns false without writing when external storage is not mounted. Only the user name and
     * sign are encrypted; the other fields are stored as plain JSON values. Any exception is
     * printed and gives false.
     */
    private boolean saveJson(){
    	
    	boolean result = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
        	String path = getJsonPath();
        	try {
        		JSONObject root = new JSONObject();
				// encrypt returns "" for an empty value or on failure, so a failed encryption
				// stores an empty entry rather than the plain name.
				root.put(KEY_USERNAME, encrypt(mUserName));
				root.put(KEY_AUTOLOGINSIGN, encrypt(mAutoLoginSign));
				root.put(KEY_AUTOLOGIN, mIsAutoLogin);
				root.put(KEY_ISSAVEPASSWORD, mIsSavePassword);
				root.put(KEY_SIMNUM, mSIMNum);
				root.put(KEY_MARK_TIME, mMarkTime);
				root.put(KEY_THIRD_PLATFORM_TYPE, mThirdPlatformType);
				root.put(KEY_THIRD_PLATFORM_ID, mThirdPlatformId);
				// Overwrites the whole file; getJsonPath has already created the folder through
				// getPath.
				FileOutputStream fos = new FileOutputStream(path);
				try {
					fos.write(root.toString().getBytes("UTF-8"));
				} finally {
					// Closing in finally releases the stream even when write throws; the exception
					// then reaches the catches below and result stays false.
					fos.close();
				}
				result = true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
        }
		return result;
    }

    /**
     * Returns false when storage is unmounted, the file is missing, or reading or parsing fails;
     * fields assigned before a failure keep their new values.
     */
    private boolean loadJson(){
    	boolean result = false;        
        String path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
        	path = getJsonPath();
        	File f = new File(path);
        	if(f.exists()){
        		try {
                	FileInputStream fis = new FileInputStream(f);
        			String nodeStr;
        			try {
        				// The whole file is decoded as UTF-8, the encoding saveJson writes.
        				nodeStr = toString(fis);
        			} finally {
        				fis.close();
        			}
        			JSONObject root = new JSONObject(nodeStr);
        			mUserName = root.optString(KEY_USERNAME, "");
        			// decrypt turns an empty or undecryptable value into "", so a corrupt entry
        			// loads as an empty user name.
        			mUserName = decrypt(mUserName);
        			mAutoLoginSign = root.optString(KEY_AUTOLOGINSIGN, "");
        			mAutoLoginSign = decrypt(mAutoLoginSign);
        			mIsAutoLogin = root.optBoolean(KEY_AUTOLOGIN, false);
        			mIsSavePassword = root.optBoolean(KEY_ISSAVEPASSWORD, false);
        			mSIMNum = root.optString(KEY_SIMNUM, "");
        			mMarkTime = root.optLong(KEY_MARK_TIME, 0L);
        			mThirdPlatformType = root.optInt(KEY_THIRD_PLATFORM_TYPE, 0);
        			mThirdPlatformId = root.optString(KEY_THIRD_PLATFORM_ID, "");
        			result = true;
    			} catch (IOException e) {
    				e.printStackTrace();
    			}catch (Exception e) {
    				e.printStackTrace();
    			}
        	}
        }
		return result;
    }

    /**
     * Writes the older XML layout to getPath(), the file loadXmlByPullParser reads; the user name
     * is URL-encoded and booleans become "1" or "0".
     */
    private boolean saveXml()
    {
    	boolean result = false;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            try
            {
                serializer.setOutput(writer);
                serializer.startDocument("UTF-8", true);
                serializer.startTag("", KEY_CONFIG);
                serializer.startTag("", KEY_USERNAME);
                // URLEncoder.encode without a charset uses the platform default;
                // loadXmlByPullParser reverses it with URLDecoder.decode.
                serializer.text(URLEncoder.encode(mUserName));
                serializer.endTag("", KEY_USERNAME);    
                serializer.startTag("", KEY_AUTOLOGINSIGN);
                serializer.text(mAutoLoginSign);
                serializer.endTag("", KEY_AUTOLOGINSIGN);            
                serializer.startTag("", KEY_AUTOLOGIN);
                serializer.text((mIsAutoLogin?("1"):("0")));
                serializer.endTag("", KEY_AUTOLOGIN);
                serializer.startTag("", KEY_ISSAVEPASSWORD);
                serializer.text((mIsSavePassword?("1"):("0")));
                serializer.endTag("", KEY_ISSAVEPASSWORD);
                serializer.startTag("", KEY_SIMNUM);	//sim 卡序列号
                serializer.text(mSIMNum);
                serializer.endTag("", KEY_SIMNUM);
                serializer.startTag("", KEY_MARK_TIME);
                serializer.text("" + mMarkTime);
                serializer.endTag("", KEY_MARK_TIME);
                serializer.startTag("", KEY_THIRD_PLATFORM_TYPE);	//第三方类型
                serializer.text("" + mThirdPlatformType);
                serializer.endTag("", KEY_THIRD_PLATFORM_TYPE);
                serializer.startTag("", KEY_THIRD_PLATFORM_ID);	//第三方Id
                serializer.text("" + mThirdPlatformId);
                serializer.endTag("", KEY_THIRD_PLATFORM_ID);
                serializer.endTag("", KEY_CONFIG);
                serializer.endDocument();

                // The document is built in memory first, so a serializer error leaves the file
                // untouched.
                String text = writer.toString();

                FileOutputStream fos = new FileOutputStream(getPath());
                OutputStreamWriter osw = new OutputStreamWriter(fos);

                osw.write(text);
                osw.close();
                fos.close();

                result = true;
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return result;
    }

    private boolean loadXml()
    {
        return loadXmlByPullParser();
    }

    /**
     * Walks every parse event; on a start tag whose name matches a key case-insensitively it reads
     * that element's text into the field. Other tags, including the config root, are skipped, and
     * keys absent from the file keep their current values.
     */
    private boolean loadXmlByPullParser()
    {
    	boolean result = false;

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {
            String path = getPath();

            File f = new File(path);

            if(f.exists()){

            	try
            	{
            		FileInputStream fis = new FileInputStream(f);
            		try {

            		XmlPullParser parser = Xml.newPullParser();
            		parser.setInput(fis, "UTF-8");
            		String name;
            		int eventType = parser.getEventType();

            		while (eventType != XmlPullParser.END_DOCUMENT)
            		{
            				switch (eventType)
            				{
            				case XmlPullParser.START_TAG:
            					name = parser.getName();
            					
            					if (name.equalsIgnoreCase(KEY_USERNAME))
            					{
            						String username = parser.nextText();
            						mUserName = URLDecoder.decode(username);
            					}
            					else if (name.equalsIgnoreCase(KEY_AUTOLOGINSIGN))
            					{
            						mAutoLoginSign = parser.nextText();
            					}
            					else if (name.equalsIgnoreCase(KEY_AUTOLOGIN))
            					{
            						String isSave = parser.nextText();            					
            						// Empty text or "0" means false; any other text, such as "1",
            						// means true.
            						mIsAutoLogin = (isSave.length() == 0 || isSave.equalsIgnoreCase("0")) ? false : true;
            					}
            					else if (name.equalsIgnoreCase(KEY_ISSAVEPASSWORD))
            					{
            						String isSave = parser.nextText();            					
            						mIsSavePassword = (isSave.length() == 0 || isSave.equalsIgnoreCase("0")) ? false : true;
            					}
            					else if (name.equalsIgnoreCase(KEY_SIMNUM))
            					{
            						mSIMNum = parser.nextText();
            					}
            					else if (name.equalsIgnoreCase(KEY_MARK_TIME))
            					{
            						String timeStr = parser.nextText();
            						// Empty text gives 0; otherwise the text is parsed as a
            						// decimal long.
            						mMarkTime = (timeStr.length() == 0 ? 0 : Long.parseLong(timeStr));
            					}
            					else if (name.equalsIgnoreCase(KEY_THIRD_PLATFORM_TYPE))
            					{
            						String thirdPlatformTypeStr = parser.nextText();            					
            						mThirdPlatformType = (thirdPlatformTypeStr.length() == 0 ? 0 : Integer.parseInt(thirdPlatformTypeStr));
            					}
            					else if (name.equalsIgnoreCase(KEY_THIRD_PLATFORM_ID))
            					{
            						mThirdPlatformId = parser.nextText();
            					}
            					break;
            				default:
            					break;
            				}
            				// After nextText the parser sits on the element's end tag, so next()
            				// moves on to whatever follows the element.
            				eventType = parser.next();
            		}

            		} finally {
            			fis.close();
            		}

            		// Reached only when the whole document parsed; a missing XML file leaves
            		// result false.
            		result = true;
            	}
            	catch (XmlPullParserException e)
            	{
            		e.printStackTrace();
            	}
            	catch (IOException e)
            	{
            		e.printStackTrace();
            	}
            }
        }

        return result;
    }

    /**
     * Reads the stream to its end and decodes it as UTF-8. The buffer starts at 1024 bytes and
     * grows by 1024 whenever a read fills it: for a 1500-byte file, the first read fills 1024
     * bytes, the buffer grows to 2048, the next read adds 476 for an offset of 1500, and the
     * following read returns -1.
     */
    private static String toString(InputStream input) throws IOException
    {
        String charsetName = "UTF-8";
        byte[] data = new byte[1024];
        int offset = 0;

        while (true)
        {
            int readed = input.read(data, offset, data.length - offset);

            if (readed == -1)
            {
                break;
            }

            offset += readed;
            // Growing as soon as the buffer is full keeps each read asking for at least one byte;
            // a zero-length read returns 0 instead of -1, so the loop could not end.
            if (data.length == offset)
            {
                byte[] tmp = new byte[data.length + 1024];
                System.arraycopy(data, 0, tmp, 0, data.length);
                data = tmp;
            }
        }

        return new String(data, 0, offset, charsetName);
    }

    /**
     * Builds <external storage>/ndcommplatform_ND/preference/<name> and creates the folders on
     * each call. mkdirs returns false when they already exist, so a logged false is normal after
     * the first call.
     */
    private String getPath()
    {
        String sdcard = Environment.getExternalStorageDirectory().getPath();
        // Falls back to /sdcard when the storage path comes back null or empty.
        if (sdcard == null || sdcard.equals(""))
        	sdcard = "/sdcard";

        File file = new File(sdcard + File.separator + "ndcommplatform_ND" + APP_PATH);
        boolean bMake = file.mkdirs();
        Log.d("getPath", "mkdirs:" + bMake);

        String path = file.getPath()
                + File.separator + (mName == null?DEFAULT_NAME:mName);

        return path;
    }
    
    /**
     * The JSON file sits beside the XML one with ".json" appended, for example config.xml.json.
     */
    private String getJsonPath(){
    	String path = getPath();
    	path += ".json";
        return path;
    }
    /**
     * Returns hex text of the ciphertext, or "" for null or empty input and for any failure, so
     * callers never see an exception. getBytes uses the platform default charset, as does new
     * String in decrypt.
     */
    private static String encrypt(String code)
	{
		if (TextUtils.isEmpty(code))
		{
			return "";
		}
		DESede des = new DESede(CIPHER_KEY);

		try
		{
			return Hex.byte2hex(des.encrypt(code.getBytes()));
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (BadPaddingException e)
		{
			e.printStackTrace();
		}
		catch (IllegalBlockSizeException e)
		{
			e.printStackTrace();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Reverses encrypt: hex text to bytes, decrypted, then made into a String with the default
	 * charset. Null or empty input, and input that fails to decode or decrypt, yields "".
	 */
	private static String decrypt(String code)
	{
		if (TextUtils.isEmpty(code))
		{
			return "";
		}
		DESede des = new DESede(CIPHER_KEY);

		try
		{
			return new String(des.decrypt(
					Hex.hex2byte(code)));
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
}
