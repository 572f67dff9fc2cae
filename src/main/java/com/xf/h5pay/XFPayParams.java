/*
 * Mutable holder for one payment's goods name, amount, order id, extension field and app name.
 * XFPayDirector fills it and reads the order id back when it reports a result.
 */
package com.xf.h5pay;

import android.text.TextUtils;

public class XFPayParams {
    
    private String mGoods;//充值项目
    private String mAmount;//充值金额
    private String mOrderid;
    private String mExtern;//拓展字段
    private String mAppName;//app名称

    public void setGoods(String Goods) {
        mGoods = Goods;
    }

    public void setAmount(String Amount) {
        mAmount = Amount;
    }

    public void setOrderid(String Orderid) {
        mOrderid = Orderid;
    }

    public void setExtern(String Extern) {
        // A null or empty value is stored as "nil", so getExtern never returns null or "" once
        // this setter has run.
        mExtern = TextUtils.isEmpty(Extern) ? "nil" : Extern;
    }
    
    public void setAppName(String AppName) {
        mAppName = AppName;
    }




    public String getGoods() {
        return mGoods;
    }

    public String getAmount() {
        return mAmount;
    }

    public String getOrderid() {
        return mOrderid;
    }

    public String getExtern() {
        return mExtern;
    }




    public String getAppName() {
        return mAppName;
    }
}
