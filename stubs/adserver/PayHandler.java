/*
 * Stand-in for the ad server's pay endpoints (/sdk/v1/pay/order and /sdk/v1/pay/success), part
 * of the ad-server replacement.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Order: a known commodity_id of the data's "commodities" gets a new order_token and its
 * product_id. Pay report: accepted once, for a known unpaid order_token with a purchase_token.
 * Both need a token the server issued (else 406).
 */
public class PayHandler implements HttpHandler {
    private final AdServer server;
    private final AtomicInteger lastOrder = new AtomicInteger(1000);
    /**
     * Orders made, by order token: true once paid.
     */
    public final Map<Integer, Boolean> orders = new ConcurrentHashMap<>();

    public PayHandler(AdServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            JSONObject req = AdServer.readRequest(ex);
            if (!server.isTokenIssued(req.optString("token"))) {
                AdServer.reply(ex, new JSONObject().put("code", 406).put("message", "token rejected"));
            } else {
                AdServer.reply(ex, ex.getRequestURI().getPath().endsWith("/order") ? order(req) : paid(req));
            }
        } catch (Exception e) {
            AdServer.replyText(ex, e.toString());
        }
    }

    private JSONObject order(JSONObject req) throws Exception {
        String productId = server.data().getJSONObject("commodities").optString(req.optString("commodity_id"));
        if (productId.isEmpty()) {
            return new JSONObject().put("code", 404).put("message", "no commodity " + req.optString("commodity_id"));
        }
        int orderToken = lastOrder.incrementAndGet();
        orders.put(orderToken, false);
        return new JSONObject().put("code", 200).put("message", "success")
                .put("data", new JSONObject().put("order_token", orderToken).put("product_id", productId));
    }

    private JSONObject paid(JSONObject req) throws Exception {
        int orderToken = req.optInt("order_token");
        if (req.optString("purchase_token").isEmpty() || !orders.replace(orderToken, false, true)) {
            return new JSONObject().put("code", 400).put("message", "order " + orderToken + " unknown, already paid or without purchase token");
        }
        return new JSONObject().put("code", 200).put("message", "order " + orderToken + " paid");
    }
}
