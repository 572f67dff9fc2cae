/*
 * The switch value stays text, so only the exact string "1" matches the on state; it is null until
 * set.
 */
package com.xf.antiaddiction.bean;

/**
 * 防沉迷开关 {"data":"1"}，"1" = 开启
 */
public class CertOpenBean {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
