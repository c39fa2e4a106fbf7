/*
 * Sends one JSON HTTP request and delivers either a parsed response or an error code on the main
 * thread. The constructor copies the shared default headers and works out the response class from
 * the subclass's type argument; send hands run to the NetworkManager pool, and run builds the URL
 * and body, optionally signs the body, performs the call and routes the outcome through success or
 * fail, which post the callbacks to the main looper. cancel only sets a flag that run checks
 * before connecting and again before parsing a good response.
 */
package com.netease.yofun.network.request;

import android.net.Uri;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.yofun.hub.AccountInit;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.HubCode;
import com.netease.yofun.external.Lgs;
import com.netease.yofun.network.NetworkManager;
import com.netease.yofun.network.data.Response;
import com.netease.yofun.util.HmacSigner;
import com.netease.yofun.util.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request<T extends Response> {
    private static final int DEFAULT_CONNECT_TIMEOUT = 5000;
    private static final int DEFAULT_READ_TIMEOUT = 5000;
    public static final String GET = "GET";
    public static final String POST = "POST";

    private final String mUrl;
    private final String mMethod;
    /**
     * Written by cancel on the caller's thread and read by run on a worker thread, hence volatile.
     */
    private volatile boolean mStop;

    private Class<T> mResponseClass;

    protected boolean mSign;
    protected final Map<String, String> mHeader;
    protected Map<String, Object> mContent;
    protected Success<T> mSuccess;
    protected Fail mFail;

    public Request(String url, String method) {
        mStop = false;
        mSign = false;
        // A copy, so the sign header and other per-request headers stay out of NetworkManager's
        // shared map and out of other requests.
        mHeader = new HashMap<>(NetworkManager.getInstance().getHeaders());
        mContent = null;
        mUrl = url;
        mMethod = method;

        // For class XRequest extends Request<UserResponse> this is a ParameterizedType whose first
        // argument is UserResponse.class; a plain new Request(...) has Object as its superclass,
        // so parsing falls back to the base Response class.
        Type genericSuperclass = getClass().getGenericSuperclass();

        if (!(genericSuperclass instanceof ParameterizedType)) {
            mResponseClass = (Class<T>) Response.class;
        } else {
            mResponseClass = ((Class<T>) ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0]);
        }
    }

    @WorkerThread
    private void fail(final int code, final String msg) {
        Lgs.v(mUrl, "fail", code, msg);
        NetworkManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // With no fail callback the error shows as a short toast; message "timeout" with
                // code 3 reads "timeout[错误#3]".
                if (mFail == null) {
                    Toast.makeText(Api.getInstance().getApplication(),
                            String.format(Locale.getDefault(), "%s[错误#%s]", msg, code),
                            Toast.LENGTH_SHORT).show();
                } else {
                    mFail.onFail(code, msg);
                }
            }
        });
    }

    @WorkerThread
    private void success(final T t) {
        Lgs.v(mUrl, "success", t);
        NetworkManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A success with no callback set is dropped without notice.
                if (mSuccess != null) {
                    mSuccess.onSuccess(t);
                }
            }
        });
    }

    public T test() {
        return null;
    }

    public void cancel() {
        mStop = true;
    }

    @UiThread
    public Request send() {
        // Returns at once; the outcome arrives later through the callbacks on the main thread.
        NetworkManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                Request.this.run();
            }
        });
        return this;
    }

    // should be in worker thread
    @WorkerThread
    public void run() {
        // A request cancelled before its worker starts fails with the cancel code and opens no
        // connection.
        if (mStop) {
            fail(HubCode.EC_USER_CANCEL, "");
            return;
        }

        HttpURLConnection connection = null;
        BufferedReader in = null;

        try {
            String url = mUrl;

            // For GET each content entry becomes a query parameter via String.valueOf, so
            // {"page":2} turns .../list into .../list?page=2.
            if (GET.equals(mMethod) && mContent != null && !mContent.isEmpty()) {
                Uri.Builder builder = Uri.parse(mUrl).buildUpon();

                for (String key : mContent.keySet()) {
                    builder.appendQueryParameter(key, String.valueOf(mContent.get(key)));
                }

                url = builder.build().toString();
            }

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(mMethod);
            connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
            connection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);

            // The JSON body is built for every method, so a GET is signed over the same JSON a
            // POST would send; only POST writes it.
            JSONObject jsonObject = new JSONObject();

            if (mContent != null) {
                for (String key : mContent.keySet()) {
                    Object o = mContent.get(key);
                    // Numbers, char sequences, maps, lists and org.json objects are accepted;
                    // anything else, including Boolean or a null value, throws
                    // IllegalArgumentException, which the generic catch reports as no-network with
                    // that message.
                    if (o instanceof Number || o instanceof CharSequence) {
                        jsonObject.put(key, o);
                    } else if (o instanceof Map) {
                        jsonObject.put(key, new JSONObject((Map) o));
                    } else if (o instanceof List) {
                        jsonObject.put(key, new JSONArray((List) o));
                    } else if (o instanceof JSONObject || o instanceof JSONArray) {
                        jsonObject.put(key, o);
                    } else {
                        throw new IllegalArgumentException("illegal request content");
                    }
                }
            }

            // Null content signs and sends an empty string, while an empty map gives "{}".
            String content = mContent != null ? jsonObject.toString() : "";

            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Accept","application/json");
            // The signature is computed after the body is final, over the same string a POST
            // writes.
            if (mSign) {
                mHeader.put("X-Param-sign", HmacSigner.sign(NetworkManager.getInstance().getSignKey(), content));
            }

            for (String h : mHeader.keySet()) {
                connection.setRequestProperty(h, mHeader.get(h));
            }

            // The body is written only for POST with non-empty content.
            if (POST.equals(mMethod) && !TextUtils.isEmpty(content)) {
                OutputStream os = connection.getOutputStream();
                os.write(content.getBytes("UTF-8"));
                os.flush();
                os.close();
            }

            Lgs.v(mUrl, mHeader, content);

            int code = connection.getResponseCode();
            Lgs.v(mUrl, "responseCode", code);

            // Codes from 200 through 399 read the input stream; any other code reads the error
            // stream.
            if (code >= 200 && code < 400) {
                in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                StringBuilder responseBuilder = new StringBuilder();

                String line;
                while ((line = in.readLine()) != null) {
                    responseBuilder.append(line);
                }
                String response = responseBuilder.toString();

                Lgs.v(mUrl, "response", response);

                // A cancel that arrives during the network call is honoured here: the body has
                // been read but is not parsed.
                if (!mStop) {
                    T t = JsonParser.fromJson(response, mResponseClass);

                    // A null from the parser, meaning the body could not be mapped to the response
                    // class, becomes an unknown-code failure.
                    if (t != null) {
                        success(t);
                    } else {
                        Lgs.e(mUrl, "INVALID RESPONSE");
                        fail(HubCode.EC_UNKONW, "");
                    }
                } else {
                    fail(HubCode.EC_USER_CANCEL, "");
                }
            } else {
                in = new BufferedReader(new InputStreamReader(connection.getErrorStream()));

                StringBuilder responseBuilder = new StringBuilder();

                String line;
                while ((line = in.readLine()) != null) {
                    responseBuilder.append(line);
                }
                String response = responseBuilder.toString();

                Lgs.v(mUrl, "response", response);

                // Error bodies are parsed as JSON; a non-JSON body throws JSONException and ends
                // as no-network with an empty message.
                JSONObject responseObject = new JSONObject(response);
                // A body without "code" falls back to 400, which lands in the default branch as
                // no-network.
                int errorCode = responseObject.optInt("code", 400);
                String errorMsg = responseObject.optString("msg", connection.getResponseMessage());
                int error;
                // For example, body {"code":4003,"msg":"closed"} fails with EC_CHANNEL_CLOSE and
                // "closed"; a body without "msg" uses the HTTP reason phrase instead.
                switch (errorCode) {
                    case 5001:
                    case 5006:
                        error = HubCode.EC_UNKONW;
                        break;
                    case 4002:
                    case 4003:
                    case 4004:
                        error = HubCode.EC_CHANNEL_CLOSE;
                        break;
                    case 1008:
                        // Shared device init data is cleared before this failure is reported.
                        AccountInit.DeviceInitializer.clearInitData();
                        error = HubCode.EC_UNKONW;
                        break;
                    default:
                        error = HubCode.EC_NO_NETWORK;
                        break;
                }
                fail(error, errorMsg);
            }
        } catch (JSONException e) {
            Lgs.e(e);
            fail(HubCode.EC_NO_NETWORK, "");
        } catch (Exception e) {
            Lgs.e(e);
            fail(HubCode.EC_NO_NETWORK, e.getMessage());
        } finally {
            // Runs on every path, including cancel and failure; close errors are ignored because
            // the outcome has already been posted.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
