/*
 * Resolves a channel ID by reading an XML file named NdChannelId.xml from up to three places: an
 * external file path, the app's private files and the bundled assets. Each source is parsed with a
 * pull parser that keeps the text of the chl element. The first non-null value wins, in the order
 * external path, private files, assets. Every read error is swallowed or printed, so a failing
 * source counts as absent.
 */
package com.nd.commplatform.util;

import android.content.Context;
import android.os.Environment;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UtilChannelId {

	/** SD卡存储路径 */
	public static String channelpath;

	/**
	 * 读取渠道ID
	 * 
	 * @param ctx
	 * @return
	 */
	public static String readXMLs(Context ctx) {
		// 读取渠道ID
		String channelId = compareChannelId(ctx);

		return channelId;
	}

	/** 比较渠道ID优先级 */
	private static String compareChannelId(Context ctx) {
		// All three sources are read on every call, even when an earlier one would already win.
		String assets_channelId = getChannelIdFromAssets(ctx);
		String files_channelId = getChannelIdFromFiles(ctx);
		String sdcard_channelId = getChannelIdFromSdCard(ctx, channelpath);

		// 比较SD卡有无，files存不存
		if (sdcard_channelId != null) {
			// SD卡中的渠道ID优先
		} else if (files_channelId != null) {
			// Example: no external file and a private file whose chl is 1001 gives 1001, whatever
			// the assets contain.
			sdcard_channelId = files_channelId;
		} else {
			sdcard_channelId = assets_channelId;
		}

		// Null when no source yields a chl element.
		return sdcard_channelId;
	}

	/** 将assets文件写入files */
	private static void saveChannelIdToFiles(Context ctx) {
		try {
			// Copies the asset byte for byte, in chunks of up to 1024 bytes, into private storage
			// under the same name that getChannelIdFromFiles reads; MODE_PRIVATE replaces any
			// existing copy.
			String str = "NdChannelId.xml";
			// files
			FileOutputStream fos = ctx
					.openFileOutput(str, Context.MODE_PRIVATE);
			// assets
			InputStream in = ctx.getAssets().open(str);

			byte[] byt = new byte[1024];
			int n = -1;
			while (in != null) {
				n = in.read(byt);
				if (n != -1) {
					fos.write(byt, 0, n);
				} else {
					break;
				}
			}
			fos.flush();
			fos.close();
			in.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	/** 获取files中的渠道ID */
	private static String getChannelIdFromFiles(Context ctx) {
		String channelId = null;
		try {
			// A missing private file throws FileNotFoundException, which is an IOException, so it
			// simply yields null.
			InputStream is = ctx.openFileInput("NdChannelId.xml");
			channelId = getNdChannelId(is);
			is.close();
		} catch (IOException e) {
		}
		return channelId;
	}

	/** 获取assets中的渠道ID */
	private static String getChannelIdFromAssets(Context ctx) {
		String channelId = null;
		try {
			InputStream is = ctx.getAssets().open("NdChannelId.xml");
			channelId = getNdChannelId(is);
			is.close();
		} catch (IOException e) {
		}
		return channelId;
	}

	/** 从SD中 获取NdChannelId.xml */
	private static String getChannelIdFromSdCard(Context ctx, String localpath) {
		String channelId = null;
		String filepath = null;
		if (localpath != null) {
			filepath = localpath;
		} else {
			return channelId;
		}
		File f = new File(filepath);
		// isFile already implies existence, and a directory at the path is skipped.
		if (f.isFile() && f.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(f);
				// getNdChannelId handles its own parse and read errors, so only opening the file
				// can throw here.
				channelId = getNdChannelId(fis);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return channelId;
	}

	/** 获取SD卡路径 */
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		// Returns an empty string, not null, when storage is not mounted.
		return sdDir != null ? sdDir.toString() : "";
	}

	// -------------------------------------获取xml里的值

	private static String getNdChannelId(InputStream is) {
		// Slot 0 holds chl and slot 1 debugurl; only slot 0 is returned.
		String[] str = new String[2];

		// 获取文件的解析器
		XmlPullParser parser = Xml.newPullParser();
		try {
			// 设置xml文件的编码和输入流
			parser.setInput(is, "UTF-8");
			// 获取解析事件
			int event = parser.getEventType();
			// 当事件不是文档结束事件时执行
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT: // 文档开始事件 0
					break;
				case XmlPullParser.START_TAG:// 开始标签事件 2
					if ("chl".equals(parser.getName())) {
						// nextText reads up to the element's end tag; if chl appears more than
						// once, the last occurrence wins.
						String chl = parser.nextText();
						if (chl != null) {
							str[0] = chl;
						}
					} else if ("debugurl".equals(parser.getName())) {
						String debugurl = parser.nextText();
						if (debugurl != null) {
							str[1] = debugurl;
						}
					}
					break;
				default:
					break;
				}
				// 获取下一个事件
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			// A malformed document keeps whatever chl value was read before the error.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return str[0];
	}

	private static StringBuffer getNodeValue(Element entry,
			String nodeName) {
		// Takes the first matching descendant; if there is none, item(0) is null and the next line
		// throws NullPointerException.
		Element element = (Element) entry
				.getElementsByTagName(nodeName).item(0);
		NodeList nodelist = element.getChildNodes();
		StringBuffer sb = new StringBuffer();
		int i = nodelist.getLength();
		// Concatenates only the direct Text children, which includes CDATA sections since they
		// extend Text, and skips nested elements and their text.
		for (int j = 0;; j++) {
			if (j >= i)
				return sb;
			Node node = nodelist.item(j);
			if (node instanceof Text) {
				Text text = (Text) node;
				sb.append(text.getNodeValue());
			}
		}
	}

}
