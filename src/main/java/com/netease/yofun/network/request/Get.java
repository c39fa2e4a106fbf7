/*
 * A Request sent by GET; unlike Post, it does not set mSign.
 */
package com.netease.yofun.network.request;

import com.netease.yofun.network.data.Response;

public class Get<T extends Response> extends Request<T> {
    public Get(String url) {
        super(url, GET);
    }
}
