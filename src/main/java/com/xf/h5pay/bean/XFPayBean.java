/*
 * Mutable bean for payment input. Every value is a String, so an amount such as "100" (1.00 yuan
 * in fen) is never parsed or range-checked here, and unset fields read null.
 */
package com.xf.h5pay.bean;

/**
 * 游戏传入的支付参数
 */
public class XFPayBean {
    private String amount;  // 金额（分）
    private String extern;  // 拓展字段
    private String goods;   // 充值项名称
    private String appname; // 游戏名

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExtern() {
        return extern;
    }

    public void setExtern(String extern) {
        this.extern = extern;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }
}
