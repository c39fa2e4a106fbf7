/*
 * Connect and read timeouts that Observable hands to HttpURLConnection for each request; both are
 * fixed when the object is built.
 */
package com.obbedex.services.api.network;

/**
 * Connect and read timeouts, in milliseconds.
 */
public class Timeout {
    private final int connectTimeout;
    private final int readTimeout;

    public Timeout(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
}
