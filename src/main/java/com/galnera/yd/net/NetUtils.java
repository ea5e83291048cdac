/*
 * Builds a multipart/form-data POST in memory from text fields and JPEG-compressed bitmaps, sends
 * it to the URL after NetworkHelper.rewriteUrl, and returns the reply text. The constructor merges
 * the caller's fields with the common ones, setImageEntities queues bitmaps, and uploadMultiPart
 * reads both maps to write the body. Images must be added before uploadMultiPart runs.
 */
package com.galnera.yd.net;

import android.content.Context;
import android.graphics.Bitmap;

import com.galnera.yd.BuildConfig;
import com.galnera.yd.R;
import com.galnera.yd.utils.LogUtils;
import com.galnera.yd.utils.NetUtil;
import com.galnera.yd.utils.Settings;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields every request carries, and the multipart/form-data upload of a post with photos.
 */
public class NetUtils {
    /**
     * Multipart delimiters and headers end lines with CRLF.
     */
    private static final String CRLF = "\r\n";

    private final Context mContext;
    private final String mUrl;
    /**
     * Insertion order sets the order of the parts; putting an existing key replaces its value but
     * keeps its place.
     */
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();
    private final Map<String, Bitmap> mImages = new LinkedHashMap<String, Bitmap>();

    /**
     * The common fields: token (only when logged in and withToken) and the app version.
     */
    public static Map<String, String> GetCommonMap(Context context, boolean withToken) {
        // If withToken is false or no one is logged in, only version is set.
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (withToken && Settings.isLoggedIn()) {
            map.put("token", Settings.getToken());
        }
        map.put("version", BuildConfig.VERSION_NAME);
        return map;
    }

    public NetUtils(Context context, Map<String, String> params, String url) {
        mContext = context.getApplicationContext();
        mUrl = url;
        if (params != null) {
            mParams.putAll(params);
        }
        // The common fields go in after the caller's, so a caller's token or version key is
        // overwritten.
        mParams.putAll(GetCommonMap(mContext, true));
    }

    /** Adds a JPEG part named key. */
    public void setImageEntities(String key, Bitmap bitmap) {
        // The bitmap is only read when uploadMultiPart runs, so it must still be usable then.
        mImages.put(key, bitmap);
    }

    /**
     * POSTs the fields and images as multipart/form-data (blocking: call it off the main thread)
     * and returns the reply body. When no reply could be had it returns
     * {"result":0,"msg":"..."} with the failure text.
     */
    public String uploadMultiPart() {
        // The same boundary must appear in the Content-Type header and in every delimiter, for
        // example "----yd12345".
        String boundary = "----yd" + System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (Map.Entry<String, String> e : mParams.entrySet()) {
                // A null value sends no part at all.
                if (e.getValue() == null) {
                    continue;
                }
                write(body, "--" + boundary + CRLF + "Content-Disposition: form-data; name=\""
                        + e.getKey() + "\"" + CRLF + CRLF + e.getValue() + CRLF);
            }
            for (Map.Entry<String, Bitmap> e : mImages.entrySet()) {
                // The filename is the key plus ".jpg", so key "pic" is sent as "pic.jpg".
                write(body, "--" + boundary + CRLF + "Content-Disposition: form-data; name=\""
                        + e.getKey() + "\"; filename=\"" + e.getKey() + ".jpg\"" + CRLF
                        + "Content-Type: image/jpeg" + CRLF + CRLF);
                // JPEG at quality 90, written straight into the body buffer.
                e.getValue().compress(Bitmap.CompressFormat.JPEG, 90, body);
                write(body, CRLF);
            }
            // The closing delimiter ends with "--".
            write(body, "--" + boundary + "--" + CRLF);

            conn = (HttpURLConnection) new URL(NetworkHelper.rewriteUrl(mUrl)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The whole body is built before this point, so the exact length is known and the
            // request is sent with that Content-Length.
            conn.setFixedLengthStreamingMode(body.size());
            OutputStream out = conn.getOutputStream();
            body.writeTo(out);
            out.close();

            int code = conn.getResponseCode();
            // For a 4xx or 5xx reply the error body is returned as well, so callers must check
            // result in the JSON.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                return failure(R.string.generic_failure);
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The loop stops when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                reply.write(buf, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.i("NetUtils", "upload failed: " + e);
            // Shows generic_check when no network is connected and generic_failure otherwise.
            return failure(NetUtil.checkNet(mContext) ? R.string.generic_failure : R.string.generic_check);
        } finally {
            // Runs on every path, including the early return.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void write(ByteArrayOutputStream out, String s) {
        // Field names and values are sent as UTF-8 bytes.
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.write(b, 0, b.length);
    }

    /**
     * The failure has the same shape as BaseResponse, so isSuccess() is false when it is parsed.
     */
    private String failure(int msgRes) {
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        o.addProperty("msg", mContext.getString(msgRes));
        return o.toString();
    }
}
