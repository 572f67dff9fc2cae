/*
 * Holds one parsed check result. code is an int that defaults to 0, so an unset bean does not
 * match the allow value 1.
 */
package com.xf.antiaddiction.bean;

/**
 * 防沉迷登录/支付检测结果 {"code":1,"message":""}，code 1 = 允许
 */
public class AntiAddictionBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // A null message prints as 'null' inside the quotes.
        return "AntiAddictionBean{code=" + code + ", message='" + message + "'}";
    }
}
