package com.galnera.yd.net;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.galnera.yd.App;
import com.galnera.yd.utils.ErrorResponseException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A form POST whose JSON reply is parsed with Gson into cls. A 200 reply reaches the listener
 * whatever its result; an error reply (HTTP 4xx with {"result":0,"msg":"..."}) reaches the error
 * listener as a VolleyError with that msg as message and an ErrorResponseException as cause.
 */
public class GsonRequest<T> extends Request<T> {
    private static final Gson GSON = new Gson();
    private static final int TIMEOUT_MS = 15000;

    private final Class<T> mClass;
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();
    private final Response.Listener<T> mListener;

    /**
     * @param withCommonParams adds NetUtils.GetCommonMap (login token, app version) to params
     */
    public GsonRequest(String url, int method, Class<T> cls, boolean withCommonParams,
                       Map<String, String> params, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClass = cls;
        mListener = listener;
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    mParams.put(e.getKey(), e.getValue());
                }
            }
        }
        if (withCommonParams) {
            mParams.putAll(NetUtils.GetCommonMap(App.getInstance(), true));
        }
        // Replies are per user and actions are not idempotent: no cache, no resend.
        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = GSON.fromJson(json, mClass);
            if (result == null) {
                return Response.error(new ParseError(response));
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError error) {
        NetworkResponse r = error.networkResponse;
        if (r != null && r.statusCode >= 400 && r.statusCode < 500 && r.data != null) {
            try {
                JsonElement msg = JsonParser.parseString(new String(r.data, StandardCharsets.UTF_8))
                        .getAsJsonObject().get("msg");
                if (msg != null && !msg.isJsonNull()) {
                    String text = msg.getAsString();
                    return new VolleyError(text, new ErrorResponseException(r.statusCode, text));
                }
            } catch (RuntimeException notJson) {
                // not an error reply of the server: keep Volley's error
            }
        }
        return error;
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
