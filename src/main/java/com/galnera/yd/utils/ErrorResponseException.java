package com.galnera.yd.utils;

/**
 * Cause of the VolleyError that GsonRequest delivers for an error reply of the server (HTTP 4xx
 * with {"result":0,"msg":"..."}); its message is the server's msg.
 */
public class ErrorResponseException extends Exception {
    public final int statusCode;

    public ErrorResponseException(int statusCode, String msg) {
        super(msg);
        this.statusCode = statusCode;
    }
}
