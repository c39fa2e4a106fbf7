/*
 * Stand-in for WeChat's SDK (a billing service, not served under this package name): WeChat's
 * answer to a request, with its type (5 for a payment), error code (0 done, -2 cancelled) and
 * text.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;

    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
