/*
 * Stand-in for the overseas SDK's account and pay server (the nd.account.host setting): the
 * JSON API that LoginApi posts to /v3/Handler/?action=... It keeps accounts (guests, named
 * accounts and third-party ones), sessions, third-platform bindings, web tokens, pay orders and
 * pay logs in memory and answers each call from them: {"code":0,"msg":"ok",...} or a failure
 * code with its message. Pay orders go into PurchaseCheck's orders, with that endpoint as their
 * check URL. Not part of the product.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nd.overseas.third.login.entity.Platform;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AccountApi implements HttpHandler {
    public static final String PATH = "/v3/Handler/";

    public static final int WRONG_PASSWORD = -2;
    public static final int NAME_TAKEN = -3;
    public static final int BOUND_ELSEWHERE = -4;
    public static final int NOT_BOUND = -5;
    public static final int GUEST_PASSWORD = -39;
    public static final int SESSION_INVALID = -11;

    /** An account as the server keeps it. */
    public static class Account {
        public final String uin;
        public final String userName;
        public String password;
        public String email;
        public final boolean guest;
        /** The platform of a third-party account (0 for the others) and its user id there. */
        int thirdPlatformType;
        String thirdPlatformOpenId;
        int lastBoundType;
        /** Bound platforms: Platform code -> the user's id there. */
        public final Map<Integer, String> bindings = new ConcurrentHashMap<>();

        Account(String uin, String userName, String password, boolean guest) {
            this.uin = uin;
            this.userName = userName;
            this.password = password;
            this.guest = guest;
        }
    }

    private final PurchaseCheck purchaseCheck;
    private final AtomicInteger lastUin = new AtomicInteger(100000);
    /** Accounts by user name. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Logged-in sessions: session id -> account. */
    public final Map<String, Account> sessions = new ConcurrentHashMap<>();
    /** Web tokens given out: token -> the web page's request id. */
    public final Map<String, String> webTokens = new ConcurrentHashMap<>();
    /** Activity receipts given out: receipt -> the bind or verify it was given for. */
    public final Map<String, String> receipts = new ConcurrentHashMap<>();
    /** Pay SDK log lines posted, in order. */
    public final List<String> payLogs = new CopyOnWriteArrayList<>();

    public AccountApi(PurchaseCheck purchaseCheck) {
        this.purchaseCheck = purchaseCheck;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String action = query == null ? "" : query.replaceFirst(".*action=([^&]*).*", "$1");
        JsonObject answer;
        try {
            JsonObject request = JsonParser.parseString(StandInServer.readBody(exchange)).getAsJsonObject();
            answer = answer(action, request, exchange.getLocalAddress().getPort());
        } catch (RuntimeException e) {
            answer = fail(-1, "bad request: " + e);
        }
        StandInServer.reply(exchange, 200, answer.toString());
    }

    private JsonObject answer(String action, JsonObject request, int port) {
        Account session = sessions.get(text(request, "sessionId"));
        switch (action) {
            case "Init":
                return ok();
            case "Logout":
                sessions.remove(text(request, "sessionId"));
                return ok();
            case "LoginConfig":
                JsonArray configs = new JsonArray();
                for (Platform platform : Platform.values()) {
                    if (platform != Platform.NONE) {
                        JsonObject item = new JsonObject();
                        item.addProperty("login", platform.getCode());
                        configs.add(item);
                    }
                }
                JsonObject config = ok();
                config.add("thirdLoginConfigs", configs);
                return config;
            case "GuestLogin":
                return guestLogin(request);
            case "Login":
                Account account = accounts.get(text(request, "userName"));
                // A third-party account has no password: it logs in through its platform only.
                if (account == null || account.password.isEmpty()
                        || !account.password.equals(text(request, "password"))) {
                    return fail(WRONG_PASSWORD, "wrong account or password");
                }
                return login(account, false, false);
            case "Register":
                if (accounts.containsKey(text(request, "userName"))) {
                    return fail(NAME_TAKEN, "account name taken");
                }
                return login(create(text(request, "userName"), text(request, "password"), false), true, false);
            case "ThirdLogin":
                return thirdLogin(request);
            case "PayOrder":
                return session == null ? fail(SESSION_INVALID, "session invalid") : payOrder(request, session, port);
            case "UploadLog":
                payLogs.add(request.toString());
                return ok();
            default:
                return session == null ? fail(SESSION_INVALID, "session invalid")
                        : sessionAction(action, request, text(request, "sessionId"), session);
        }
    }

    /** The calls of a logged-in user. */
    private JsonObject sessionAction(String action, JsonObject request, String sessionId, Account account) {
        int thirdType = request.has("thirdType") ? request.get("thirdType").getAsInt() : 0;
        String openId = text(request, "openId");
        switch (action) {
            case "UserInfo":
                return withUser(ok(), account, sessionId, false, false);
            case "BindEmail":
                account.email = text(request, "email");
                account.password = text(request, "password");
                return withUser(ok(), account, sessionId, false, false);
            case "BindThird":
                Account owner = owner(thirdType, openId);
                if (owner != null && owner != account) {
                    return fail(BOUND_ELSEWHERE, "platform account bound to another account");
                }
                account.bindings.put(thirdType, openId);
                account.lastBoundType = thirdType;
                return withReceipt(withUser(ok(), account, sessionId, false, false), account, "bind", thirdType, request);
            case "VerifyThird":
                if (!openId.equals(account.bindings.get(thirdType))) {
                    return fail(NOT_BOUND, "platform account is not the bound one");
                }
                return withReceipt(withUser(ok(), account, sessionId, false, false), account, "verify", thirdType, request);
            case "UnbindThird":
                if (account.bindings.remove(thirdType) == null) {
                    return fail(NOT_BOUND, "platform not bound");
                }
                return withUser(ok(), account, sessionId, false, false);
            case "WebToken":
                String token = UUID.randomUUID().toString();
                webTokens.put(token, text(request, "reqId"));
                JsonObject answer = ok();
                answer.addProperty("webToken", "token=" + token + "&uin=" + account.uin);
                JsonObject cookies = new JsonObject();
                cookies.addProperty("uin", account.uin);
                answer.addProperty("extraData", cookies.toString());
                return answer;
            default:
                return fail(-1, "unknown action " + action);
        }
    }

    /**
     * The saved guest logs in with its password (-39 when it is not the guest's); without one a
     * new guest is made, and its password given once.
     */
    private JsonObject guestLogin(JsonObject request) {
        String userName = text(request, "userName");
        if (userName.isEmpty()) {
            Account guest = create("guest" + (lastUin.get() + 1), UUID.randomUUID().toString().substring(0, 8), true);
            return login(guest, true, true);
        }
        Account guest = accounts.get(userName);
        if (guest == null || !guest.guest || !guest.password.equals(text(request, "password"))) {
            return fail(GUEST_PASSWORD, "guest password error");
        }
        return login(guest, false, false);
    }

    /** The account bound to the platform user, or a new one made for it. */
    private JsonObject thirdLogin(JsonObject request) {
        int thirdType = request.get("thirdType").getAsInt();
        String openId = text(request, "openId");
        Account account = owner(thirdType, openId);
        boolean created = account == null;
        if (created) {
            account = create(Platform.getPlatform(thirdType).getName().toLowerCase() + "_" + openId, "", false);
            account.thirdPlatformType = thirdType;
            account.thirdPlatformOpenId = openId;
            account.bindings.put(thirdType, openId);
        }
        return login(account, created, false);
    }

    private JsonObject payOrder(JsonObject request, Account account, int port) {
        String orderCode = "ND" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String productId = text(request, "productId");
        purchaseCheck.orders.put(orderCode, productId);
        JsonObject payParams = new JsonObject();
        payParams.addProperty("productId", productId);
        payParams.addProperty("orderCode", orderCode);
        payParams.addProperty("skuType", "inapp");
        payParams.addProperty("checkUrl", "http://127.0.0.1:" + port + PurchaseCheck.PATH);
        payParams.addProperty("accountId", account.uin);
        JsonObject chargeInfo = new JsonObject();
        chargeInfo.addProperty("orderNo", orderCode);
        chargeInfo.addProperty("payParams", payParams.toString());
        JsonObject chargeData = new JsonObject();
        chargeData.add("chargeInfo", chargeInfo);
        JsonObject answer = ok();
        answer.add("chargeData", chargeData);
        return answer;
    }

    public Account create(String userName, String password, boolean guest) {
        Account account = new Account(String.valueOf(lastUin.incrementAndGet()), userName, password, guest);
        accounts.put(userName, account);
        return account;
    }

    private Account owner(int thirdType, String openId) {
        for (Account account : accounts.values()) {
            if (openId.equals(account.bindings.get(thirdType))) {
                return account;
            }
        }
        return null;
    }

    private JsonObject login(Account account, boolean created, boolean givePassword) {
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, account);
        return withUser(ok(), account, sessionId, created, givePassword);
    }

    /** The user as NdUserInfo reads it. */
    private JsonObject withUser(JsonObject answer, Account account, String sessionId, boolean created,
            boolean givePassword) {
        JsonObject user = new JsonObject();
        user.addProperty("uin", account.uin);
        user.addProperty("sessionId", sessionId);
        user.addProperty("userName", account.userName);
        if (givePassword) {
            user.addProperty("pwd", account.password);
        }
        user.addProperty("email", account.email);
        user.addProperty("guest", account.guest);
        user.addProperty("isNewUser", created ? 1 : 0);
        user.addProperty("thirdPlatformType", account.thirdPlatformType);
        user.addProperty("thirdPlatformOpenId", account.thirdPlatformOpenId);
        user.addProperty("bindThirdPlatformType", account.lastBoundType);
        JsonObject thirdAccounts = new JsonObject();
        JsonArray bound = new JsonArray();
        JsonArray unbound = new JsonArray();
        for (Platform platform : Platform.values()) {
            String id = account.bindings.get(platform.getCode());
            JsonObject item = new JsonObject();
            item.addProperty("thirdType", platform.getCode());
            if (id != null) {
                thirdAccounts.addProperty(platform.name(), id);
                item.addProperty("thirdId", id);
                bound.add(item);
            } else if (platform != Platform.NONE) {
                unbound.add(item);
            }
        }
        user.add("thirdAccountList", thirdAccounts);
        user.add("hasBindPlatformList", bound);
        user.add("unBindPlatformList", unbound);
        answer.add("user", user);
        return answer;
    }

    /** A receipt of the game's activity (its ActCode) for this bind or verify, as the JSON text the game reads. */
    private JsonObject withReceipt(JsonObject answer, Account account, String what, int thirdType, JsonObject request) {
        String activityExtra = text(request, "activityExtra");
        if (!activityExtra.isEmpty()) {
            String receipt = UUID.randomUUID().toString();
            receipts.put(receipt, what + ":" + account.uin + ":" + thirdType + ":" + activityExtra);
            JsonObject content = new JsonObject();
            content.addProperty("ReceiptContent", receipt);
            answer.addProperty("activityReceipt", content.toString());
        }
        return answer;
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static JsonObject ok() {
        return fail(0, "ok");
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }
}
