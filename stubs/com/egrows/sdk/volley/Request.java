// Stand-in for the ad network's common library: an HTTP request run by SGVivaRequestQueue.
package com.egrows.sdk.volley;

public abstract class Request<T> {
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;

    public Request(int method, String url) {
        this.method = method;
        this.url = url;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getBody() {
        return null;
    }

    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    protected abstract T parseNetworkResponse(byte[] data) throws Exception;

    protected abstract void deliverResponse(T response);

    public abstract void deliverError(VolleyError error);

    // For the queue: parses on the calling thread and returns the task that delivers the outcome.
    public final Runnable toDelivery(byte[] data) {
        try {
            final T response = parseNetworkResponse(data);
            return new Runnable() {
                @Override
                public void run() {
                    deliverResponse(response);
                }
            };
        } catch (Exception e) {
            return toErrorDelivery(new VolleyError(e));
        }
    }

    public final Runnable toErrorDelivery(final VolleyError error) {
        return new Runnable() {
            @Override
            public void run() {
                deliverError(error);
            }
        };
    }
}
