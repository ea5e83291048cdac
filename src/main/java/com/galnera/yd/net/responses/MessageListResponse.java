package com.galnera.yd.net.responses;

import com.galnera.yd.net.model.Message;

/** member system_msg: one page of messages */
public class MessageListResponse extends BaseResponse {
    public Message[] data = new Message[0];
    public int page;
    public int max_page;
}
