/*
 * Callback contract through which callers receive anti-addiction status as an AntiAddictionBean.
 */
package com.xf.antiaddiction.xfInterface;

import com.xf.antiaddiction.bean.AntiAddictionBean;

public interface XFAntiAddictionCallBack {
    /**
     * @param antiAddictionBean 防沉迷状态信息
     */
    public void execute(AntiAddictionBean antiAddictionBean);
}
