/*
 * Mutable holder for one user's login and order values, each a private field with a plain getter
 * and setter. Nothing is validated or derived, so every String field reads null and sdkId reads 0
 * until it is set.
 */
package com.pelnolio.define;

/**
 * 当前在线用户（渠道登录与混服登录后的信息）
 */
public class OnlineUser {
    private String userId;
    private String token;
    /**
     * This is the only numeric field, and its default of 0 cannot be told apart from an explicit
     * setSdkId(0).
     */
    private int sdkId;
    private String orderId;
    /**
     * The amount is kept as text with no unit or format enforced, so the setter's string is
     * returned unchanged, including null or "".
     */
    private String money;
    private String roleLv;
    private String cert;
    private String name;
    private String age;
    /**
     * code and msg are plain strings; unlike AntiAddictionBean, the code here is text and is not
     * an int.
     */
    private String code;
    private String msg;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getSdkId() {
        return sdkId;
    }

    public void setSdkId(int sdkId) {
        this.sdkId = sdkId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRoleLv() {
        return roleLv;
    }

    public void setRoleLv(String roleLv) {
        this.roleLv = roleLv;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
