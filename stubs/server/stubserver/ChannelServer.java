/*
 * Stand-in for the channel server and the account registration server.
 * - Channel server: the form-POST paths under the channel config's Domain (com.lh.cn
 *   NdlhAPICreatorbase, NdBindPhoneBO), on one front port of 127.0.0.1 that speaks plain HTTP and
 *   TLS: a connection whose first byte is 0x16 goes to an internal HttpsServer (self-signed
 *   certificate for IP 127.0.0.1, made with keytool under target/), any other to StubServer.
 *   Blobs are URL-decoded, Base64-decoded (the engine's encrypt stand-in) and read as JSON; each
 *   path checks app, platform, session, sign or SMS code and answers from its
 *   input. Sessions are the ones the account stand-in holds (AccountServer.sessionUser); orders
 *   are taken only for accounts whose login passed the real-name check here.
 * - Registration server: the binary protocol of com.lh.cn.net.request/response on /Default.ashx
 *   (15001 init, 15003 captcha, 15002 register; big-endian; md5 signature; DES fields).
 *   Result codes: 20184/20182/20080 ok, 10001 bad sign, 20005 unknown session, 20006 wrong captcha,
 *   20082 passwords differ, 20007 name taken, 20089 other failures.
 * writeConfig writes the external ChannelConfigEncrypt.xml (Base64 of the XML) that points the
 * plugin here; CONFIG holds the project's channel settings (also in assets/ChannelConfig*.xml).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ChannelServer {

    public static final String PLATFORM_ID = "1001";
    /** The project's app, the one the account stand-in knows. */
    public static final String APP_ID = String.valueOf(AccountServer.APP_ID);
    public static final String APP_KEY = AccountServer.APP_KEY;
    public static final String SDK_VERSION = "1.0.0";
    public static final String PACKAGE = "com.tq.my";

    /** The 23 settings of ChannelConfigEncrypt.xml, read by position: tag, value (Domain set by writeConfig). */
    public static final String[][] CONFIG = {{"PLATFORM_ID", PLATFORM_ID}, {"DOMAIN", ""}, {"APP_ID", APP_ID},
            {"ORITATION", "0"}, {"IS_DEBUG", "0"}, {"APP_KEY", APP_KEY}, {"TD_APPID", "td-test"},
            {"REYUN_APP_KEY", "reyun-test"}, {"WX_APP_KEY", ""}, {"QQ_APP_KEY", ""}, {"WB_APP_KEY", ""},
            {"SHOW_THIRD_LOGIN", "0"}, {"SHOW_FAST_REGISTER", "1"}, {"SHOW_VERIFY_IDCARD_ALTER", "0"},
            {"SHOW_LOGIN_BACKGROUND", "0"}, {"SHOW_LOGIN_CLOSE_ICON", "1"}, {"SHOW_LOGIN_SUCCESS_TOAST", "1"},
            {"SHOW_INI_DIALOG", "0"}, {"TOU_TIAO_AD_APP_NAME", "sjmy"}, {"TOU_TIAO_AD_APP_ID", "1001"},
            {"TOU_TIAO_AD_CHANNEL", "default"}, {"MAIN_LOGIN_TYPE", ""}, {"CANCEL_AUTO_LOGIN", "0"}};

    private static final String[] PATHS = {"/CheckUserRealName.html", "/Order/Create.html",
            "/DataFunc/Collect.html", "/Order/ProductList.html", "/NDUserInfo/CheckUserBind.html",
            "/NDUserInfo/SendSMS.html", "/NDUserInfo/SmsVerify.html"};
    private static final char[] PASS = "changeit".toCharArray();

    /**
     * One request received: on a channel path its form (blobs decoded to JSON under their name), on
     * /Default.ashx its type and session.
     */
    public static final class Request {
        public final String path;
        public final JSONObject data;

        Request(String path, JSONObject data) {
            this.path = path;
            this.data = data;
        }
    }

    /** An order made by /Order/Create.html. */
    public static final class Order {
        public final String orderId, accountId, productId;
        public final long amount;
        public final JSONObject json;

        Order(String orderId, JSONObject json) {
            this.orderId = orderId;
            this.json = json;
            accountId = json.optString("thirdAccountId");
            productId = json.optString("productId");
            amount = json.optLong("orderAmount");
        }
    }

    private static String sDomain;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> sRealName = new HashMap<>();
    /** Accounts whose login passed the real-name check with a live session. */
    private static final Set<String> sCheckedIn = new HashSet<>();
    private static final Map<String, String> sSms = new HashMap<>();
    private static final Map<String, String[]> sBound = new HashMap<>();
    private static final Map<String, Order> sOrders = new LinkedHashMap<>();
    private static final List<JSONObject> sEvents = new ArrayList<>();
    private static final List<Request> sRequests = new ArrayList<>();
    /** Registration sessions: session -> {desKey, captcha}. */
    private static final Map<String, String[]> sRegSessions = new HashMap<>();
    private static final Map<String, String> sRegAccounts = new HashMap<>();
    private static String sLastCaptcha;

    /** Registers the paths once and returns the Domain ("127.0.0.1:port", no scheme). */
    public static synchronized String start() throws Exception {
        if (sDomain == null) {
            System.setProperty("java.awt.headless", "true");
            StubServer server = StubServer.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            KeyStore keys = keyStore();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASS);
            SSLContext serverSsl = SSLContext.getInstance("TLS");
            serverSsl.init(kmf.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(serverSsl));
            for (String path : PATHS) {
                HttpHandler h = ex -> serve(path, ex);
                server.handle(path, h);
                https.createContext(path, h);
            }
            server.handle("/Default.ashx", ChannelServer::serveRegistration);
            https.start();
            // clients (HttpsURLConnection) trust the stand-in's certificate
            KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
            trust.load(null, null);
            trust.setCertificateEntry("stub", keys.getCertificate("stub"));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext client = SSLContext.getInstance("TLS");
            client.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
            int httpPort = Integer.parseInt(server.url("").replaceAll(".*:", ""));
            sDomain = "127.0.0.1:" + front(httpPort, https.getAddress().getPort());
        }
        return sDomain;
    }

    /** URL of the registration server, for com.lh.cn.net.Constant.API_URL. */
    public static String registrationUrl() throws Exception {
        start();
        return StubServer.start().url("/Default.ashx");
    }

    /**
     * Writes dir/ChannelConfigEncrypt.xml with the project's settings, Domain = this server;
     * each change "index=value" replaces one setting (e.g. "1=" for no Domain).
     */
    public static File writeConfig(File dir, String... changes) throws Exception {
        String[] values = new String[CONFIG.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = i == 1 ? start() : CONFIG[i][1];
        }
        for (String change : changes) {
            int eq = change.indexOf('=');
            values[Integer.parseInt(change.substring(0, eq))] = change.substring(eq + 1);
        }
        dir.mkdirs();
        File file = new File(dir, "ChannelConfigEncrypt.xml");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(Base64.getEncoder().encode(configXml(values).getBytes(StandardCharsets.US_ASCII)));
        }
        return file;
    }

    /** The plain config XML of these values, in CONFIG's order. */
    private static String configXml(String[] values) {
        StringBuilder sb = new StringBuilder("<ChannelConfig>\n");
        for (int i = 0; i < CONFIG.length; i++) {
            sb.append("    <").append(CONFIG[i][0]).append('>').append(values[i])
                    .append("</").append(CONFIG[i][0]).append(">\n");
        }
        return sb.append("</ChannelConfig>\n").toString();
    }

    // ---- test hooks

    /** Real-name state of an account ("3" adult by default; "0" refuses login, not "3" refuses orders). */
    public static synchronized void setRealName(String accountId, String state) {
        sRealName.put(accountId, state);
    }

    /** The last SMS code sent to this mobile, or null. */
    public static synchronized String lastSms(String mobile) {
        String code = null;
        for (Map.Entry<String, String> e : sSms.entrySet()) {
            if (e.getKey().endsWith("/" + mobile)) {
                code = e.getValue();
            }
        }
        return code;
    }

    public static synchronized Order order(String orderId) {
        return sOrders.get(orderId);
    }

    public static synchronized List<Order> orders() {
        return new ArrayList<>(sOrders.values());
    }

    public static synchronized List<JSONObject> events() {
        return new ArrayList<>(sEvents);
    }

    public static synchronized List<Request> requests() {
        return new ArrayList<>(sRequests);
    }

    /** The last captcha the registration server drew. */
    public static synchronized String lastCaptcha() {
        return sLastCaptcha;
    }

    /** Forgets the registration sessions: the next 15002/15003 answers 20005. */
    public static synchronized void expireRegistration() {
        sRegSessions.clear();
    }

    // ---- channel paths (form POST, one-line JSON replies)

    private static synchronized void serve(String path, HttpExchange ex) throws java.io.IOException {
        String reply;
        try {
            JSONObject in = form(new String(StubServer.body(ex), StandardCharsets.UTF_8));
            sRequests.add(new Request(path, in));
            reply = answer(path, in).toString();
        } catch (Exception e) {
            reply = "{\"result\":0,\"ResultCode\":\"F\",\"msg\":\"请求格式错误\"}";
        }
        StubServer.reply(ex, 200, (reply + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject answer(String path, JSONObject in) throws Exception {
        switch (path) {
            case "/CheckUserRealName.html": {
                JSONObject info = in.getJSONObject("Info");
                String accountId = info.optString("AccountId");
                String error = appError(info.opt("AppId"), info.opt("PlatformId"));
                if (error == null && !live(accountId, info.optString("SessionId"))) {
                    error = "登录已失效，请重新登录";
                } else if (error == null && !SDK_VERSION.equals(info.optString("SdkVersion"))) {
                    error = "SDK版本不匹配";
                }
                String state = sRealName.containsKey(accountId) ? sRealName.get(accountId) : "3";
                if (error == null && "0".equals(state)) {
                    error = "根据国家规定，请先完成实名认证";
                }
                if (error == null) {
                    sCheckedIn.add(accountId);
                }
                return new JSONObject().put("result", 1).put("state", error == null ? state : "0")
                        .put("canLogin", error == null ? 1 : 0).put("data", "").put("errorMsg", error == null ? "" : error);
            }
            case "/Order/Create.html": {
                JSONObject order = in.getJSONObject("OrderInfo");
                String accountId = order.optString("thirdAccountId");
                String error = appError(order.opt("appId"), order.opt("platformId"));
                if (error == null && !sCheckedIn.contains(accountId)) {
                    error = "账号未登录";
                } else if (error == null && (order.optLong("orderAmount") <= 0 || order.optInt("goodsCount") <= 0)) {
                    error = "订单金额或数量错误";
                } else if (error == null && (order.optString("productId").isEmpty()
                        || !PACKAGE.equals(order.optString("packageName")))) {
                    error = "商品或包名错误";
                }
                if (error != null) {
                    return new JSONObject().put("ResultCode", "F").put("Data", "").put("Msg", error);
                }
                String state = sRealName.containsKey(accountId) ? sRealName.get(accountId) : "3";
                if (!"3".equals(state)) {
                    return new JSONObject().put("ResultCode", "F").put("Data", "99").put("Msg", "请先完成实名认证");
                }
                String orderId = "SO" + System.currentTimeMillis() + sOrders.size();
                sOrders.put(orderId, new Order(orderId, order));
                return new JSONObject().put("ResultCode", "K").put("Data", orderId).put("Msg", "")
                        .put("PayNotifyUrl", StubServer.start().url("/Order/Notify.html"));
            }
            case "/DataFunc/Collect.html": {
                JSONObject event = in.getJSONObject("DataInfo");
                Order order = sOrders.get(event.optString("DataInfo"));
                if (order == null || order.amount != event.optLong("PayMoneny")
                        || !order.accountId.equals(event.optString("UserId"))) {
                    return new JSONObject().put("Result", 0);
                }
                sEvents.add(event);
                return new JSONObject().put("Result", 1);
            }
            case "/Order/ProductList.html": {
                String source = "appId=" + in.optString("appId") + "&osType=" + in.optString("osType")
                        + "&platformId=" + in.optString("platformId") + "&key=" + APP_KEY;
                if (!md5(source).equals(in.optString("sign")) || !"2".equals(in.optString("osType"))
                        || appError(in.opt("appId"), in.opt("platformId")) != null) {
                    return new JSONObject().put("ResultCode", "F").put("Msg", "签名错误");
                }
                JSONArray products = new JSONArray()
                        .put(new JSONObject().put("productId", "p1").put("productName", "元宝").put("price", 600))
                        .put(new JSONObject().put("productId", "p2").put("productName", "月卡").put("price", 3000));
                return new JSONObject().put("ResultCode", "K").put("Data", products);
            }
            default: {
                // /NDUserInfo/*: the bind-phone flow of the logged-in account
                String accountId = in.optString("AccountId");
                if (appError(in.opt("AppId"), in.opt("PlatformId")) != null
                        || !live(accountId, in.optString("SessionId"))) {
                    return new JSONObject().put("result", 0).put("msg", "登录已失效，请重新登录").put("data", "");
                }
                String mobile = in.optString("Mobile");
                if (path.endsWith("CheckUserBind.html")) {
                    String[] bound = sBound.get(accountId);
                    return bound == null ? new JSONObject().put("result", 2).put("msg", "").put("data", "")
                            : new JSONObject().put("result", 1).put("msg", "")
                            .put("data", bound[0].substring(0, 3) + "******" + bound[0].substring(9))
                            .put("BindDate", bound[1]);
                }
                if (!mobile.matches("1\\d{10}")) {
                    return new JSONObject().put("result", 0).put("msg", "手机号码格式不正确");
                }
                String key = accountId + "/" + mobile;
                if (path.endsWith("SendSMS.html")) {
                    sSms.remove(key);
                    sSms.put(key, String.format("%06d", RANDOM.nextInt(1000000)));
                    return new JSONObject().put("result", 1).put("msg", "");
                }
                if (!in.optString("SMSCode").equals(sSms.get(key))) {
                    return new JSONObject().put("result", 0).put("msg", "验证码错误");
                }
                sSms.remove(key);
                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                sBound.put(accountId, new String[]{mobile, date});
                return new JSONObject().put("result", 1).put("msg", "").put("BindDate", date);
            }
        }
    }

    private static String appError(Object appId, Object platformId) {
        return APP_ID.equals(String.valueOf(appId)) && PLATFORM_ID.equals(String.valueOf(platformId))
                ? null : "应用信息错误";
    }

    private static boolean live(String accountId, String sessionId) throws Exception {
        return !accountId.isEmpty() && accountId.equals(AccountServer.start().sessionUser(sessionId));
    }

    /** k=v&k=v, each value URL-decoded; the blobs (Info, OrderInfo, DataInfo) decoded to JSON. */
    private static JSONObject form(String body) throws Exception {
        JSONObject form = new JSONObject();
        for (String pair : body.trim().split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String name = pair.substring(0, eq);
            String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (name.equals("Info") || name.equals("OrderInfo") || name.equals("DataInfo")) {
                String json = new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8);
                form.put(name, new JSONObject(name.equals("DataInfo") ? URLDecoder.decode(json, "UTF-8") : json));
            } else {
                form.put(name, value);
            }
        }
        return form;
    }

    // ---- registration server (binary)

    private static synchronized void serveRegistration(HttpExchange ex) throws java.io.IOException {
        byte[] in = StubServer.body(ex);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            DataInputStream data = new DataInputStream(new ByteArrayInputStream(in, 0, in.length - 32));
            int type = data.readUnsignedShort();
            long time = data.readInt() & 0xffffffffL;
            byte[] raw = new byte[8];
            data.readFully(raw);
            int start = 0;
            while (start < 8 && raw[start] == 0) {
                start++;
            }
            String session = new String(raw, start, 8 - start, StandardCharsets.UTF_8);
            int site = data.readUnsignedShort();
            int encode = data.readUnsignedByte();
            String sign = new String(in, in.length - 32, 32, StandardCharsets.US_ASCII);
            sRequests.add(new Request("/Default.ashx", new JSONObject().put("type", type).put("session", session)));
            String[] state = sRegSessions.get(session);
            int result;
            byte[][] fields;
            String desKey = state == null ? null : state[0];
            if (type == 15001) {
                result = signed(sign, type, time, session, site, encode, "reg91com") ? 20184 : 10001;
                state = result == 20184 ? newRegSession() : null;
                session = state == null ? session : state[2];
                fields = state == null ? new byte[3][0] : new byte[][]{ascii(des(true, "CHANGEME", state[0])),
                        new byte[0], StubServer.captchaPng(state[1])};
            } else if (state == null) {
                result = 20005;
                fields = new byte[type == 15002 ? 3 : 2][0];
            } else if (type == 15003) {
                result = signed(sign, type, time, session, site, encode, desKey) ? 20182 : 10001;
                if (result == 20182) {
                    state[1] = newCaptcha();
                }
                fields = new byte[][]{new byte[0], result == 20182 ? StubServer.captchaPng(state[1]) : new byte[0]};
            } else {
                data.skipBytes(4);
                String[] v = new String[6];
                StringBuilder sig = new StringBuilder();
                for (int i = 0; i < 5; i++) {
                    v[i] = readField(data);
                    sig.append(v[i]);
                }
                data.skipBytes(6);
                v[5] = readField(data);
                String business = sig.toString() + "0" + v[5] + desKey;
                String name = des(false, desKey, v[0]);
                String account = null;
                if (!signed(sign, type, time, session, site, encode, business)) {
                    result = 10001;
                } else if (!state[1].equals(des(false, desKey, v[5]))) {
                    result = 20006;
                } else if (!des(false, desKey, v[1]).equals(des(false, desKey, v[2]))) {
                    result = 20082;
                } else if (!name.startsWith("xunisdkuser") || des(false, desKey, v[1]).length() < 6
                        || new String(desBytes(desKey, v[3]), Charset.forName("GBK")).isEmpty()
                        || des(false, desKey, v[4]).isEmpty()) {
                    result = 20089;
                } else if (sRegAccounts.containsKey(name)) {
                    result = 20007;
                } else {
                    account = String.valueOf(300000000L + sRegAccounts.size() + 1);
                    sRegAccounts.put(name, account);
                    result = 20080;
                }
                if (result != 20080) {
                    state[1] = newCaptcha();
                }
                fields = new byte[][]{new byte[0], result != 20080 ? StubServer.captchaPng(state[1]) : new byte[0],
                        account == null ? new byte[0] : ascii(des(true, desKey, account))};
            }
            DataOutputStream o = new DataOutputStream(out);
            o.writeShort(type + 1000);
            o.writeInt((int) (System.currentTimeMillis() / 1000));
            o.writeShort(result);
            byte[] s = session.getBytes(StandardCharsets.UTF_8);
            o.write(new byte[8 - s.length]);
            o.write(s);
            for (byte[] f : fields) {
                o.writeShort(f.length);
                o.write(f);
            }
        } catch (Exception e) {
            out.reset();
            byte[] text = ("bad request: " + e).getBytes(StandardCharsets.UTF_8);
            out.write(0);
            out.write(0);
            out.write(new byte[]{0, 0, 0, 1}, 0, 4);
            out.write(text, 0, text.length);
        }
        StubServer.reply(ex, 200, out.toByteArray());
    }

    private static String readField(DataInputStream data) throws Exception {
        byte[] b = new byte[data.readUnsignedShort()];
        data.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static boolean signed(String sign, int type, long time, String session, int site, int encode,
                                  String business) throws Exception {
        return site == 176 && encode == 1 && md5("" + type + time + session + site + encode + business).equals(sign);
    }

    /** {desKey, captcha, session}: 8-character session and key. */
    private static String[] newRegSession() {
        String session = Long.toString(10000000L + RANDOM.nextInt(89999999));
        String key = Long.toHexString(0x10000000L + RANDOM.nextInt(0x6fffffff));
        String[] state = {key, newCaptcha(), session};
        sRegSessions.put(session, state);
        return state;
    }

    private static String newCaptcha() {
        sLastCaptcha = String.format("%04d", RANDOM.nextInt(10000));
        return sLastCaptcha;
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    /** DES/ECB/PKCS5, key = first 8 bytes of its UTF-8, cipher text as hex (upper case out, any case in). */
    private static String des(boolean encrypt, String key, String text) throws Exception {
        if (encrypt) {
            byte[] b = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                sb.append(String.format("%02X", x));
            }
            return sb.toString();
        }
        return new String(desBytes(key, text), StandardCharsets.UTF_8);
    }

    private static byte[] desBytes(String key, String hex) throws Exception {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(b);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        byte[] k = new byte[8];
        System.arraycopy(key.getBytes(StandardCharsets.UTF_8), 0, k, 0, 8);
        c.init(mode, new SecretKeySpec(k, "DES"));
        return c;
    }

    public static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    // ---- TLS: certificate and the front port

    /** The server's key and self-signed certificate (SAN IP:127.0.0.1), made once with keytool. */
    private static KeyStore keyStore() throws Exception {
        File file = new File("target/channel-stub-tls.p12");
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", file.getPath(), "-storepass", new String(PASS), "-keypass", new String(PASS))
                    .redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (p.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, PASS);
        }
        return ks;
    }

    /** Accepts on a new port; each connection is relayed to httpsPort (TLS hello) or httpPort. */
    private static int front(int httpPort, int httpsPort) throws Exception {
        ServerSocket front = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                try {
                    Socket client = front.accept();
                    daemon(() -> relay(client, httpPort, httpsPort));
                } catch (Exception e) {
                    return;
                }
            }
        });
        return front.getLocalPort();
    }

    private static void relay(Socket client, int httpPort, int httpsPort) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            int first = in.read();
            if (first < 0) {
                return;
            }
            try (Socket target = new Socket("127.0.0.1", first == 0x16 ? httpsPort : httpPort)) {
                target.getOutputStream().write(first);
                daemon(() -> pump(in, target));
                pump(target.getInputStream(), c);
            }
        } catch (Exception ignored) {
        }
    }

    private static void pump(InputStream from, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = from.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (Exception ignored) {
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "channel-stub-relay");
        t.setDaemon(true);
        t.start();
    }
}
