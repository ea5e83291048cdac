/*
 * Stand-in for com.tencent.tauth.IUiListener (QQ open SDK), which no reachable registry serves:
 * the result callback of a QQ share.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
