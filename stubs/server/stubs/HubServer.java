/*
 * Stand-in for the hub server (https://hub.example/api/v1/): device_init, game/config and
 * reg_user, on 127.0.0.1, started by the tests and the example. Errors are an HTTP 400 with a
 * body {code, msg}, as the hub's Request reads them.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class HubServer implements HttpHandler {
    private static HubServer instance;

    private final Map<String, String> deviceKeys = new ConcurrentHashMap<>();
    private final Map<String, String> configs = new ConcurrentHashMap<>();
    private final Map<String, Integer> refusals = new ConcurrentHashMap<>();
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final AtomicInteger userCount = new AtomicInteger();

    public static synchronized HubServer start() throws IOException {
        if (instance == null) {
            instance = new HubServer();
            StandInHttp.serve(instance, "hub.example");
        }
        return instance;
    }

    /**
     * What game/config answers for the app: channel_app_id, channel_app_key, forbidden {login,
     * payment, register} and pkg_sign.
     */
    public void setConfig(String appId, String configJson) {
        refusals.remove(appId);
        configs.put(appId, configJson);
    }

    /**
     * game/config answers the app this error code instead.
     */
    public void refuseConfig(String appId, int code) {
        refusals.put(appId, code);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = StandInHttp.body(exchange);
        String deviceId = exchange.getRequestHeaders().getFirst("X-Param-device-id");
        String appId = exchange.getRequestHeaders().getFirst("X-Param-app-id");
        try {
            if (path.equals("/api/v1/device_init")) {
                new JSONObject(body);
                String id = UUID.randomUUID().toString();
                String key = UUID.randomUUID().toString().replace("-", "");
                deviceKeys.put(id, key);
                StandInHttp.reply(exchange, 200, new JSONObject().put("device_id", id)
                        .put("device_key", key).toString());
            } else if (deviceId == null || !deviceKeys.containsKey(deviceId)) {
                error(exchange, 1008, "unknown device");
            } else if (path.equals("/api/v1/game/config")) {
                String config = configs.get(String.valueOf(appId));
                Integer refusal = refusals.get(String.valueOf(appId));
                if (refusal != null) {
                    error(exchange, refusal, "refused");
                } else if (config == null) {
                    error(exchange, 4001, "unknown app");
                } else {
                    StandInHttp.reply(exchange, 200, config);
                }
            } else if (path.equals("/api/v1/reg_user")) {
                String sign = exchange.getRequestHeaders().getFirst("X-Param-sign");
                if (!hmacSha256(deviceKeys.get(deviceId), body).equals(sign)) {
                    error(exchange, 4005, "bad sign");
                    return;
                }
                String channelUid = new JSONObject(body).getString("channel_uid");
                String userId = users.get(appId + "/" + channelUid);
                if (userId == null) {
                    userId = "hub-" + userCount.incrementAndGet();
                    users.put(appId + "/" + channelUid, userId);
                }
                StandInHttp.reply(exchange, 200, new JSONObject().put("user_id", userId).toString());
            } else {
                error(exchange, 404, "no such call");
            }
        } catch (Exception e) {
            error(exchange, 4000, "bad request: " + e.getMessage());
        }
    }

    private static void error(HttpExchange exchange, int code, String msg) throws IOException {
        try {
            StandInHttp.reply(exchange, 400, new JSONObject().put("code", code).put("msg", msg).toString());
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private static String hmacSha256(String key, String content) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(content.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
