/*
 * Plain mutable bean carrying one payment request's parameters. Every value, including amount, is
 * a String, so no parsing or range check happens here and a caller must convert the amount itself.
 * Fields start null until set.
 */
package com.pelnolio.define.bean;

/**
 * 游戏发起支付的参数，金额单位：分
 */
public class PaymentBean {
    /**
     * Per the class comment the amount is in fen, so "600" means 6.00 yuan; an empty or
     * non-numeric value passes through unchecked.
     */
    private String amount;
    /**
     * Opaque extra text that this class never inspects.
     */
    private String extn;
    private String serverName;
    private String roleName;
    private String roleLevel;
    private String appname;
    private String goodsName;
    private String orderId;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExtn() {
        return extn;
    }

    public void setExtn(String extn) {
        this.extn = extn;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
