package com.xf.antiaddiction.xfInterface;

public interface XFCertOpenCallBack {
    /**
     * @param isCheckOK 验证结果
     * @param code 结果码
     */
    public void execute(boolean isCheckOK, int code);
}
