package com.netease.yofun.network.request;

/**
 * Called on the main thread with a HubCode error code.
 */
public interface Fail {
    void onFail(int code, String message);
}
