// Stand-in for the ad network's common library: a failed network request.
package com.egrows.sdk.volley;

public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
