// Stand-in for the ad platform's server: serves on a loopback port the config and strategies a run
// gives it, answers bid requests and keeps the event points it is sent.
package adplatform;

import com.renberix.sdk.models.CommonEndpointsConfig;
import com.renberix.sdk.models.SdkConfig;
import com.renberix.sdk.models.SdkConfigResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdPlatformServer {
    private final HttpServer server;
    private final String url;
    private final Map<String, JSONObject> placements = new ConcurrentHashMap<>();
    private final List<String> points = new CopyOnWriteArrayList<>();
    private volatile SdkConfigResponse configResponse;

    public AdPlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
        server.createContext("/w/config", exchange -> answer(exchange, configResponse.encode()));
        server.createContext("/strategy", exchange -> answer(exchange, strategies(read(exchange)).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/log", exchange -> {
            points.add(read(exchange));
            answer(exchange, new byte[0]);
        });
        server.start();
    }

    /**
     * The address to give the SDK as its config host.
     */
    public String getUrl() {
        return url;
    }

    /**
     * The config answer: the given code, and the config with its endpoints pointing back here.
     */
    public void setConfig(int code, SdkConfig config) {
        CommonEndpointsConfig endpoints = new CommonEndpointsConfig.Builder().log(url + "/log").strategy(url + "/strategy").build();
        SdkConfig served = config.newBuilder().common_config(config.common_config.newBuilder().endpoints(endpoints).build()).build();
        configResponse = new SdkConfigResponse.Builder().code(code).error_message(code == 0 ? "" : "refused").config(served).build();
    }

    /**
     * A placement's answer: {"load_model":..,"concurrent_count":..,"strategies":[...]}.
     */
    public void setStrategies(String placementId, JSONObject answer) {
        placements.put(placementId, answer);
    }

    public List<String> getPoints() {
        return points;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A placement's strategies, or, for a bid request, each bidder's price as its strategy gives it
     * (its "bid_price", else its "price") and an hb response made from the token it sent.
     */
    private String strategies(String body) {
        try {
            JSONObject request = new JSONObject(body);
            JSONObject placement = placements.get(request.optString("placement_id"));
            JSONArray bids = request.optJSONArray("bids");
            if (bids == null) {
                return placement == null ? "{\"strategies\":[]}" : placement.toString();
            }
            JSONArray answers = new JSONArray();
            JSONArray strategies = placement == null ? new JSONArray() : placement.getJSONArray("strategies");
            for (int i = 0; i < bids.length(); i++) {
                JSONObject bid = bids.getJSONObject(i);
                for (int j = 0; j < strategies.length(); j++) {
                    JSONObject strategy = strategies.getJSONObject(j);
                    if (bid.getString("id").equals(strategy.getString("name") + "-" + strategy.getString("placement_id"))) {
                        answers.put(new JSONObject().put("id", bid.getString("id")).put("price", strategy.optString("bid_price", strategy.getString("price")))
                                .put("hb_response", "hb:" + bid.getString("id") + ":" + bid.getJSONObject("token")));
                    }
                }
            }
            return new JSONObject().put("bids", answers).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    private static String read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toString("UTF-8");
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
