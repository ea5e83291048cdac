/*
 * Stand-in for com.sina.weibo.sdk.auth.sso.SsoHandler (Weibo SDK sign-in), which no reachable
 * registry serves. Sign-in is not rebuilt: the app never starts a Weibo authorisation, so a result
 * handed back here finds none pending and is dropped.
 */
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {
    /** To be called from the activity's onActivityResult. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
