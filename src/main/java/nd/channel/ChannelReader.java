/*
 * Finds the app's channel string by trying three sources in turn: a private internal file, then an
 * XML asset, then a per-package file in a directory on external storage. A value found in the
 * asset or the external file is written into the internal file, so later calls stop at the first
 * source. The private readers return null or an empty string on failure, and read treats both as a
 * miss. Only read is public, and its static synchronized lock keeps concurrent callers from
 * interleaving the lookup and the copy.
 */
package nd.channel;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 线程安全的读取渠道号的工具类。
 */
public class ChannelReader {

    private ChannelReader() {
    }

    /**
     * 读取渠道号
     *
     * @param context
     * @return 渠道号，失败则返回null
     */
    public static synchronized String read(Context context) {
        String channel = readInternalStorage(context);
        if(TextUtils.isEmpty(channel)) {
            channel = readAssetStorage(context);

            if (!TextUtils.isEmpty(channel)) {
                // write to internal file
                copy2InternalStorage(context, channel);

            } else {

                // there is no asset file
                channel = readExternalStorage(context);

                if (!TextUtils.isEmpty(channel)) {
                    copy2InternalStorage(context, channel);
                } else {
                    channel = null;
                }

            }

        }

        return channel;
    }

    // read from internal storage
    private static String readInternalStorage(Context context) {

        try {

            InputStream is = context.openFileInput(ChannelConstants.INTERNAL_CHANNEL_FILE);

            // read channel
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[128];
            int len;
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }

            String channel = new String(baos.toByteArray(), ChannelConstants.CHARSET);
            channel = channel.trim();

            is.close();

            return channel;

        } catch (FileNotFoundException e) {
            // 文件不存在
        } catch (IOException e) {
            // 读写异常
        }

        return null;
    }

    // read from external storage
    private static String readExternalStorage(Context context) {

        String channel = null;

        // Nothing is looked up unless external storage is mounted; otherwise null is returned.
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {

            File dir = new File(android.os.Environment.getExternalStorageDirectory(),
                    ChannelConstants.EXTERNAL_CHANNEL_DIR);

            // is ChannelRepository dir exist ?
            if (dir.exists()) {

                // the package name is used as a file name.
                // but, the file name must be lower case.
                String packageName = context.getPackageName();
                // The file name is lower-cased with an English locale, while the map lookup uses
                // the package name unchanged. For a package "com.Foo.App" the file is
                // "com.foo.app", and its id tag must read "com.Foo.App".
                File file = new File(dir, packageName.toLowerCase(Locale.ENGLISH));

                // is the package file exist ?
                if (file.exists()) {
                    Map<String, String> data = ExternalChannelFile.read(file);
                    channel = data.get(packageName);
                }
            }
        }

        return channel;
    }


    // xml字符数组数据解析
    private static String readAssetChannelFile(InputStream is, String tagName) {

        String channel = null;

        XmlPullParser parser = Xml.newPullParser();
        try {
            InputStreamReader reader = new InputStreamReader(is, ChannelConstants.CHARSET);
            parser.setInput(reader);

            // 获得解析到的事件类别，这里有开始文档，结束文档，开始标签，结束标签，文本等等事件。
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:// 文档开始事件,可以进行xml头标签的解析
                        break;

                    case XmlPullParser.START_TAG:// 标签开始事件,可以进行具体的标签解析
                        if (tagName.equalsIgnoreCase(parser.getName())) {
                            channel = parser.nextText();
                            channel = channel.trim();
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;
                }

                // 进入下一个元素并触发相应事件
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return channel;
    }

    // read from asset
    private static String readAssetStorage(Context context) {

        String channel = null;

        // asset
        AssetManager assetManager = context.getAssets();

        // A missing asset makes open throw; the exception is swallowed, so the method returns null
        // and read moves on to external storage.
        final String assetName = "NdChannelId.xml";

        InputStream is = null;

        try {
            is = assetManager.open(assetName);

            channel = readAssetChannelFile(is, "chl");

        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        return channel;
    }

    // write to internal storage
    private static void copy2InternalStorage(Context context, String channel) {

        // write to internal file
        try {

            FileOutputStream os = context.openFileOutput(ChannelConstants.INTERNAL_CHANNEL_FILE,
                    Context.MODE_PRIVATE);

            os.write(channel.getBytes(ChannelConstants.CHARSET));
            os.flush();
            os.close();

        } catch (FileNotFoundException e) {
        } catch (IOException e1) {
        }
    }

}
