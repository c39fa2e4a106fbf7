/*
 * Links device init to the config fetch. A nonzero device result goes straight to the
 * ConfigCallback as a failure with both flags true. A result of 0 starts a ConfigRequest that
 * carries this object and its force flag.
 */
package com.netease.yofun.hub;

class ConfigFetchCallback implements AccountInit.ResultCallback {
    final AccountInit.ConfigCallback callback;
    final boolean force;

    ConfigFetchCallback(AccountInit.ConfigCallback cb, boolean force) {
        this.callback = cb;
        this.force = force;
    }

    @Override
    public void onResult(int code, String message) {
        if (code != 0) {
            if (this.callback != null) {
                this.callback.onConfigResult(code, message, "", true, true);
            }
        } else {
            new ConfigRequest(this, "https://hub.example/api/v1/game/config").send();
        }
    }
}
