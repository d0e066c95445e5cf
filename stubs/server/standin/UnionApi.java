/*
 * Stand-in for the union API servers, the old and the new API host of BaseOverseasSDKImpl: union
 * order creation (DES OrderInfo, old host), activity detail and activity orders, FCM token upload,
 * short links and redeem codes (new host). It keeps what it is sent in memory and answers from
 * it. The old host is served under /union/: the client joins that host, which ends in "/", to
 * paths that begin with "/", and the HTTP server refuses a request path that begins with "//",
 * so the prefix keeps "/union//jsdk/..." a valid path; doubled slashes are taken as one.
 * Not part of the product.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nd.union.util.DesHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UnionApi implements HttpHandler {
    /** Path of the old API host on this server. */
    public static final String OLD_HOST = "/union";
    public static final String CREATE_ORDER = "/jsdk/order/create";
    public static final String ACTIVITY_DETAIL = "/jsdk/act/detial";
    public static final String ACTIVITY_ORDER = "/jsdk/act/createOrder";
    public static final String PUSH_TOKEN = "/jsdk/notifypush/pushNotifyToken";
    public static final String SHORT_LINKS = "/jsdk/firebase/dynamicLink/getShortLinks";
    public static final String REDEEM = "/jsdk/redeen/exchange";
    /** Key of the short-link request's DES "info" (the one DeepLinkComponent uses). */
    private static final String SHORT_LINK_KEY = "CHANGEME";

    /** Every form posted, by path (old-host paths without the prefix), in order. */
    public final Map<String, List<Map<String, String>>> received = new HashMap<>();
    /** Union orders created: order id -> the decrypted OrderInfo. */
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** Activities the server runs (a test sets them): actCode -> activitystatus, startTime, endTime. */
    public final Map<String, JsonObject> activities = new HashMap<>();
    /** Activity orders accepted: "accountId/actCode"; each account gets one reward an activity. */
    public final Set<String> activityOrders = new HashSet<>();
    /** Decrypted parameters of each short link made; link n is <base>/l/n. */
    public final List<JsonObject> shortLinks = new ArrayList<>();
    /** Redeem codes exchanged: "accountId/customData"; each account exchanges a code once. */
    public final Set<String> redeemed = new HashSet<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(OLD_HOST + "/")) {
            path = path.substring(OLD_HOST.length());
        }
        path = path.replaceAll("/+", "/");
        Map<String, String> form = parseForm(StandInServer.readBody(exchange));
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(form);
        JsonObject answer;
        switch (path) {
            case CREATE_ORDER:
                answer = createOrder(form);
                break;
            case ACTIVITY_DETAIL:
                answer = activityDetail(form);
                break;
            case ACTIVITY_ORDER:
                answer = activityOrder(form);
                break;
            case PUSH_TOKEN:
                answer = result(form.containsKey("Info") ? 1 : 0, "");
                break;
            case SHORT_LINKS:
                answer = shortLink(exchange, form);
                break;
            case REDEEM:
                answer = redeemed.add(form.get("accountId") + "/" + form.get("customData"))
                        ? result(1, "Exchanged") : result(0, "This code has already been exchanged");
                break;
            default:
                StandInServer.reply(exchange, 404, "not found");
                return;
        }
        StandInServer.reply(exchange, 200, answer.toString());
    }

    /** Order ids follow the number of orders kept; an outOrderCode already used is locked ("L"). */
    private JsonObject createOrder(Map<String, String> form) {
        JsonObject answer = new JsonObject();
        JsonObject order;
        try {
            order = JsonParser.parseString(DesHelper.decrypt(form.get("OrderInfo"), DesHelper.getDesKey(false))).getAsJsonObject();
        } catch (Exception e) {
            answer.addProperty("ResultCode", "E");
            answer.addProperty("Msg", "bad OrderInfo: " + e);
            return answer;
        }
        String outOrderCode = order.has("outOrderCode") ? order.get("outOrderCode").getAsString() : "";
        for (JsonObject kept : orders.values()) {
            if (kept.has("outOrderCode") && kept.get("outOrderCode").getAsString().equals(outOrderCode)) {
                answer.addProperty("ResultCode", "L");
                answer.addProperty("Msg", "order " + outOrderCode + " already exists");
                return answer;
            }
        }
        String orderId = "UO" + (orders.size() + 1);
        orders.put(orderId, order);
        answer.addProperty("ResultCode", "K");
        answer.addProperty("Msg", "");
        answer.addProperty("Data", orderId);
        return answer;
    }

    private JsonObject activityDetail(Map<String, String> form) {
        JsonObject activity = activities.get(form.get("actCode"));
        if (activity == null) {
            return result(0, "no such activity");
        }
        JsonObject data = activity.deepCopy();
        data.addProperty("userActivityStatus", activityOrders.contains(form.get("accountId") + "/" + form.get("actCode")) ? 0 : 1);
        data.addProperty("systemCurrentTime", System.currentTimeMillis());
        JsonObject answer = result(1, "");
        answer.add("data", data);
        return answer;
    }

    private JsonObject activityOrder(Map<String, String> form) {
        JsonObject activity = activities.get(form.get("actCode"));
        long now = System.currentTimeMillis();
        if (activity == null || activity.get("activitystatus").getAsInt() != 1
                || now <= activity.get("startTime").getAsLong() || now >= activity.get("endTime").getAsLong()) {
            return result(0, "activity not running");
        }
        if (form.getOrDefault("activityCredential", "").isEmpty()) {
            return result(0, "no activity credential");
        }
        if (!activityOrders.add(form.get("accountId") + "/" + form.get("actCode"))) {
            return result(0, "reward already given");
        }
        return result(1, "");
    }

    private JsonObject shortLink(HttpExchange exchange, Map<String, String> form) {
        try {
            shortLinks.add(JsonParser.parseString(DesHelper.decrypt(form.get("info"), SHORT_LINK_KEY)).getAsJsonObject());
        } catch (Exception e) {
            return result(0, "bad info: " + e);
        }
        JsonObject answer = result(1, "");
        answer.addProperty("shortLink", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/l/" + (shortLinks.size() - 1));
        return answer;
    }

    private static JsonObject result(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
