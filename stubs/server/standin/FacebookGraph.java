/*
 * Stand-in for the Facebook Graph API's picture lookup (the fb.graph.host setting):
 * GET /v11.0/<user id>/picture?redirect=false answers {"data":{"url":...}} with the address of
 * that user's picture on this server. Not part of the product.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class FacebookGraph implements HttpHandler {
    public static final String PATH = "/v11.0/";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // The query is ignored, but the Graph API redirects unless redirect=false.
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (parts.length != 4 || !"picture".equals(parts[3])) {
            StandInServer.reply(exchange, 404, "{}");
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/pictures/" + parts[2] + ".jpg");
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        StandInServer.reply(exchange, 200, answer.toString());
    }
}
