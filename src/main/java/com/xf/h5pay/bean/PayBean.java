/*
 * Extends LoginBean with an order id and a weixin value, both Strings that stay null until set.
 */
package com.xf.h5pay.bean;

import com.xf.login.bean.LoginBean;

public class PayBean extends LoginBean {

    private String orderid;
    private String weixin;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }
}
