/*
 * Reads and writes an XML file that maps package names to channel strings. Each pair is one
 * package element holding an id and a ch element, all under an NdData root. read walks the parse
 * events, collects an id and a channel inside each package element and commits them when that
 * element closes. write serializes a map through buildXmlText into the same layout that read
 * expects.
 */
package nd.channel;

import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ExternalChannelFile {

    private static final String PACKAGE_TAG = "package";
    private static final String ID_TAG = "id";
    private static final String CH_TAG = "ch";

    /**
     * Returns a map that may be empty but is never null. Tag names are matched case-sensitively,
     * and a parse or I/O error returns the pairs committed before it.
     */
    public static Map<String, String> read(File source) {
        Map<String, String> data = new HashMap<String, String>(1);

        String packageName = null;
        String channel = null;

        XmlPullParser parser = Xml.newPullParser();
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(source), ChannelConstants.CHARSET);
            parser.setInput(reader);

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_TAG:// 标签开始事件,可以进行具体的标签解析
                        String tagName = parser.getName();
                        // Starting a package clears values left by earlier tags, so an id or ch
                        // outside a package never leaks into the next entry.
                        if(tagName.equals(PACKAGE_TAG)) {
                            // reset package name and channel
                            packageName = null;
                            channel = null;

                        } else if (tagName.equals(ID_TAG)) {
                            packageName = parser.nextText();
                            packageName = packageName.trim();

                        } else if (tagName.equals(CH_TAG)) {
                            channel = parser.nextText();
                            channel = channel.trim();
                        }

                        break;

                    case XmlPullParser.END_TAG:
                        if(parser.getName().equals(PACKAGE_TAG)) {
                            // A pair is kept only if both parts are non-empty after trimming, and
                            // a repeated package name replaces the earlier channel. For example,
                            // two entries for "a.b" with ch "x" and then "y" leave a.b mapped to
                            // "y".
                            if(!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(channel)) {
                                data.put(packageName, channel);
                            }
                        }

                        break;
                }

                // 进入下一个元素并触发相应事件
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {

            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        return data;
    }

    /**
     * Replaces dest with the serialized map and returns true. Any exception, including failure to
     * open the file or to build the XML, is printed and returns false.
     */
    public static boolean write(File dest, Map<String, String> data) {
        try {

            FileOutputStream os = new FileOutputStream(dest);
            os.write(buildXmlText(data).getBytes(ChannelConstants.CHARSET));
            os.flush();
            os.close();

            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Entries appear in the map's own iteration order. Each becomes a package element with its key
     * as the id text and its value as the ch text; for example, {a.b=x} yields a package holding
     * id a.b and ch x.
     */
    private static String buildXmlText(Map<String, String> data)
            throws IllegalArgumentException, IllegalStateException, IOException {

        final XmlSerializer serializer = Xml.newSerializer();

        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startDocument(ChannelConstants.CHARSET, null);
        serializer.startTag(null, "NdData");

        Set<Map.Entry<String, String>> set = data.entrySet();
        final Iterator<Map.Entry<String, String>> iterator = set.iterator();
        while(iterator.hasNext()) {

            final Map.Entry<String, String> entry = iterator.next();
            final String packageName = entry.getKey();
            final String channel = entry.getValue();

            serializer.startTag(null, PACKAGE_TAG);
            serializer.startTag(null, ID_TAG);
            serializer.text(packageName);
            serializer.endTag(null, ID_TAG);
            serializer.startTag(null, CH_TAG);
            serializer.text(channel);
            serializer.endTag(null, CH_TAG);
            serializer.endTag(null, PACKAGE_TAG);
        }

        serializer.endTag(null, "NdData");
        serializer.endDocument();

        // Flushing pushes buffered output into the StringWriter before its contents are taken.
        serializer.flush();

        return writer.toString();
    }

}
