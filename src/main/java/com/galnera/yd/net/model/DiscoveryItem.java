package com.galnera.yd.net.model;

import com.galnera.yd.R;
import com.google.gson.Gson;

/**
 * The shared item of the discover feeds, the banners, the article detail (discover contents), the
 * massive-test topic (topic topic_content_v1, user_topic) and the credits log (credits_log).
 * toString() gives its JSON.
 * <p>
 * Topic state codes:
 * status (the topic): 0 not started, 1 enrolling, 2 enrolment over.
 * user_status (the logged-in user): 1 enrolled, 2 won, 3 not enrolled (also when logged out).
 * apply_status (the user's application): 0 none, 1 under review, 2 passed (won), 3 rejected
 * (a rejected user cannot enrol again).
 */
public class DiscoveryItem {
    public int id;
    public String title;
    public String description;
    public String image;
    /** HTML body of an article or topic */
    public String content;
    public String share_url;
    /** author */
    public int user_id;
    public String name;
    public String avatar;
    /** seconds since 1970 */
    public long create_time;
    public int like_num;
    /** 1 when the logged-in user likes it */
    public int like_status;
    public int comment_num;

    /** banner / feed target: item_type doc, topic, special or other; catid 2 marks an event doc */
    public String item_type;
    public int item_id;
    public int catid;

    /** massive-test topic */
    public String[] images;
    public int member_max;
    public String price;
    public int member_num;
    /** seconds since 1970 */
    public long enroll_end_time;
    public String buy_link;
    public int status;
    public int user_status;
    public int apply_status;
    public User[] enroll_data;

    /** credits log entry: credits_type add or other (spent) */
    public String message;
    public int value;
    public String credits_type;

    public boolean liked() {
        return like_status == 1;
    }

    /** True when the logged-in user may enrol now. */
    private boolean canEnroll() {
        return user_status == 3 && status == 1 && apply_status != 3;
    }

    public int getEnrollButtonBg() {
        return canEnroll() ? R.drawable.enroll_open_bg : R.drawable.cannot_register_bg;
    }

    /** Text of the enrol button. */
    public String getEnrollStatusPrompt2() {
        if (user_status == 2 || apply_status == 2) {
            return "已中选";
        }
        if (user_status == 1) {
            return "已报名";
        }
        if (apply_status == 3) {
            return "未通过";
        }
        if (status == 0) {
            return "即将开始";
        }
        return status == 1 ? "立即报名" : "报名结束";
    }

    public int getEnrollStatusColor2() {
        return canEnroll() ? R.color.white : R.color.gray4;
    }

    /** State of the user's application, shown in the "my tests" lists. */
    public String getApplyStatusString() {
        switch (apply_status) {
            case 1:
                return "审核中";
            case 2:
                return "已中选";
            case 3:
                return "未通过";
            default:
                return status == 1 ? "报名中" : status == 0 ? "未开始" : "已结束";
        }
    }

    public int getApplyStatusColor() {
        switch (apply_status) {
            case 2:
                return R.color.green;
            case 3:
                return R.color.gray4;
            default:
                return R.color.gray3;
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
