// Stand-in for the app's API server (ApiUrls.host; not to be had here) and, under /lorrotro/, for the lorrotro
// web-pay server. A JDK HttpServer on loopback answering from its own state, seeded from stub/server/data.json on
// the class path (users, VIP packages, privileges, phone bills, recharge tiers, data config). Orders are created
// unpaid; only markPaid, a test's own call, pays one. Run on its own: java stub.server.AppServer <port>.
package stub.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {
    private final HttpServer server;
    private final JSONObject data;
    /** Users by user_id, each with its phone_bill claim. */
    public final Map<String, JSONObject> users = new HashMap<>();
    /** Orders by out_trade_no, oldest first: user_id, kind ("packages" or "tiers"), product, phone, paid. */
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** Every /report/ and /lorrotro/ request: its params (lorrotro: "body") and "path". */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    /** Orders tell the app to pay through the lorrotro WAP flow; from the data file. */
    public volatile boolean usewap;
    private final Random random = new Random();

    private AppServer(int port) throws Exception {
        data = new JSONObject(new String(AppServer.class.getResourceAsStream("data.json").readAllBytes(), UTF_8));
        JSONArray list = data.getJSONArray("users");
        for (int i = 0; i < list.length(); i++) {
            users.put(list.getJSONObject(i).getString("user_id"), list.getJSONObject(i));
        }
        usewap = data.optBoolean("usewap");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the port (0: a free one). */
    public static AppServer start(int port) throws Exception {
        return new AppServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        System.out.println("AppServer on http://127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 8765).port());
    }

    public synchronized String lastOrder() {
        String last = null;
        for (String no : orders.keySet()) {
            last = no;
        }
        return last;
    }

    /** The only way an order becomes paid: VIP time or coins go to its user. */
    public synchronized void markPaid(String outTradeNo) throws JSONException {
        JSONObject order = orders.get(outTradeNo);
        if (order == null) {
            throw new IllegalArgumentException("no order " + outTradeNo);
        }
        if (order.getBoolean("paid")) {
            return;
        }
        order.put("paid", true);
        JSONObject user = users.get(order.getString("user_id")), product = order.getJSONObject("product");
        if (order.getString("kind").equals("tiers")) {
            user.put("coin", user.getDouble("coin") + product.getDouble("coin"));
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long from = System.currentTimeMillis();
            try {
                from = Math.max(from, format.parse(user.getString("vip_end_time")).getTime());
            } catch (ParseException e) {
                // not VIP yet: from now
            }
            user.put("vip_level", Math.max(1, user.getInt("vip_level")));
            user.put("vip_end_time", format.format(new Date(from + product.getInt("duration") * 86400000L)));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath(), query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        byte[] out;
        int status = 200;
        try {
            if (path.startsWith("/video/")) {
                out = new byte[data.getJSONObject("videos").optInt(path.substring(7), 0)];
                for (int i = 0; i < out.length; i++) {
                    out[i] = (byte) i;
                }
            } else {
                JSONObject answer = answer(path, body, query == null ? body : body + "&" + query);
                out = answer == null ? new byte[0] : answer.toString().getBytes(UTF_8);
            }
            if (out.length == 0) {
                status = 404;
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private synchronized JSONObject answer(String path, String body, String form) throws Exception {
        if (path.startsWith("/lorrotro/")) {// init accepted; every pay request stays unpaid
            reports.add(Map.of("path", path, "body", body));
            boolean init = path.equals("/lorrotro/init");
            return new JSONObject().put("status", init ? "00" : "01").put("statusMessage", init ? "ok" : "未支付");
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                params.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
            }
        }
        if (path.startsWith("/report/")) {
            params.put("path", path);
            reports.add(params);
            return ok();
        }
        JSONObject user = users.get(params.get("uid"));
        if (user == null || !user.getString("token").equals(params.get("token"))) {
            return error("用户不存在或未登录");
        }
        JSONObject bill = user.getJSONObject("phone_bill");
        switch (path) {
            case "/user/info":
                JSONObject other = users.get(params.get("user_id"));
                return other == null ? error("用户不存在") : ok().put("person", new JSONObject()
                        .put("user_id", other.get("user_id")).put("name", other.get("nickname")).put("head_url", other.get("head_url")));
            case "/user/refresh":
                return ok().put("user", user);
            case "/user/balance":
                return ok().put("coin", user.get("coin")).put("fcoin", user.get("fcoin"));
            case "/user/dataconfig":
                return copy(data.getJSONObject("data_config"));
            case "/vip/packages":
                return ok().put("packages", data.get("packages")).put("privileges", data.get("privileges"))
                        .put("phone_bills", data.get("phone_bills"));
            case "/recharge/tiers":
                return ok().put("tiers", data.get("tiers"));
            case "/order/create":
                return order(user, "tiers", params);
            case "/order/vip":
                return order(user, "packages", params);
            case "/order/status":
                JSONObject order = orders.get(params.get("out_trade_no"));
                return order == null ? error("订单不存在") : ok().put("stat", order.getBoolean("paid") ? "SUCCESS" : "NOTPAY");
            case "/phonebill/info":
                return copy(bill);
            case "/phonebill/save":
                if (bill.getInt("status") != 1) {
                    return error("当前不可领取话费");
                }
                if (!params.getOrDefault("phone", "").matches("1\\d{10}")) {
                    return error("手机号格式不对");
                }
                bill.put("phone_num", params.get("phone"));
                return ok().put("msg", "提交成功");
        }
        return null;
    }

    /** A new unpaid order with the orderData of its pay channel: 3 UnionPay tn, 2 and 5-10 WeChat, others Alipay. */
    private JSONObject order(JSONObject user, String kind, Map<String, String> params) throws Exception {
        JSONObject product = null;
        JSONArray products = data.getJSONArray(kind);
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("product_id").equals(params.get("product_id"))) {
                product = products.getJSONObject(i);
            }
        }
        if (product == null) {
            return error("商品不存在");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        long now = System.currentTimeMillis();
        String no = format.format(new Date(now)) + (orders.size() + 1000);
        orders.put(no, new JSONObject().put("user_id", user.get("user_id")).put("kind", kind).put("product", product)
                .put("phone", params.get("phone")).put("paid", false));
        int channel = Integer.parseInt(params.getOrDefault("pay_channel", "1"));
        if (channel == 3) {
            return ok().put("out_trade_no", no).put("orderData", "tn" + no);
        }
        String price = product.getString("price"), subject = product.optString("name", product.optString("coin") + "银币");
        String nonce = Long.toHexString(random.nextLong()), time = String.valueOf(now / 1000);
        JSONObject orderData = new JSONObject().put("total_fee", price).put("body", subject).put("attach", user.get("user_id"))
                .put("goods_tag", kind).put("notify_url", "http://127.0.0.1:" + port() + "/lorrotro/notify").put("nonce_str", nonce)
                .put("time_start", format.format(new Date(now))).put("time_expire", format.format(new Date(now + 1800000)));
        if (channel == 2 || channel >= 5 && channel <= 10) {
            String sign = "appid=YOUR_WECHAT_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=YOUR_WECHAT_PARTNER_ID&prepayid=wx"
                    + no + "&timestamp=" + time;
            // The string is hashed without the API key appended, unlike a WeChat Pay MD5
            // signature, which ends its string with "&key=" and the merchant key, so WeChat would
            // not accept this sign.
            sign = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(sign.getBytes(UTF_8))));
            orderData.put("appid", "YOUR_WECHAT_APP_ID").put("partnerid", "YOUR_WECHAT_PARTNER_ID").put("prepayid", "wx" + no)
                    .put("package", "Sign=WXPay").put("noncestr", nonce).put("timestamp", time).put("sign", sign);
        } else {
            // Puts out_trade_no, subject and total_amount at top level and unsigned, whereas an
            // Alipay app-pay order string wraps them in biz_content and adds sign_type and sign.
            orderData.put("alipayURL", "app_id=YOUR_ALIPAY_APP_ID&out_trade_no=" + no + "&subject=" + subject + "&total_amount=" + price);
        }
        return ok().put("out_trade_no", no).put("usewap", usewap).put("orderData", orderData);
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("ret", 0);
    }

    private static JSONObject error(String msg) throws JSONException {
        return new JSONObject().put("ret", 1).put("msg", msg);
    }

    private static JSONObject copy(JSONObject fields) throws JSONException {
        JSONObject answer = ok();
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            answer.put(key, fields.get(key));
        }
        return answer;
    }
}
