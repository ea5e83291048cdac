package com.galnera.yd.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.galnera.yd.App;

/**
 * The app's one Volley queue. Its HurlStack rewrites every URL through {@link #rewriteUrl}.
 */
public class NetworkHelper {
    /** System property naming the API server, e.g. http://127.0.0.1:8089 */
    public static final String API_BASE_PROPERTY = "yd.api.base";

    private static NetworkHelper sInstance;
    private final RequestQueue mQueue;

    private NetworkHelper() {
        mQueue = Volley.newRequestQueue(App.getInstance(), new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String url) {
                return NetworkHelper.rewriteUrl(url);
            }
        }));
    }

    public static synchronized NetworkHelper getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkHelper();
        }
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return mQueue;
    }

    public <T> Request<T> addToRequestQueue(Request<T> request) {
        return mQueue.add(request);
    }

    /**
     * With the system property yd.api.base set, replaces the scheme and host (and port) of url by
     * it, keeping path and query; unset, returns url as it is.
     */
    public static String rewriteUrl(String url) {
        String base = System.getProperty(API_BASE_PROPERTY);
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int path = url.indexOf('/', schemeEnd + 3);
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return path < 0 ? base : base + url.substring(path);
    }
}
