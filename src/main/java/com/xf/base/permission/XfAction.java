package com.xf.base.permission;

public interface XfAction {
    /**
     * 回调函数
     * @param data 返回"已同意权限"表示权限申请成功
     */
    public void onAction(String data);
}
