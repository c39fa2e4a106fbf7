package com.obbedex.services.api.network;

/**
 * Called on the main thread with the server's reply, or with a failure.
 */
public interface Callback<T> {
    /**
     * The reply as the server sent it; a refusal comes here too, with its non-zero code.
     */
    void onResponse(T envelope);

    /**
     * code is the HTTP status of an error reply, or -1 when no connection was made or the reply
     * was not JSON.
     */
    void onFailure(int code, String message);
}
