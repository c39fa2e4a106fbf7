/*
 * Carries the server's user_id value as the uid string, behind a plain getter and setter.
 */
package com.netease.yofun.network.data;

import com.netease.yofun.network.annotation.Expose;
import com.netease.yofun.network.annotation.SerializedName;

public class UserResponse extends Response {
    @Expose
    @SerializedName("user_id")
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
