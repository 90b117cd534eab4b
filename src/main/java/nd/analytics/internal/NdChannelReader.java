/*
 * Works out the distribution channel id from up to three sources: an XML file at channelpath, an
 * NdChannelId.xml asset, and a channel.ini file in the app's private files. compareChannelId reads
 * all three, then takes the external file result, else a non-blank asset value, else the
 * channel.ini value. The XML sources are scanned for a chl element, while channel.ini is read as
 * raw text.
 */
package nd.analytics.internal;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NdChannelReader {

	/**
	 * Must be set before readChannelExt for the external file to be read; if left null, that
	 * source is skipped.
	 */
	public static  String channelpath;

	public static String readChannelExt(Context context) {

       return  readXMLs(context);
	}

	private static String readXMLs(Context context) {

		return compareChannelId(context);

	}

	private static String compareChannelId(Context context){

		String channelId = null;

		// Both fallback sources are read up front, even when the external file ends up supplying
		// the result.
		String cJsonChannelId = getChannelIdFromAssets(context);

		String fChannelId = getChannelIdFromFiles(context);

		//读取sdcard的渠道配置文件
		channelId = getChannelIdFromSdCard(context,channelpath);

		// Only null falls through. A readable external file with no chl element yields an empty
		// string, which is returned as is and hides the other sources.
		if(channelId == null){
			if(!channelIsEmpty(cJsonChannelId)){
				channelId = cJsonChannelId;
			}else{
				String sChannelId ="";
				if(!channelIsEmpty(cJsonChannelId)){
					sChannelId = cJsonChannelId;
				}else {
					// With a blank asset value, the channel.ini result is used unchanged, so the
					// method returns null when that file is missing.
					sChannelId = fChannelId;
				}
				if(!channelIsEmpty(cJsonChannelId) && !channelIsEmpty(fChannelId)){
					if(!cJsonChannelId.equals(fChannelId)){

					}
				}
				channelId = sChannelId;
			}
		}

		return channelId;
	}


	private static boolean channelIsEmpty(String channel){
		if(channel == null || "".equals(channel.trim())){
			return true;
		}
		return false;
	}

	private static void saveChannelIdToFiles(Context mContext,String channelId){

		try {
			FileOutputStream fos = mContext.openFileOutput("channel.ini", Context.MODE_PRIVATE);
			// Writes in the platform default charset and replaces any existing file; a null
			// channelId throws inside the try and is dropped by the last catch.
			fos.write(channelId.getBytes());
	        fos.flush();
	        fos.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
	}


	private static String getChannelIdFromFiles(Context context) {

		String channelId = null;
		FileInputStream fis;
		try {
			fis = context.openFileInput("channel.ini");
			// getNdChannelIdIni closes the stream, so it is not closed here.
			channelId = getNdChannelIdIni(fis);
		} catch (FileNotFoundException e) {
		}
		return channelId;
	}


	private static String getChannelIdFromSdCard(Context context,String path) {

		String channelId = null;

		if(path!=null){

			String filePath = path;
			File file = new File(filePath);

			// Returns null when the path is not an existing regular file; otherwise it returns the
			// parser's result, which is never null.
			if(file.isFile() && file.exists()){
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
					channelId = getNdChannelIdXml(fis);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}finally{
					if(fis!=null){
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

		}

		return channelId;
	}


	private static String getChannelIdFromAssets(Context context) {
		String channelId = null;

		AssetManager am = context.getAssets();
		try {
			InputStream fis = am.open("NdChannelId.xml");
			channelId = getNdChannelIdXml(fis);
			fis.close();
		} catch (IOException e) {
		}

		return channelId;
	}


	private static String getNdChannelIdIni(InputStream is) {

		String channelid = "";
		int lenght = 0;
		try {
			byte[] b = new byte[256];
			lenght = is.read(b);
			// A single read takes at most 256 bytes. On an empty file read returns -1, the String
			// constructor throws, and the catch leaves the empty string to be returned.
			channelid = new String(b, 0, lenght);
			channelid = channelid.trim();
			is.close();
		} catch (Exception e) {
			try {
				is.close();
			} catch (IOException ignored) {
			}
		}

		return channelid;
	}


	private static String getNdChannelIdXml(InputStream is) {

		String channel = "";
		XmlPullParser parser = Xml.newPullParser();

		try {

			// Decodes with the platform default charset and leaves the stream open for the caller
			// to close.
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			parser.setInput(br);

			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {

				switch (type) {
				case XmlPullParser.START_TAG:
					// Matching ignores case, and the loop continues after a match, so with several
					// chl elements the last one wins.
					if ("chl".equalsIgnoreCase(parser.getName())) {
						channel = parser.nextText();
						channel = channel.trim();
					}
					break;
				default:
					break;
				}

				type = parser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return channel;
	}

}
