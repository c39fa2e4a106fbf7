/*
 * Holds the three flags of the server's forbidden object for login, payment and registration,
 * nested inside ConfigResponse; the accessors only read and write them.
 */
package com.netease.yofun.network.data;

import com.netease.yofun.network.annotation.Expose;
import com.netease.yofun.network.annotation.SerializedName;

public class ForbiddenResponse extends Response {
    /**
     * Primitive booleans start as false, so any flag that is never set reads as false.
     */
    @Expose
    @SerializedName("login")
    private boolean login;

    @Expose
    @SerializedName("payment")
    private boolean payment;

    @Expose
    @SerializedName("register")
    private boolean register;

    public boolean isLogin() {
        return login;
    }

    public boolean isPayment() {
        return payment;
    }

    public boolean isRegister() {
        return register;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setPayment(boolean payment) {
        this.payment = payment;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }
}
