/*
 * Stand-in for the pay page of the account SDK's recharge dialog and its helpers:
 * - POST /WebPay/Recharge_Intro.aspx: the order the dialog POSTs, 3DES-encrypted with the key of the
 *   session named in the query; checked against the channel stand-in's order, then answered with
 *   the page (one button per pay channel, ndwebpay.payCallback, the 返回游戏 link);
 * - GET /WebPay/ChargeData.ashx: the charge data of one channel for the page's ndpaysdk.pay(data,
 *   sign), signed with MD5(data + hex of the session key);
 * - GET /WebPay/OrderStatus.ashx, GET /WebPay/WebPayGate.aspx (web pay gate; it never pays).
 * It never pays: an order reads as paid only after a test calls setPaid(true).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

public class PayServer {

    /** The pay channels of assets/nd_paysdk_channels.json: id and config name. */
    static final String[][] CHANNELS = {{"101", "alipay"}, {"102", "jdpay"}, {"103", "unionpay"},
            {"104", "webpay"}, {"105", "wxpay"}};

    private static PayServer sInstance;

    private final StubServer server;
    private final AccountServer account;
    private final Map<String, String> posted = new HashMap<String, String>();
    private final List<String> errors = Collections.synchronizedList(new ArrayList<String>());
    private boolean paid;

    private PayServer(StubServer server, AccountServer account) {
        this.server = server;
        this.account = account;
    }

    /** The pay paths on the one stand-in server (with the account and channel parts), once. */
    public static synchronized PayServer start() throws Exception {
        if (sInstance == null) {
            AccountServer account = AccountServer.start();
            ChannelServer.start();
            StubServer s = StubServer.start();
            final PayServer p = new PayServer(s, account);
            s.handle("/WebPay/Recharge_Intro.aspx", p::onPage);
            s.handle("/WebPay/ChargeData.ashx", p::onChargeData);
            s.handle("/WebPay/OrderStatus.ashx", p::onOrderStatus);
            s.handle("/WebPay/WebPayGate.aspx", p::onGate);
            s.handle("/WebPay/share_thumb.png", p::onThumb);
            sInstance = p;
        }
        return sInstance;
    }

    // ---- test hooks ----

    public String url(String path) {
        return server.url(path);
    }

    /** Orders read as paid (OrderStatus, act 108) only while a test has set this. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    public synchronized boolean isPaid() {
        return paid;
    }

    /** Whether the dialog has POSTed that order to the page. */
    public synchronized boolean isPosted(String serial) {
        return posted.containsKey(serial);
    }

    /** Requests the page refused, with the reason. */
    public List<String> errors() {
        synchronized (errors) {
            return new ArrayList<String>(errors);
        }
    }

    public synchronized void reset() {
        paid = false;
        posted.clear();
        errors.clear();
    }

    // ---- paths ----

    private synchronized void onPage(HttpExchange ex) throws IOException {
        Map<String, String> q = AccountServer.query(ex.getRequestURI().getRawQuery());
        if (!"POST".equals(ex.getRequestMethod())) {
            html(ex, 200, "<p>充值中心</p>");
            return;
        }
        String sid = q.get("SessionId");
        byte[] key = sid == null ? null : account.sessionKey(sid);
        String uin = sid == null ? null : account.sessionUser(sid);
        if (key == null || uin == null) {
            refuse(ex, 403, "unknown session " + sid);
            return;
        }
        JSONObject in;
        try {
            in = new JSONObject(new String(AccountServer.des(Cipher.DECRYPT_MODE, key, StubServer.body(ex)),
                    StandardCharsets.UTF_8));
        } catch (Exception e) {
            refuse(ex, 400, "body " + e);
            return;
        }
        String serial = in.optString("CooOrderSerial");
        ChannelServer.Order order = ChannelServer.order(serial);
        if (order == null || !uin.equals(order.accountId)) {
            refuse(ex, 404, "order " + serial);
            return;
        }
        String notifyUrl;
        try {
            notifyUrl = new JSONObject(in.getString("Extra")).optString("NotifyUrl");
        } catch (Exception e) {
            notifyUrl = null;
        }
        int count = in.optInt("ProductCount");
        if (count != order.json.optInt("goodsCount")
                || Math.abs(in.optDouble("ProductPrice") * count * 100 - order.amount) > 1
                || !order.productId.equals(in.optString("ProductId"))
                || !server.url("/Order/Notify.html").equals(notifyUrl)) {
            refuse(ex, 409, "order data " + in);
            return;
        }
        posted.put(serial, sid);
        StringBuilder buttons = new StringBuilder();
        for (String[] c : CHANNELS) {
            buttons.append("<button onclick=\"charge('").append(c[0]).append("')\">").append(c[1])
                    .append("</button>\n");
        }
        html(ex, 200, "<p>商品：" + esc(in.optString("ProductName")) + " × " + count + "</p>\n"
                + "<p>金额：" + String.format("%.2f", order.amount / 100.0) + " 元</p>\n"
                + buttons
                + "<p id=\"state\"></p>\n"
                + "<p><a href=\"about:blank?Do=BackToClient&OrderSnUsed=" + esc(serial) + "\">返回游戏</a></p>\n"
                + "<script>\n"
                + "var sid='" + sid + "', serial='" + esc(serial) + "';\n"
                + "function get(url){var x=new XMLHttpRequest();x.open('GET',url,false);x.send();return JSON.parse(x.responseText);}\n"
                + "function charge(id){var r=get('ChargeData.ashx?SessionId='+sid+'&CooOrderSerial='+serial+'&Channel='+id);"
                + "ndpaysdk.pay(r.Data,r.Sign);}\n"
                + "window.ndwebpay={payCallback:function(channel,state,code,msg){"
                + "document.getElementById('state').innerText=state+' '+msg;"
                + "if(get('OrderStatus.ashx?CooOrderSerial='+serial).Paid==1){"
                + "location.href='about:blank?Do=PayResultNotice&result=1';}}};\n"
                + "</script>");
    }

    private synchronized void onChargeData(HttpExchange ex) throws IOException {
        Map<String, String> q = AccountServer.query(ex.getRequestURI().getRawQuery());
        String sid = q.get("SessionId");
        String serial = q.get("CooOrderSerial");
        byte[] key = sid == null ? null : account.sessionKey(sid);
        ChannelServer.Order order = serial == null ? null : ChannelServer.order(serial);
        if (key == null || order == null || !order.accountId.equals(account.sessionUser(sid))) {
            refuse(ex, 404, "charge data " + q);
            return;
        }
        String channel = String.valueOf(q.get("Channel"));
        String name = null;
        for (String[] c : CHANNELS) {
            if (c[0].equals(channel)) {
                name = c[1];
            }
        }
        String yuan = String.format("%.2f", order.amount / 100.0);
        JSONObject data = new JSONObject();
        try {
            if (name == null) {
                data.put("ErrorCode", 1).put("Msg", "不支持的支付方式");
            } else {
                String params;
                if ("alipay".equals(name)) {
                    params = "out_trade_no=\"" + serial + "\"&total_fee=\"" + yuan + "\"&subject=\""
                            + order.json.optString("productName") + "\"";
                } else if ("jdpay".equals(name)) {
                    params = new JSONObject().put("orderId", serial).put("merchant", "110001")
                            .put("appId", String.valueOf(AccountServer.APP_ID))
                            .put("signData", md5(serial + order.amount)).toString();
                } else if ("unionpay".equals(name)) {
                    params = "tn=\"" + serial + "\"&mode=\"01\"";
                } else if ("webpay".equals(name)) {
                    params = server.url("/WebPay/WebPayGate.aspx?CooOrderSerial=" + serial);
                } else {
                    params = new JSONObject().put("orderId", serial).put("totalFee", order.amount).toString();
                }
                data.put("ErrorCode", 0).put("Msg", "").put("ChargeInfo", new JSONObject()
                        .put("Channel", channel).put("Component", "").put("PayParams", params));
            }
            String text = data.toString();
            json(ex, new JSONObject().put("Data", text).put("Sign", md5(text + AccountServer.byte2hex(key))));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private synchronized void onOrderStatus(HttpExchange ex) throws IOException {
        String serial = AccountServer.query(ex.getRequestURI().getRawQuery()).get("CooOrderSerial");
        if (serial == null || ChannelServer.order(serial) == null) {
            refuse(ex, 404, "order status " + serial);
            return;
        }
        try {
            json(ex, new JSONObject().put("Paid", paid ? 1 : 0));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void onGate(HttpExchange ex) throws IOException {
        String serial = AccountServer.query(ex.getRequestURI().getRawQuery()).get("CooOrderSerial");
        html(ex, 200, "<p>网页支付（测试环境，不会扣款）</p><p>订单：" + esc(String.valueOf(serial)) + "</p>");
    }

    /** The thumbnail the page gives for sharing the pay link: a plain green square. */
    private void onThumb(HttpExchange ex) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0x2E, 0xA0, 0x43));
        g.fillRect(0, 0, 32, 32);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        StubServer.reply(ex, 200, out.toByteArray());
    }

    // ---- helpers ----

    private void refuse(HttpExchange ex, int code, String why) throws IOException {
        errors.add(code + " " + why);
        StubServer.reply(ex, code, new byte[0]);
    }

    private static void html(HttpExchange ex, int code, String body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        StubServer.reply(ex, code, ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>充值</title></head><body>\n"
                + body + "\n</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void json(HttpExchange ex, JSONObject o) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        StubServer.reply(ex, 200, o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    static String md5(String s) {
        try {
            return AccountServer.byte2hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
