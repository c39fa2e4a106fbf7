package com.obbedex.services.api.envelope;

import org.json.JSONObject;

/**
 * The server's reply: {code, msg, data}. A code other than 0 is a refusal, with msg saying why.
 */
public class Envelope {
    private int code;
    private String msg;
    private Object data;

    /**
     * data stays the JSON value that the server sent (a JSONObject, a JSONArray, a string, a
     * number or a boolean), or null when it sent none.
     */
    public void parse(JSONObject json) {
        code = json.optInt("code", -1);
        msg = json.optString("msg");
        data = json.isNull("data") ? null : json.opt("data");
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
