/*
 * Resolves a distribution channel string, preferring an XML file at the path in channelpath and
 * falling back to the NdChannelId.xml asset, taking the value from chl elements. readChannel
 * caches the result for getChannel, which substitutes 1014 when nothing was found, while
 * readChannelExt returns a fresh lookup without touching the cache. channelpath must be set before
 * either call for the external file to be considered. Helpers to write and read a plain-text
 * channel.ini in private storage sit alongside.
 */
package com.tq.base;

import android.content.Context;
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

public class MyNdChannelReader {
	
	public static String channelpath;
	
	/**
	 * Empty until readChannel runs, and it stays empty when neither source yields a value.
	 */
	private static String mChannel = "";
	
	public static void readChannel(Context context)
	{	
		mChannel = readXMLs(context);		
	}
	public static String readChannelExt(Context context)
	{	
		return  readXMLs(context);
	}
	
	public static String getChannel() {
		if (mChannel == null || "".equals(mChannel))
			return "1014";

		return mChannel;
	}

	private static String readXMLs(final Context ctx) {
		String channelName;
		//先从sdcard中获取渠道号
		channelName = compareChannelId(ctx);
		return channelName;
	}



	/**
	 * Both sources are read every time. The file at channelpath wins if it yields non-blank text,
	 * then the asset, else the empty string is returned. For example, a blank file value and an
	 * asset value of 123 give 123.
	 */
	private static String compareChannelId(final Context ctx) {
		String channelName = "";
		
		String channel1 = getChannelIdFromAssets(ctx);
		String channel3 = getChannelIdFromSdCard(ctx,channelpath);

		if (!channelIsEmpty(channel3))//sdcard中读取到渠道号
		{
			channelName = channel3;
			return channelName;
		}
		if (!channelIsEmpty(channel1)) {
			channelName = channel1;
		}
		return channelName;
	}

	private static boolean channelIsEmpty(String channelName) {
		// Blank counts as missing: null, empty and whitespace-only names all return true.
		return channelName == null || "".equals(channelName.trim());
	}

	private static void saveChannelIdToFiles(final Context ctx,
			final String channelId) {
		try {
			// MODE_PRIVATE replaces any earlier channel.ini content; failures are silently
			// dropped.
			FileOutputStream outputStream = ctx.openFileOutput("channel.ini",
					Context.MODE_PRIVATE);
			outputStream.write(channelId.getBytes());
			outputStream.flush();
			outputStream.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
	}

	private static String getChannelIdFromFiles(final Context ctx) {
		String channelid = null;
		try {
			FileInputStream fis = ctx.openFileInput("channel.ini");
			channelid = getNdChannelIdIni(fis);
		} catch (FileNotFoundException e) {
		}

		return channelid;
		
	}
	
	private static String getChannelIdFromSdCard(final Context ctx,final String localpath) {
		String channelid = null;		
		if(localpath!=null){
			String filepath = localpath;
             File file = new File(filepath);
             
             // A null path, a missing file or a directory all give null, which compareChannelId
             // treats as no channel.
             if (file.isFile()&&file.exists()) { // 判断文件是否存在            	 
            	 FileInputStream fis = null; 	
                 try {
					fis = new FileInputStream(file);
					channelid = getNdChannelIdXml(fis);
	             } catch (FileNotFoundException e) {
	     			e.printStackTrace();
	     		}finally{
	     			if (fis!=null) {
	     				try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}		 
	     				}
	     			}
             }
            	 	
		}
        return channelid;
	}
	

	private static String getChannelIdFromAssets(final Context ctx) {
		String channelid = null;
		try {
			InputStream inputStream = ctx.getAssets().open("NdChannelId.xml");
			channelid = getNdChannelIdXml(inputStream);
			inputStream.close();
		} catch (IOException e) {
		}

		return channelid;
	}

	private static String getNdChannelIdIni(InputStream oInStream) {
		String channelid = "";
		try {
			byte[] b = new byte[256];
			// Makes a single read of at most 256 bytes. On an empty file read returns -1, the
			// String constructor throws, and the catch returns the empty string.
			int lenght = oInStream.read(b);
			channelid = new String(b, 0, lenght);
			channelid = channelid.trim();
			oInStream.close();
			oInStream = null;
		} catch (Exception e) {
			return channelid;
		}
		return channelid;
	}

	private static String getNdChannelIdXml(InputStream oInStream) {

		String channel = "";
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new BufferedReader(new InputStreamReader(oInStream)));

			int event = parser.getEventType(); // 获取事件类型
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					// 如果发现起始节点的名字叫chl
					if ("chl".equalsIgnoreCase(parser.getName())) {
						// Each matching start tag overwrites channel, so with several chl elements
						// the last one wins. For example, a chl element holding ' 123 ' yields 123
						// after trimming.
						channel = parser.nextText();
						channel = channel.trim();
					}
					break;
				}
				// 从xml的上一个节点到下一个节点
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Also reached after a parse or read error, returning whatever was found before it,
		// possibly empty.
		return channel;
	}
	
}
