// 替身：闪验一键登录 SDK（com.chuanglan.shanyan_sdk，厂商 AAR，不可得）的自定义控件点击回调，按调用方写成。
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
