/*
 * Plain holder for one message entry, a type string and its text, kept in Info's gmccMsg list.
 */
package com.xf.login.bean;

public class GmccInfo {

    private String type;
    private String msgContext;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsgContext() {
        return msgContext;
    }

    public void setMsgContext(String msgContext) {
        this.msgContext = msgContext;
    }
}
