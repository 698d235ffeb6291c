// Stand-in for the ad network's common library: runs requests on one background thread over HttpURLConnection.
package com.egrows.sdk.sdk.common.network;

import android.os.Handler;
import android.os.Looper;

import com.egrows.sdk.volley.Request;
import com.egrows.sdk.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SGVivaRequestQueue {
    private static final int TIMEOUT_MS = 10000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "SGVivaRequestQueue");
            t.setDaemon(true);
            return t;
        }
    });

    public void add(final Request<?> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Runnable outcome;
                try {
                    outcome = request.toDelivery(fetch(request));
                } catch (Exception e) {
                    outcome = request.toErrorDelivery(e instanceof VolleyError ? (VolleyError) e : new VolleyError(e));
                }
                handler.post(outcome);
            }
        });
    }

    private static byte[] fetch(Request<?> request) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (request.getMethod() == Request.Method.POST) {
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", request.getBodyContentType());
                byte[] body = request.getBody();
                if (body != null) {
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    try {
                        out.write(body);
                    } finally {
                        out.close();
                    }
                }
            } else {
                conn.setRequestMethod("GET");
            }
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new VolleyError("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    bytes.write(buf, 0, n);
                }
                return bytes.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
