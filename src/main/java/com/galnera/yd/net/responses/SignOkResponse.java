package com.galnera.yd.net.responses;

/** action sign_in (tomorrow_val, credits) and credits_view (content, HTML). */
public class SignOkResponse extends BaseResponse {
    public int tomorrow_val;
    public Credits[] credits = new Credits[0];
    public String content;

    /** One credit given by the sign-in: num plus extra_val, remark says why. */
    public static class Credits {
        public String remark;
        public int num;
        public int extra_val;
    }
}
