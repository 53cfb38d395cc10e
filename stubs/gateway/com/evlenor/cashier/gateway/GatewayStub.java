/*
 * Stand-in for the payment gateway at <base>epp-mobile-gateway/api/sdk/ (3001 create session or,
 * with payInfoList, a balance payment confirmed by SMS code, 3002 query order, 3003 pay, 3004 and
 * 3019 send an SMS code for a card or the balance, 3005 pay result and bind-card page), a billing
 * service that cannot be had here. Replies are computed from the request and from
 * gateway-data.json on the class path. It answers unpaid: a balance or bank-card payment and the
 * pay-result query fail until a test's own call to markPaid(orderNo) marks that order paid.
 */
package com.evlenor.cashier.gateway;

import com.evlenor.cashier.e.SignUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class GatewayStub {

    private static final String SDK = "/epp-mobile-gateway/api/sdk/";
    // Gson 2.8.5 (the project's version) has no static JsonParser.parseString, so parse through Gson.
    private static final Gson GSON = new Gson();
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
    private static final DateTimeFormatter STAMP =
            DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneId.systemDefault());
    private static final String BIND_CARD_PAGE = "<html><head><meta charset=\"utf-8\"></head><body>"
            + "<p>Bind-card page stand-in: the gateway's real page is not served here.</p>"
            + "<button onclick=\"ClientApi.onComplete()\">完成绑卡</button></body></html>";

    private final JsonObject data;
    private final JsonObject payer;
    private final JsonObject merchant;
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();       // token -> orderNo
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();    // orderNo -> session
    private final Map<String, SmsCode> smsCodes = new ConcurrentHashMap<>();    // orderNo -> last code
    private final Set<String> paid = ConcurrentHashMap.newKeySet();

    private record Session(String appCode, long deadline) { }

    private record SmsCode(String code, String bankCardId) { }

    /** A failed request: its reply carries statusCode and statusDesc. */
    @SuppressWarnings("serial")
    private static final class Failure extends Exception {
        final String code;

        Failure(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private GatewayStub(JsonObject data, HttpServer server) {
        this.data = data;
        this.payer = data.getAsJsonObject("payer");
        this.merchant = data.getAsJsonObject("merchant");
        for (JsonElement order : data.getAsJsonArray("orders")) {
            orders.put(text(order.getAsJsonObject(), "orderNo"), order.getAsJsonObject());
        }
        this.server = server;
    }

    /** Starts the stand-in on 127.0.0.1 at the given port (0 picks a free port). */
    public static GatewayStub start(int port) throws IOException {
        InputStream in = GatewayStub.class.getResourceAsStream("/gateway-data.json");
        if (in == null) {
            throw new IOException("gateway-data.json is not on the class path");
        }
        JsonObject data;
        try (in) {
            data = GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        GatewayStub stub = new GatewayStub(data, server);
        server.createContext("/", stub::handle);
        server.start();
        return stub;
    }

    /** Runs the stand-in from the command line: the port is args[0], 18089 by default. */
    public static void main(String[] args) throws IOException {
        GatewayStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
        System.out.println(stub.baseUrl());
    }

    /** The port the server listens on. */
    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL to hand the app, e.g. "http://127.0.0.1:18089/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Stops the server at once. */
    public void stop() {
        server.stop(0);
    }

    /** The last SMS code "sent" (3004) for the order, or null; only a test reads it. */
    public String smsCode(String orderNo) {
        SmsCode sent = smsCodes.get(orderNo);
        return sent == null ? null : sent.code();
    }

    /** Marks the order paid, so its balance and bank-card payments and result queries succeed. */
    public void markPaid(String orderNo) {
        if (!orders.containsKey(orderNo)) {
            throw new IllegalArgumentException("unknown order " + orderNo);
        }
        paid.add(orderNo);
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("GET") && path.equals("/bindcard")) {
                send(ex, 200, "text/html; charset=utf-8", BIND_CARD_PAGE);
                return;
            }
            String api = ex.getRequestMethod() + " " + (path.startsWith(SDK) ? path.substring(SDK.length()) : path);
            int status = 200;
            JsonObject reply;
            try {
                reply = switch (api) {
                    case "POST 3001" -> {
                        JsonObject body = body(ex);
                        yield body.has("payInfoList") ? payBalanceWithCode(ex, body) : createSession(body);
                    }
                    case "GET 3002" -> queryOrder(ex, query(ex, "orderNo"));
                    case "POST 3003" -> pay(ex, body(ex));
                    case "POST 3004" -> sendSmsCode(ex, body(ex));
                    case "POST 3019" -> sendBalanceCode(ex, body(ex));
                    case "POST 3005" -> paidOrFail(session(ex, text(body(ex), "orderNo"), false));
                    case "GET 3005" -> {
                        tokenOrder(ex);
                        yield json("url", baseUrl() + "bindcard");
                    }
                    default -> throw new Failure("R404", "接口不存在");
                };
            } catch (Failure f) {
                status = f.code.equals("R404") ? 404 : f.code.equals("R400") ? 400 : 200;
                reply = json("statusCode", f.code, "statusDesc", f.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                reply = json("statusCode", "R500", "statusDesc", "网关内部错误: " + e);
            }
            send(ex, status, "application/json; charset=utf-8", reply.toString());
        }
    }

    private JsonObject createSession(JsonObject body) throws Failure {
        String orderNo = text(body, "orderNo");
        long deadline = System.currentTimeMillis() + order(orderNo).get("minutesToExpiry").getAsLong() * 60_000L;
        // A later 3001 for the same order issues a new token but keeps the first deadline.
        sessions.compute(orderNo, (k, old) -> new Session(text(body, "appCode"), old == null ? deadline : old.deadline()));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, orderNo);
        return json("token", token);
    }

    private JsonObject queryOrder(HttpExchange ex, String orderNo) throws Failure {
        JsonObject order = session(ex, orderNo, false);
        Session session = sessions.get(orderNo);
        JsonArray banks = new JsonArray();
        for (JsonElement card : payer.getAsJsonArray("bankCards")) {
            JsonObject bank = card.getAsJsonObject().deepCopy();
            bank.addProperty("payType", "FASTPAY");
            banks.add(bank);
        }
        JsonObject reply = json("orderSessionId", orderNo, "appCode", session.appCode(),
                "orderInfo", json("orderNo", orderNo, "orderAmt", text(order, "amount"),
                        "currency", text(order, "currency")).toString(),
                "invalidTime", TIME.format(Instant.ofEpochMilli(session.deadline())),
                "userType", text(payer, "userType"),
                "isSetPayPassword", order.has("isSetPayPassword") ? text(order, "isSetPayPassword") : "01",
                "mchMode", text(merchant, "mchMode"));
        reply.add("channelInfos", data.getAsJsonArray("payTypes").deepCopy());
        reply.add("balanceInfo", json("currency", text(payer, "currency"), "balance", text(payer, "balance")));
        reply.add("bankInfos", banks);
        if (order.has("payAmount")) {
            reply.addProperty("submitFlag", "1");
            reply.addProperty("payAmount", String.valueOf(toPay(order)));
        }
        return reply;
    }

    private JsonObject sendSmsCode(HttpExchange ex, JsonObject body) throws Failure {
        String orderNo = text(body, "orderNo");
        JsonObject order = session(ex, orderNo, true);
        String cardId = text(body, "bankAcctId");
        if (findCard("bankCardId", cardId) == null) {
            throw new Failure("R015", "银行卡不存在");
        }
        checkAmount(order, body.get("amount"));
        smsCodes.put(orderNo, new SmsCode(newCode(), cardId));
        return new JsonObject();
    }

    /** 3019: an SMS code for paying the order from the balance without a payment password. */
    private JsonObject sendBalanceCode(HttpExchange ex, JsonObject body) throws Failure {
        String orderNo = text(body, "orderNo");
        session(ex, orderNo, true);
        smsCodes.put(orderNo, new SmsCode(newCode(), null));
        return new JsonObject();
    }

    /** 3001 with payInfoList: the balance payment that the code from 3019 confirms. */
    private JsonObject payBalanceWithCode(HttpExchange ex, JsonObject body) throws Failure {
        String orderNo = text(body, "orderNo");
        JsonObject order = session(ex, orderNo, true);
        JsonObject payInfo = body.getAsJsonArray("payInfoList").get(0).getAsJsonObject();
        long amount = checkAmount(order, payInfo.get("amount"));
        SmsCode sent = smsCodes.get(orderNo);
        if (sent == null || sent.bankCardId() != null || !sent.code().equals(text(payInfo, "verifyCode"))) {
            throw new Failure("R003", "验证码错误");
        }
        return payFromBalance(order, amount);
    }

    private JsonObject payFromBalance(JsonObject order, long amount) throws Failure {
        if (payer.get("balance").getAsLong() < amount) {
            throw new Failure("R013", "余额不足");
        }
        return paidOrFail(order);
    }

    /** A six-digit SMS code. */
    private String newCode() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    private JsonObject pay(HttpExchange ex, JsonObject body) throws Failure {
        String orderNo = text(body, "orderNo");
        JsonObject order = session(ex, orderNo, true);
        JsonObject payInfo = body.get("payInfo") instanceof JsonObject info ? info : new JsonObject();
        String payType = text(payInfo, "payType");
        String checkField = text(payInfo, "checkField");
        long amount = checkAmount(order, payInfo.get("amount"));
        if (payType.isEmpty()) {
            // Sent when there is nothing to pay: no channel, no channelParams.
            if (amount != 0) {
                throw new Failure("R016", "请选择支付方式");
            }
            return new JsonObject();
        }
        if (payType.equals("YEPAY")) {
            if (!checkField.equals(SignUtils.sign(text(payer, "password")))) {
                throw new Failure("R011", "支付密码错误");
            }
            return payFromBalance(order, amount);
        }
        if (data.getAsJsonArray("payTypes").contains(new JsonPrimitive(payType))) {
            return json("channelParams", channelParams(payType, orderNo, amount));
        }
        if (findCard("bankType", payType) == null) {
            throw new Failure("R016", "不支持的支付方式");
        }
        SmsCode sent = smsCodes.get(orderNo);
        JsonObject card = sent == null ? null : findCard("bankCardId", sent.bankCardId());
        if (card == null || !sent.code().equals(checkField) || !payType.equals(text(card, "bankType"))) {
            throw new Failure("R003", "验证码错误");
        }
        return paidOrFail(order);
    }

    /** WeChat pay-request fields, an Alipay order string or a UnionPay tn for the order. */
    private String channelParams(String payType, String orderNo, long amount) {
        String now = STAMP.format(Instant.now());
        String orderHash = HexFormat.of().formatHex(digest("SHA-256", orderNo));
        String key = text(merchant, "signKey");
        Map<String, String> req = new TreeMap<>();
        if (payType.equals("WEPAY")) {
            req.put("appid", text(merchant, "wxAppId"));
            req.put("partnerid", text(merchant, "wxPartnerId"));
            // WeChat issues a prepayid from its own unified-order API. Here it is built locally
            // from the time and the order hash, so no WeChat order stands behind it.
            req.put("prepayid", "wx" + now + orderHash.substring(0, 16));
            req.put("package", "Sign=WXPay");
            req.put("noncestr", HexFormat.of().formatHex(digest("MD5", orderNo + random.nextLong())));
            req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.put("sign", HexFormat.of().formatHex(digest("MD5", join(req, false) + "&key=" + key)).toUpperCase());
            JsonObject wxReq = new JsonObject();
            req.forEach(wxReq::addProperty);
            return wxReq.toString();
        }
        if (payType.equals("ALIPAY")) {
            req.put("app_id", text(merchant, "alipayAppId"));
            req.put("biz_content", json("out_trade_no", orderNo,
                    "total_amount", BigDecimal.valueOf(amount, 2).toPlainString(),
                    "subject", "订单" + orderNo, "product_code", "QUICK_MSECURITY_PAY").toString());
            req.put("method", "alipay.trade.app.pay");
            req.put("timestamp", TIME.format(Instant.now()));
            // Alipay's app-pay order strings carry a sign_type and an RSA signature made with the
            // merchant's key. This one carries no sign_type, and its sign is only a Base64 SHA-256
            // hash of the joined parameters followed by signKey, so Alipay would not verify it.
            req.put("sign", Base64.getEncoder().encodeToString(digest("SHA-256", join(req, false) + key)));
            return join(req, true);
        }
        // YSFPAY: a 21-digit tn, the time followed by seven digits taken from the order number.
        return now + String.format("%07d", Long.parseLong(orderHash.substring(0, 12), 16) % 10_000_000L);
    }

    private JsonObject paidOrFail(JsonObject order) throws Failure {
        if (!paid.contains(text(order, "orderNo"))) {
            throw new Failure("R099", "支付未完成");
        }
        return new JsonObject();
    }

    /** The known order, when the token header is one issued for it (and, if asked, it is unexpired). */
    private JsonObject session(HttpExchange ex, String orderNo, boolean open) throws Failure {
        JsonObject order = order(orderNo);
        if (!orderNo.equals(tokenOrder(ex))) {
            throw new Failure("R006", "会话无效，请重新下单");
        }
        if (open && System.currentTimeMillis() >= sessions.get(orderNo).deadline()) {
            throw new Failure("R017", "订单已失效");
        }
        return order;
    }

    /** The order of the token header, which must be one this server issued. */
    private String tokenOrder(HttpExchange ex) throws Failure {
        String orderNo = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
        if (orderNo == null) {
            throw new Failure("R006", "会话无效，请重新下单");
        }
        return orderNo;
    }

    private JsonObject order(String orderNo) throws Failure {
        JsonObject order = orders.get(orderNo);
        if (order == null) {
            throw new Failure("R001", "订单不存在");
        }
        return order;
    }

    /** The amount in cents, when it is the order's amount to pay. */
    private static long checkAmount(JsonObject order, JsonElement amount) throws Failure {
        long toPay = toPay(order);
        if (amount == null || !amount.isJsonPrimitive() || !amount.getAsString().equals(String.valueOf(toPay))) {
            throw new Failure("R014", "支付金额不符");
        }
        return toPay;
    }

    private static long toPay(JsonObject order) {
        return (order.has("payAmount") ? order.get("payAmount") : order.get("amount")).getAsLong();
    }

    private JsonObject findCard(String field, String value) {
        for (JsonElement card : payer.getAsJsonArray("bankCards")) {
            if (!value.isEmpty() && text(card.getAsJsonObject(), field).equals(value)) {
                return card.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject body(HttpExchange ex) throws IOException, Failure {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonObject body = GSON.fromJson(text, JsonObject.class);
            if (body != null) {
                return body;
            }
        } catch (RuntimeException e) {
            // Reported below like an empty body.
        }
        throw new Failure("R400", "请求不是JSON对象");
    }

    private static String query(HttpExchange ex, String name) {
        for (String pair : String.valueOf(ex.getRequestURI().getQuery()).split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    /** The field as text, or "" when it is missing, null or not a plain value. */
    private static String text(JsonObject obj, String key) {
        JsonElement value = obj.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    private static JsonObject json(String... keysAndValues) {
        JsonObject obj = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            obj.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return obj;
    }

    private static String join(Map<String, String> params, boolean encode) {
        StringJoiner joiner = new StringJoiner("&");
        params.forEach((k, v) -> joiner.add(k + "=" + (encode ? URLEncoder.encode(v, StandardCharsets.UTF_8) : v)));
        return joiner.toString();
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes); // closed with the exchange by handle
    }
}
