package com.xf.antiaddiction.xfInterface;

public interface XFCertOpenCallBack {
    /**
     * @param isOpen 防沉迷是否开启
     * @param age 用户年龄
     */
    public void execute(boolean isOpen, int age);
}
