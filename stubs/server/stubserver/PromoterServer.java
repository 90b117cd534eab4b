/*
 * Stand-in for the promoter server (com.nd.lh.promoter): the paths under
 * com.nd.lh.promoter.net.Constant.BASE_EXTENSION_API_URL on StubServer.
 * - POST /api/Common/CheckPromoterBind and /api/Common/PromoterBind: form bodies (k=v&k=v), the
 *   md5 signs checked with the channel config's AppKey, app and platform checked, the account
 *   known to the account stand-in (logged in); one-line JSON replies; bindings per
 *   (account, gameUid) to an invite code that must exist (addCode, or a code handed out by the
 *   page).
 * - GET / (the promotion page): sign and live session token (the account stand-in's) checked, else 403; the page shows
 *   the account's own invite code and buttons calling the app's window.webApp bridge.
 * - GET /promoter/share.png (a small PNG) and /promoter/invite?code=... (the URI of the QR code).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Keeps invite codes, bindings and a log of form requests in static maps guarded by the class
 * lock; start(), addCode and the page fill them, and reset() clears them. A form request is split
 * on & into a map and answered by checking, in turn, the md5 sign, the app and platform ids, and
 * that the account is logged in, and then it is logged with its reply; if parsing or answering
 * throws, the reply has ResultCode 0. A check reports the code bound to that account/gameUid,
 * while a bind needs a known code and no earlier binding for the pair. The page reuses the invite
 * code it gave that account/gameUid before, or draws a random one padded to six digits (42 becomes
 * 000042), and builds its links from the base that start() set.
 */
public class PromoterServer {

    public static final class Request {
        public final String path;
        public final Map<String, String> params;
        public final String reply;

        Request(String path, Map<String, String> params, String reply) {
            this.path = path;
            this.params = params;
            this.reply = reply;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] PAGE_KEYS = {"accountId", "gameUid", "token", "roleName", "roleId",
            "platformId", "appId", "zoneName", "zoneId", "serverName", "serverId"};
    private static String sBase;
    /** invite code -> owner ("" for codes added by tests) */
    private static final Map<String, String> sCodes = new HashMap<>();
    /** account/gameUid -> code bound to */
    private static final Map<String, String> sBindings = new HashMap<>();
    private static final List<Request> sRequests = new ArrayList<>();

    /** Registers the paths once; returns the base URL for Constant.BASE_EXTENSION_API_URL. */
    public static synchronized String start() throws Exception {
        if (sBase == null) {
            System.setProperty("java.awt.headless", "true");
            ChannelServer.start();
            StubServer server = StubServer.start();
            server.handle("/api/Common/CheckPromoterBind", ex -> serveForm("/api/Common/CheckPromoterBind", ex));
            server.handle("/api/Common/PromoterBind", ex -> serveForm("/api/Common/PromoterBind", ex));
            server.handle("/promoter/", PromoterServer::serveFile);
            server.handle("/", PromoterServer::servePage);
            sBase = server.url("");
        }
        return sBase;
    }

    // ---- test hooks

    /** A promoter's invite code the server knows. */
    public static synchronized void addCode(String code) {
        sCodes.put(code, "");
    }

    /** The URI a promoter's QR code holds. */
    public static String inviteUri(String code) throws Exception {
        return start() + "/promoter/invite?code=" + code;
    }

    public static synchronized List<Request> requests() {
        return new ArrayList<>(sRequests);
    }

    public static synchronized void reset() {
        sCodes.clear();
        sBindings.clear();
        sRequests.clear();
    }

    // ---- API (form POST)

    private static void serveForm(String path, HttpExchange ex) throws java.io.IOException {
        String reply;
        Map<String, String> in = new LinkedHashMap<>();
        synchronized (PromoterServer.class) {
            try {
                for (String pair : new String(StubServer.body(ex), StandardCharsets.UTF_8).trim().split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        in.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                reply = answer(path, in).toString();
            } catch (Exception e) {
                reply = "{\"ResultCode\":\"0\",\"ResultMsg\":\"请求格式错误\"}";
            }
            sRequests.add(new Request(path, in, reply));
        }
        StubServer.reply(ex, 200, (reply + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject answer(String path, Map<String, String> in) throws Exception {
        String accountId = value(in, "accountId");
        String gameUid = value(in, "gameUid");
        String shareCode = value(in, "shareCode");
        boolean bind = path.endsWith("/PromoterBind");
        String signed = accountId + gameUid + ChannelServer.PLATFORM_ID + ChannelServer.APP_ID
                + (bind ? shareCode : "") + ChannelServer.APP_KEY;
        if (!ChannelServer.md5(signed).equals(in.get("sign"))) {
            return result("0", "签名错误");
        }
        if (!ChannelServer.APP_ID.equals(in.get("appId")) || !ChannelServer.PLATFORM_ID.equals(in.get("platformId"))) {
            return result("0", "应用信息错误");
        }
        if (!AccountServer.start().loggedIn(accountId)) {
            return result("0", "账号不存在");
        }
        String key = accountId + "/" + gameUid;
        if (!bind) {
            String code = sBindings.get(key);
            return result("1", "").put("Data", new JSONObject()
                    .put("IsBind", code == null ? 0 : 1).put("ShareCode", code == null ? "" : code));
        }
        if (!sCodes.containsKey(shareCode)) {
            return result("0", "邀请码不存在");
        }
        if (sBindings.containsKey(key)) {
            return result("0", "该账号已绑定推广员");
        }
        sBindings.put(key, shareCode);
        return result("1", "绑定成功");
    }

    private static String value(Map<String, String> in, String name) {
        String v = in.get(name);
        return v == null ? "" : v;
    }

    private static JSONObject result(String code, String msg) throws Exception {
        return new JSONObject().put("ResultCode", code).put("ResultMsg", msg);
    }

    // ---- promotion page

    private static void servePage(HttpExchange ex) throws java.io.IOException {
        if (!"/".equals(ex.getRequestURI().getPath())) {
            StubServer.reply(ex, 404, new byte[0]);
            return;
        }
        String page;
        synchronized (PromoterServer.class) {
            try {
                page = page(ex.getRequestURI().getRawQuery());
            } catch (Exception e) {
                page = null;
            }
        }
        if (page == null) {
            StubServer.reply(ex, 403, "签名或登录状态错误".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        StubServer.reply(ex, 200, page.getBytes(StandardCharsets.UTF_8));
    }

    /** The page for a good sign and live token, else null. */
    private static String page(String rawQuery) throws Exception {
        Map<String, String> q = new HashMap<>();
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        StringBuilder signed = new StringBuilder();
        for (String key : PAGE_KEYS) {
            signed.append(value(q, key));
        }
        String accountId = value(q, "accountId");
        if (!ChannelServer.md5(signed + ChannelServer.APP_KEY).equals(q.get("sign")) || !"8".equals(q.get("osType"))
                || !accountId.equals(AccountServer.start().sessionUser(value(q, "token")))) {
            return null;
        }
        String owner = accountId + "/" + value(q, "gameUid");
        String code = null;
        for (Map.Entry<String, String> e : sCodes.entrySet()) {
            if (owner.equals(e.getValue())) {
                code = e.getKey();
            }
        }
        if (code == null) {
            code = String.format("%06d", RANDOM.nextInt(1000000));
            sCodes.put(code, owner);
        }
        String image = sBase + "/promoter/share.png";
        String invite = sBase + "/promoter/invite?code=" + code;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>扫码推广</title></head><body>"
                + "<h3>" + value(q, "roleName") + " 的专属邀请码</h3><p id=\"code\">" + code + "</p>"
                + "<img src=\"" + image + "\">"
                + "<button onclick=\"webApp.shareUrl('一起来玩','邀请码 " + code + "','" + image + "','" + invite + "')\">分享链接</button>"
                + "<button onclick=\"webApp.shareImage('" + image + "')\">分享图片</button>"
                + "<button onclick=\"webApp.saveToAblum('" + image + "')\">保存图片</button>"
                + "<button onclick=\"webApp.displayTitleBar(1)\">显示标题栏</button>"
                + "</body></html>";
    }

    // ---- files

    private static void serveFile(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        if ("/promoter/share.png".equals(path)) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xFF7043));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            ex.getResponseHeaders().set("Content-Type", "image/png");
            StubServer.reply(ex, 200, out.toByteArray());
        } else if ("/promoter/invite".equals(path)) {
            String code = ex.getRequestURI().getQuery();
            code = code != null && code.startsWith("code=") ? code.substring(5) : "";
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            StubServer.reply(ex, 200, ("推广员邀请码：" + code).getBytes(StandardCharsets.UTF_8));
        } else {
            StubServer.reply(ex, 404, new byte[0]);
        }
    }
}
