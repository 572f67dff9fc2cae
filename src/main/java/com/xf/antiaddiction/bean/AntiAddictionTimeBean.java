/*
 * Parsed remaining-playtime reply: a code plus a nested DataBean whose timeLeft is in minutes.
 * getData returns null until setData is called, so check it before calling getTimeLeft; timeLeft
 * itself defaults to 0.
 */
package com.xf.antiaddiction.bean;

/**
 * 剩余游戏时长 {"code":1,"data":{"timeLeft":分钟}}
 */
public class AntiAddictionTimeBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int timeLeft;

        public int getTimeLeft() {
            return timeLeft;
        }

        public void setTimeLeft(int timeLeft) {
            this.timeLeft = timeLeft;
        }
    }
}
