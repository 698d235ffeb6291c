/*
 * A POST request that sends a fixed string as UTF-8 and parses the reply as a JSON object. An
 * empty reply becomes null, so onResponse must accept null. The listener is optional; without one,
 * both the result and the error are dropped.
 */
package com.renberix.sdk.c;

import com.egrows.sdk.volley.Request;
import com.egrows.sdk.volley.VolleyError;

import org.json.JSONObject;

/**
 * Posts a JSON body and answers with the JSON object the server sends back (null when it sends
 * nothing).
 */
public class JsonRequest extends Request<JSONObject> {
    private final String body;
    private final Listener listener;

    public JsonRequest(String url, String body, Listener listener) {
        super(Method.POST, url);
        this.body = body;
        this.listener = listener;
    }

    @Override
    public byte[] getBody() {
        // The body passed to the constructor must not be null, because it is encoded here whenever
        // the body is sent.
        return body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    @Override
    protected JSONObject parseNetworkResponse(byte[] data) throws Exception {
        // A non-empty reply that isn't a JSON object makes the JSONObject constructor throw here,
        // during parsing.
        return data.length == 0 ? null : new JSONObject(new String(data, java.nio.charset.StandardCharsets.UTF_8));
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    public interface Listener {
        void onResponse(JSONObject response);

        void onError(VolleyError error);
    }
}
