/*
 * Loads the share platform configuration from a raw resource and turns it into a PlatformConfig.
 * readFile pulls the whole resource into one string, then readConfig parses its top-level share
 * array, building one ShareConfig per element from its optional share, name and shareClassName
 * keys. A missing or empty resource, or any parse failure, yields null. A file with no share
 * array, or an empty one, yields a PlatformConfig whose list is left null.
 */
package com.nd.share.core.mode;

import android.content.Context;
import android.text.TextUtils;

import com.nd.commplatform.third.mode.ShareConfig;
import com.nd.share.core.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformConfigReader {

    private static final String SHARE_TAG = "share";

    private static final String SHARE_CONFIG_NAME_TAG = "name";//分享名称对应的key
    private static final String SHARE_CONFIG_CLASS_NAME_TAG = "shareClassName";//分享处理器对应的类全名称对应的key
    private static final String SHARE_CONFIG_SHARE_TAG = "share";//分享类型对应的key


    /**
     * 读取分享信息的配置文件
     */
    private static String readFile(Context context) {
        // Stays null if opening or reading the resource throws, which readConfig then treats like
        // an empty file.
        String shareInfo = null;
        InputStream inputStream;
        BufferedReader bufferedReader;
        try {
            inputStream = context.getResources().openRawResource(R.raw.share_platform_info);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops line terminators, so each one is restored as a newline; a file
                // with the lines { and } becomes {\n}\n.
                builder.append(line).append('\n');
            }
            bufferedReader.close();
            inputStream.close();
            shareInfo = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareInfo;
    }

    public static PlatformConfig readConfig(Context context) {
        PlatformConfig shareConfig;
        String fileStr = readFile(context);
        if (TextUtils.isEmpty(fileStr)) {
            shareConfig = null;
        } else {
            shareConfig = new PlatformConfig();
            try {
                JSONObject jsonRoot = new JSONObject(fileStr);
                if (jsonRoot.has(SHARE_TAG)) {
                    JSONArray shareArray = jsonRoot.getJSONArray(SHARE_TAG);
                    // An empty array skips list creation, so getShare() returns null rather than
                    // an empty list.
                    if (shareArray != null && shareArray.length() > 0) {
                        List<ShareConfig> list = new ArrayList<>();
                        for (int i = 0; i < shareArray.length(); i++) {
                            JSONObject shareJson = shareArray.getJSONObject(i);
                            ShareConfig shareConfig2 = new ShareConfig();
                            // Each key is optional and an absent key leaves that ShareConfig field
                            // at its default, but a share value that cannot be read as an int
                            // throws and discards the whole config through the catch below.
                            if (shareJson.has(SHARE_CONFIG_SHARE_TAG)) {
                                shareConfig2.setShare(shareJson.getInt(SHARE_CONFIG_SHARE_TAG));
                            }
                            if (shareJson.has(SHARE_CONFIG_NAME_TAG)) {
                                shareConfig2.setName(shareJson.getString(SHARE_CONFIG_NAME_TAG));
                            }
                            if (shareJson.has(SHARE_CONFIG_CLASS_NAME_TAG)) {
                                shareConfig2.setShareClassName(shareJson.getString(SHARE_CONFIG_CLASS_NAME_TAG));
                            }
                            list.add(shareConfig2);
                        }
                        shareConfig.setShare(list);
                    }
                }
            } catch (Exception e) {
                // Any JSON error, including one in an element partway through the array, drops the
                // partly built config, so callers get null rather than a partial list.
                shareConfig = null;
            }
        }
        return shareConfig;
    }
}
