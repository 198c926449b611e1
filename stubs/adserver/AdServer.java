/*
 * Stand-in for the ad server (the maker's server, which can't be had here): a small working
 * replacement on 127.0.0.1 that speaks the SDK's protocol with the SDK's own cipher. Its data
 * (app_info, ad spaces, commodities) is in server-data.json beside this file.
 */
package adserver;

import com.ad.sdk.background.encrypt.EncryptUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AdServer {
    private final JSONObject data;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private HttpServer server;
    public final UploadHandler upload = new UploadHandler(this);
    public final PayHandler pay = new PayHandler(this);

    public AdServer() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/adserver/server-data.json")), StandardCharsets.UTF_8));
    }

    /** Binds a free port on 127.0.0.1 and returns the base URL to put in MockConfig.serverUrl. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sdk/v1/ad/init", this::init);
        server.createContext("/sdk/v2/ad/reqAd", this::reqAd);
        server.createContext("/sdk/v1/ad/upload", upload);
        server.createContext("/sdk/v1/pay/order", pay);
        server.createContext("/sdk/v1/pay/success", pay);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public JSONObject data() {
        return data;
    }

    public boolean isTokenIssued(String token) {
        return tokens.contains(token);
    }

    /** A device code gets a new token and the app_info. */
    private void init(HttpExchange ex) throws IOException {
        try {
            JSONObject req = readRequest(ex);
            if (req.optString("device_code").isEmpty()) {
                reply(ex, new JSONObject().put("code", 400).put("message", "device_code missing"));
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            reply(ex, new JSONObject().put("code", 200).put("message", "success").put("data", new JSONObject()
                    .put("token", token).put("time", System.currentTimeMillis()).put("app_info", data.getJSONObject("app_info"))));
        } catch (Exception e) {
            replyText(ex, e.toString());
        }
    }

    /** A known token gets the asked space (show_type) in its data, if the server has it. */
    private void reqAd(HttpExchange ex) throws IOException {
        try {
            JSONObject req = readRequest(ex);
            String space = req.optString("show_type");
            JSONObject spaces = data.getJSONObject("spaces");
            if (!isTokenIssued(req.optString("token"))) {
                reply(ex, new JSONObject().put("code", 406).put("message", "token rejected"));
            } else {
                reply(ex, new JSONObject().put("code", 200).put("message", "success")
                        .put("data", new JSONObject().putOpt(space, spaces.optJSONObject(space))));
            }
        } catch (Exception e) {
            replyText(ex, e.toString());
        }
    }

    public static JSONObject readRequest(HttpExchange ex) throws Exception {
        return new JSONObject(EncryptUtil.decrypt(ex.getRequestBody()));
    }

    public static void reply(HttpExchange ex, JSONObject answer) throws IOException {
        replyText(ex, EncryptUtil.encrypt(answer.toString()));
    }

    public static void replyText(HttpExchange ex, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
