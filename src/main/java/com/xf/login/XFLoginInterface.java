package com.xf.login;

public interface XFLoginInterface {
    void OnLoginSuccess(int code, String token, String uid, String username);
    void GetUserInfo(int status, String img, String name);
}
