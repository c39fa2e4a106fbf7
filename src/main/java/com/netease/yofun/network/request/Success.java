package com.netease.yofun.network.request;

/**
 * Called on the main thread with the parsed reply.
 */
public interface Success<T> {
    void onSuccess(T response);
}
