package com.galnera.yd.net.responses;

import com.google.gson.Gson;

/**
 * Every reply: {"result":1,"msg":"",...}. result 1 is success; msg is the server's message.
 */
public class BaseResponse {
    public int result;
    public String msg;

    public boolean isSuccess() {
        return result == 1;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
