/*
 * Stand-in for the outside servers the program calls (error-log endpoint, and the SDK's servers
 * as their issues add them). One com.sun.net.httpserver server on 127.0.0.1 with a free port;
 * it keeps what it is sent in memory and answers from it. Not part of the product.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {
    private static StandInServer sInstance;

    private final HttpServer mServer;
    /** Bodies posted to the error-log endpoint, in order. */
    public final List<String> errorLogs = new CopyOnWriteArrayList<>();
    public final PurchaseCheck purchaseCheck = new PurchaseCheck();
    public final UnionApi unionApi = new UnionApi();
    public final AccountApi accountApi = new AccountApi(purchaseCheck);

    private StandInServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/errormsg/msg.php", exchange -> {
            errorLogs.add(readBody(exchange));
            reply(exchange, 200, "ok");
        });
        mServer.createContext(PurchaseCheck.PATH, purchaseCheck);
        mServer.createContext("/jsdk", unionApi);
        mServer.createContext(UnionApi.OLD_HOST, unionApi);
        mServer.createContext(AccountApi.PATH, accountApi);
        mServer.createContext(FacebookGraph.PATH, new FacebookGraph());
        mServer.start();
    }

    /** Starts the server once and points every address setting of the program at it. */
    public static synchronized StandInServer start() throws IOException {
        if (sInstance == null) {
            sInstance = new StandInServer();
        }
        String base = sInstance.baseUrl();
        System.setProperty("tq.errlog.url", base + "/errormsg/msg.php");
        System.setProperty("nd.api.host", base + UnionApi.OLD_HOST + "/");
        System.setProperty("nd.api.newhost", base);
        System.setProperty("nd.account.host", base);
        System.setProperty("fb.graph.host", base);
        return sInstance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    public static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
