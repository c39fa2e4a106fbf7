package com.netease.yofun.network.request;

import com.netease.yofun.network.data.Response;

public class Post<T extends Response> extends Request<T> {
    /**
     * Signed: the signature covers the body, and only a POST writes one.
     */
    public Post(String url) {
        super(url, POST);
        mSign = true;
    }
}
