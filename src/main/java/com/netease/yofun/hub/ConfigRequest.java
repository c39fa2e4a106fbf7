/*
 * A GET for the game config whose success and failure handlers both reach back through
 * fetchCallback to the original ConfigCallback and force flag.
 */
package com.netease.yofun.hub;

import com.netease.yofun.network.data.ConfigResponse;
import com.netease.yofun.network.request.Get;

class ConfigRequest extends Get<ConfigResponse> {
    final ConfigFetchCallback fetchCallback;

    ConfigRequest(ConfigFetchCallback fetchCallback, String url) {
        super(url);
        this.fetchCallback = fetchCallback;

        this.mSuccess = new ConfigSuccess(this);
        this.mFail = new ConfigFail(this);
    }
}
