/*
 * Stand-in for the analytics server (api2.ashx of its three hosts; the app reaches it through
 * nd.analytics.internal.Constant.serverHost). It checks each request frame (version, encrypt type,
 * act, registered app id, verify code), decrypts the body with the act's 3DES key (and gunzips
 * act 6), checks the act's JSON and records it. Acts 1 and 5 are answered with the config that
 * turns recording on, 3DES-encrypted like the real replies.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AnalyticsServer {

    /** The project's 3DES key and IV, shared with NdRequestEncoder / NdResponseDecoder. */
    static final byte[] KEY24 = "tq-analytics-standin-key".getBytes(StandardCharsets.US_ASCII);
    static final byte[] IV8 = "tq-iv-01".getBytes(StandardCharsets.US_ASCII);

    public static final String DEFAULT_CONFIG =
            "{\"Revision\":1,\"SendNetwork\":0,\"SendPolicy\":0,\"SendInterval\":1440,\"CollectSwitch\":2047}";

    /** Top-level key each act's JSON must carry (index = act). */
    private static final String[] KEYS = {null, "GameLoginInInfo", "GameLoginOutInfo",
            "AccountInformation", "PlayerInformation", "AppVersion", "IMEI",
            "RechargeInformation", "GetVirtualCurrencyInformation", "VirtualGoodsConsumptionInfo",
            "TaskStepLogInfo", "AwardInfoList", "AccountLoginInInfo", "AccountLoginOutInfo"};

    /** One accepted request. */
    public static final class Record {
        public final int act, appId, platform, net;
        public final JSONObject json;

        Record(int act, int appId, int platform, int net, JSONObject json) {
            this.act = act;
            this.appId = appId;
            this.platform = platform;
            this.net = net;
            this.json = json;
        }
    }

    private static boolean sRegistered;
    private static final Map<Integer, String> sApps = new HashMap<>();
    private static final Map<Integer, Boolean> sFailNext = new HashMap<>();
    private static final List<Record> sRecords = new ArrayList<>();
    private static final List<String> sErrors = new ArrayList<>();
    private static String sConfig = DEFAULT_CONFIG;

    /** Registers api2.ashx once and returns the host to put in Constant.serverHost. */
    public static synchronized String start() throws Exception {
        StubServer server = StubServer.start();
        if (!sRegistered) {
            server.handle("/api2.ashx", AnalyticsServer::serve);
            sRegistered = true;
        }
        return server.url("");
    }

    /** Forgets apps, records, errors and failures; the config goes back to the default. */
    public static synchronized void reset() {
        sApps.clear();
        sFailNext.clear();
        sRecords.clear();
        sErrors.clear();
        sConfig = DEFAULT_CONFIG;
    }

    public static synchronized void addApp(int appId, String appKey) {
        sApps.put(appId, appKey);
    }

    /** Config JSON answered to acts 1 and 5. */
    public static synchronized void setConfig(String json) {
        sConfig = json;
    }

    /** The next request of this act fails: HTTP 500, or else reply code 1. */
    public static synchronized void failNext(int act, boolean httpError) {
        sFailNext.put(act, httpError);
    }

    public static synchronized List<JSONObject> received(int act) {
        List<JSONObject> list = new ArrayList<>();
        for (Record r : sRecords) {
            if (r.act == act) {
                list.add(r.json);
            }
        }
        return list;
    }

    public static synchronized List<Record> records() {
        return new ArrayList<>(sRecords);
    }

    public static synchronized List<String> errors() {
        return new ArrayList<>(sErrors);
    }

    private static synchronized void serve(HttpExchange ex) throws java.io.IOException {
        byte[] in = StubServer.body(ex);
        int act = in.length > 2 ? in[2] : 0;
        String error = null;
        JSONObject json = null;
        byte[] config = new byte[0];
        try {
            error = check(ex, in);
            if (error == null) {
                byte[] body = crypt(Cipher.DECRYPT_MODE, act, in, 16, in.length - 16);
                if (in[1] == 3) {
                    body = gunzip(body);
                }
                json = new JSONObject(new String(body, StandardCharsets.UTF_8));
                if (!json.has(KEYS[act]) || act == 5 && !json.has("IMEI")) {
                    error = "act " + act + " without " + KEYS[act];
                }
                if (act == 1 || act == 5) {
                    config = crypt(Cipher.ENCRYPT_MODE, act, sConfig.getBytes(StandardCharsets.UTF_8), 0, -1);
                }
            }
        } catch (Exception e) {
            error = "act " + act + ": " + e;
        }
        if (error != null) {
            sErrors.add(error);
            StubServer.reply(ex, 400, new byte[0]);
            return;
        }
        Boolean fail = sFailNext.remove(act);
        byte[] body = new byte[0];
        if (fail == null) {
            sRecords.add(new Record(act, appId(in), in[7], in[8], json));
            body = config;
        } else if (fail) {
            StubServer.reply(ex, 500, body);
            return;
        }
        byte[] out = new byte[16 + body.length];
        out[0] = (byte) (body.length > 0 ? 2 : 0);
        out[1] = (byte) act;
        out[2] = (byte) (fail != null ? 1 : 0);
        System.arraycopy(body, 0, out, 16, body.length);
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        StubServer.reply(ex, 200, out);
    }

    /** The frame checks of one request; null when it passes. */
    private static String check(HttpExchange ex, byte[] in) throws Exception {
        if (!"POST".equals(ex.getRequestMethod())) {
            return "not POST";
        }
        if (in.length < 16) {
            return "frame of " + in.length + " bytes";
        }
        int act = in[2];
        if (in[0] != 1 || act < 1 || act > 13 || in[1] != (act == 6 ? 3 : 2)) {
            return "header " + in[0] + "/" + in[1] + "/" + act;
        }
        String key = sApps.get(appId(in));
        if (key == null) {
            return "app " + appId(in) + " not registered";
        }
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest((key + appId(in) + "FunstatiC").getBytes(StandardCharsets.UTF_8));
        String hex = String.format("%032x", new BigInteger(1, md5));
        int p = in[9];
        String code = new String(in, 10, 4, StandardCharsets.US_ASCII);
        if (p < 0 || p > 28 || !hex.substring(p, p + 4).equalsIgnoreCase(code)) {
            return "verify code " + code + " at " + p;
        }
        return in.length == 16 ? "act " + act + " without body" : null;
    }

    private static int appId(byte[] in) {
        return (in[3] & 0xff) | (in[4] & 0xff) << 8 | (in[5] & 0xff) << 16 | (in[6] & 0xff) << 24;
    }

    /** 3DES/CBC with the act's key: KEY24 with byte (act % 24) ANDed with act. */
    private static byte[] crypt(int mode, int act, byte[] data, int off, int len) throws Exception {
        byte[] key = KEY24.clone();
        key[act % 24] &= act;
        Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "DESede"), new IvParameterSpec(IV8));
        return c.doFinal(data, off, len < 0 ? data.length : len);
    }

    private static byte[] gunzip(byte[] data) throws Exception {
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
