/*
 * Keeps one process-wide instance that owns a fixed thread pool for background work, a handler on
 * the main looper for posting back to the UI thread, the current signing key and a lazily loaded
 * default header map. Request copies the header map when it is built, reads the sign key while
 * sending, and uses both thread helpers to move work off the main thread and bring results back
 * onto it.
 */
package com.netease.yofun.network;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.netease.yofun.util.DeviceInfo;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NetworkManager {
    private static NetworkManager instance = new NetworkManager();

    private final ExecutorService threadPool;
    private final Handler mainHandler;

    /**
     * Volatile so that a key set on one thread is seen by the pool threads that sign requests.
     */
    private volatile String signKey = "";
    private Map<String, String> headers;

    private NetworkManager() {
        // The pool size is processor count plus one, so a four-core device gets five worker
        // threads.
        int count = Runtime.getRuntime().availableProcessors() + 1;
        mainHandler = new Handler(Looper.getMainLooper());
        threadPool = Executors.newFixedThreadPool(count);
    }

    public static NetworkManager getInstance() {
        return NetworkManager.instance;
    }

    public void runInBackground(Runnable runnable) {
        threadPool.execute(runnable);
    }

    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void runOnMainThreadDelayed(Runnable runnable, long millis) {
        mainHandler.postDelayed(runnable, millis);
    }

    public void setSignKey(String key) {
        signKey = key;
    }

    public String getSignKey() {
        return signKey;
    }

    public void putHeader(String header, String value) {
        getHeaders().put(header, value);
    }

    @NonNull
    public Map<String, String> getHeaders() {
        // Loaded from DeviceInfo on first access only; putHeader writes into this same map, so
        // requests built later copy the added entries.
        if (headers == null) {
            headers = DeviceInfo.getHeaders();
        }

        return headers;
    }
}
