/*
 * Stand-in for the pay server's Google Play purchase check: the check URL that a Google Play
 * order's pay params name, where the pay SDK posts each purchase. It keeps the orders the pay
 * server created and answers a check from them: the purchase must be paid, for the order's
 * product and made for that order (its obfuscated profile id), and an order is delivered once.
 * Success is {"code":1,"msg":"Successfull","orderId":<order code>}. Not part of the product.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PurchaseCheck implements HttpHandler {
    public static final String PATH = "/pay/googleplay/check";

    /** Orders the pay server created: order code -> product id. */
    public final Map<String, String> orders = new ConcurrentHashMap<>();
    /** Order codes whose purchase passed the check, in order. */
    public final List<String> delivered = new CopyOnWriteArrayList<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        int code = 0;
        String msg;
        String orderCode = "";
        try {
            JsonObject request = JsonParser.parseString(StandInServer.readBody(exchange)).getAsJsonObject();
            JsonObject purchase = JsonParser.parseString(request.get("purchaseData").getAsString()).getAsJsonObject();
            orderCode = purchase.get("obfuscatedProfileId").getAsString();
            String productId = orders.get(orderCode);
            if (productId == null) {
                msg = "order not found";
            } else if (!productId.equals(purchase.get("productId").getAsString())
                    || purchase.get("purchaseState").getAsInt() != 0) {
                msg = "purchase does not match the order";
            } else if (delivered.contains(orderCode)) {
                msg = "order already delivered";
            } else {
                delivered.add(orderCode);
                code = 1;
                msg = "Successfull";
            }
        } catch (RuntimeException e) {
            msg = "bad request: " + e;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.addProperty("orderId", orderCode);
        StandInServer.reply(exchange, 200, answer.toString());
    }
}
