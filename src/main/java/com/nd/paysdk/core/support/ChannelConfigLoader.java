/*
 * Reads the "channels" array from a JSON asset and builds two maps from it: channel id to name,
 * and name to a ChannelInfo made from the name and "class". Each loader rereads and reparses the
 * asset on every call and skips entries that lack an id or a name. Any read or parse failure is
 * logged and yields an empty array, so the maps come back empty, never null.
 */
package com.nd.paysdk.core.support;

import android.content.Context;
import android.text.TextUtils;

import com.nd.paysdk.core.dispatch.ChannelInfo;
import com.nd.paysdk.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 读取 assets/nd_paysdk_channels.json 中的支付渠道配置，出错时返回空表
 */
public class ChannelConfigLoader {

    private static final String CONFIG_FILE = "nd_paysdk_channels.json";

    /** 渠道id -> 渠道名 */
    public static Map<String, String> loadChannelIdMap(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        JSONArray channels = readChannels(context);
        for (int i = 0; i < channels.length(); i++) {
            JSONObject item = channels.optJSONObject(i);
            // An entry needs both id and name; a later entry with the same id replaces the earlier
            // one.
            if (item != null && !TextUtils.isEmpty(item.optString("id")) && !TextUtils.isEmpty(item.optString("name"))) {
                map.put(item.optString("id"), item.optString("name"));
            }
        }
        return map;
    }

    /** 渠道名 -> 渠道信息 */
    public static Map<String, ChannelInfo> loadChannelInfoMap(Context context) {
        Map<String, ChannelInfo> map = new HashMap<String, ChannelInfo>();
        JSONArray channels = readChannels(context);
        for (int i = 0; i < channels.length(); i++) {
            JSONObject item = channels.optJSONObject(i);
            // The filter matches the id map, so both maps cover the same entries; a missing
            // "class" becomes "" through optString, and a duplicate name keeps the last entry.
            if (item != null && !TextUtils.isEmpty(item.optString("id")) && !TextUtils.isEmpty(item.optString("name"))) {
                map.put(item.optString("name"), new ChannelInfo(item.optString("name"), item.optString("class")));
            }
        }
        return map;
    }

    private static JSONArray readChannels(Context context) {
        InputStream is = null;
        try {
            is = context.getApplicationContext().getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Copies the asset in 1024-byte chunks; the loop ends when read returns -1 at end of
            // stream.
            for (int n; (n = is.read(buf)) > 0; ) {
                bos.write(buf, 0, n);
            }
            // The text is decoded as UTF-8, and its top level must be an object; without a
            // "channels" array, optJSONArray gives null and the error is logged below.
            JSONArray channels = new JSONObject(bos.toString("UTF-8")).optJSONArray("channels");
            if (channels != null) {
                return channels;
            }
            Logger.e("no channels in " + CONFIG_FILE);
        } catch (Exception e) {
            Logger.e(e, "load " + CONFIG_FILE + " failed");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        // Reached on any failure, including a missing "channels" key.
        return new JSONArray();
    }
}
