/*
 * A GET request whose response bytes are decoded with SdkConfigResponse.ADAPTER. The decoded
 * message goes to onSuccess and any request error goes to onErrorResponse. A listener is required,
 * because both delivery paths call it without a check.
 */
package com.renberix.sdk.c;

import com.egrows.sdk.volley.Request;
import com.egrows.sdk.volley.VolleyError;
import com.renberix.sdk.models.SdkConfigResponse;

/**
 * Fetches the SDK config, a protobuf SdkConfigResponse.
 */
public class ConfigRequest extends Request<SdkConfigResponse> {
    private final ResponseListener listener;

    public ConfigRequest(String url, ResponseListener listener) {
        super(Method.GET, url);
        this.listener = listener;
    }

    @Override
    protected SdkConfigResponse parseNetworkResponse(byte[] data) throws Exception {
        return SdkConfigResponse.ADAPTER.decode(data);
    }

    @Override
    protected void deliverResponse(SdkConfigResponse response) {
        listener.onSuccess(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        listener.onErrorResponse(error);
    }

    public interface ResponseListener {
        void onSuccess(SdkConfigResponse response);

        void onErrorResponse(VolleyError volleyError);
    }
}
