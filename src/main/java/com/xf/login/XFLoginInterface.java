/*
 * Callbacks a caller implements to receive login results and user details.
 */
package com.xf.login;

public interface XFLoginInterface {
    void OnLoginSuccess(int code, String message, String token, String openId);
    void GetUserInfo(int code, String name, String age);
}
