/*
 * Holds the configuration the server returns: a channel app id and key, a nested ForbiddenResponse
 * of blocked-feature flags and a list of package signature strings. Each field is bound to its
 * snake_case JSON key through SerializedName and marked with Expose; the getters and setters only
 * read and write the fields, with no checks or copies, so callers share the same list.
 */
package com.netease.yofun.network.data;

import com.netease.yofun.network.annotation.Expose;
import com.netease.yofun.network.annotation.SerializedName;

import java.util.ArrayList;

public class ConfigResponse extends Response {
    @Expose
    @SerializedName("channel_app_id")
    private String appId;

    @Expose
    @SerializedName("channel_app_key")
    private String appKey;

    @Expose
    @SerializedName("forbidden")
    private ForbiddenResponse forbidden;

    @Expose
    @SerializedName("pkg_sign")
    private ArrayList<String> pkgSign;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public ForbiddenResponse getForbidden() {
        return forbidden;
    }

    public ArrayList<String> getPkgSign() {
        return pkgSign;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setForbidden(ForbiddenResponse forbidden) {
        this.forbidden = forbidden;
    }

    public void setPkgSign(ArrayList<String> pkgSign) {
        this.pkgSign = pkgSign;
    }
}
