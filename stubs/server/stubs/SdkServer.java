/*
 * Stand-in for the SDK server (https://sdk.example and https://sdk-server-test.example, under
 * /api/v1/), on 127.0.0.1, started by the tests and the example. Every call answers
 * {"code":0,"msg":"","data":{...}} with the query parameters it got echoed in data; device_init
 * makes a device_id, the logins make a user_token, and a call with an empty user_token is refused.
 * game_event takes the events that WorkService sends.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkServer implements HttpHandler {
    private static SdkServer instance;

    private final List<String> events = new CopyOnWriteArrayList<>();
    private volatile String lastRequest;

    public static synchronized SdkServer start() throws IOException {
        if (instance == null) {
            instance = new SdkServer();
            StandInHttp.serve(instance, "sdk.example", "sdk-server-test.example");
        }
        return instance;
    }

    /**
     * The bodies that game_event got, oldest first.
     */
    public List<String> events() {
        return events;
    }

    /**
     * The method, path and query of the last API call, as "GET /api/v1/user/info?cv=...".
     */
    public String lastRequest() {
        return lastRequest;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith("/api/v1/")) {
            StandInHttp.reply(exchange, 404, "{\"code\":404,\"msg\":\"not found\"}");
            return;
        }
        String call = path.substring("/api/v1/".length());
        try {
            if (call.equals("game_event")) {
                events.add(new JSONObject(StandInHttp.body(exchange)).toString());
                StandInHttp.reply(exchange, 200, envelope(0, "", new JSONObject()));
                return;
            }
            lastRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI();
            Map<String, String> query = StandInHttp.query(exchange);
            JSONObject data = new JSONObject(query);
            if (query.containsKey("user_token") && query.get("user_token").isEmpty()) {
                StandInHttp.reply(exchange, 200, envelope(1001, "user_token is empty, please log in", null));
                return;
            }
            if (call.equals("device_init")) {
                data.put("device_id", "dev-" + UUID.randomUUID());
            } else if (call.equals("login/by_mobile") || call.equals("login/to_game")) {
                data.put("user_token", "tok-" + UUID.randomUUID());
            }
            StandInHttp.reply(exchange, 200, envelope(0, "", data));
        } catch (JSONException e) {
            StandInHttp.reply(exchange, 400, "{\"code\":400,\"msg\":\"bad request\"}");
        }
    }

    private static String envelope(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg)
                .put("data", data == null ? JSONObject.NULL : data).toString();
    }
}
