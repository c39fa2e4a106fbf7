/*
 * Sends one HTTP request when subscribe is called and hands the outcome back on the main thread.
 * ServiceFactory builds it with the method, the full URL, the reply class and the timeouts.
 * subscribe opens the connection on a shared thread pool, parses a 2xx body into a new instance of
 * the reply class, and posts either onResponse or onFailure to the main looper. Every subscribe
 * sends a fresh request, so subscribing twice sends twice.
 */
package com.obbedex.services.api.network;

import android.os.Handler;
import android.os.Looper;

import com.obbedex.services.api.envelope.Envelope;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * One request of an ApiService call, sent when it is subscribed to.
 */
public class Observable<T extends Envelope> {
    /**
     * Shared by all instances; a cached pool reuses idle threads and adds new ones, so concurrent
     * subscribes do not queue behind each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final String method;
    private final String url;
    private final Class<T> type;
    private final Timeout timeout;

    Observable(String method, String url, Class<T> type, Timeout timeout) {
        this.method = method;
        this.url = url;
        this.type = type;
        this.timeout = timeout;
    }

    /**
     * Sends the request on a background thread; the callback runs on the main thread.
     */
    public void subscribe(final Callback<T> callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 unless the server answered with a non-2xx status, so any exception,
                // including a 2xx body that is not JSON, is reported as -1.
                int code = -1;
                String message;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    connection.setConnectTimeout(timeout.getConnectTimeout());
                    connection.setReadTimeout(timeout.getReadTimeout());
                    if ("POST".equals(method)) {
                        // The parameters are in the query string; the body stays empty.
                        connection.setDoOutput(true);
                        connection.getOutputStream().close();
                    }
                    int status = connection.getResponseCode();
                    // Only 2xx replies are parsed. For example, a 404 falls through to the failure
                    // path with code 404 and the status line's message.
                    if (status >= 200 && status < 300) {
                        // newInstance needs an accessible no-argument constructor on the reply
                        // class; if it throws, the catch reports failure with code -1.
                        final T envelope = type.newInstance();
                        envelope.parse(new JSONObject(read(connection.getInputStream())));
                        connection.disconnect();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(envelope);
                            }
                        });
                        // Returning here stops the failure post below from firing as well.
                        return;
                    }
                    code = status;
                    message = connection.getResponseMessage();
                    connection.disconnect();
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text "null" rather
                    // than a null reference.
                    message = String.valueOf(e.getMessage());
                }
                // Copied into finals so the posted Runnable can capture them.
                final int failCode = code;
                final String failMessage = message;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(failCode, failMessage);
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // Loops until read returns -1 at end of stream. The bytes are decoded as UTF-8 only once
        // all of them are collected, so a multibyte character split across two buffers stays
        // intact.
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
