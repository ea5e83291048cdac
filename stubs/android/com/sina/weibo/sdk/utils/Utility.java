/*
 * Stand-in for com.sina.weibo.sdk.utils.Utility (Weibo SDK), which no reachable registry serves:
 * the id maker for share objects.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
