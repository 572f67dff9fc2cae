// 替身：闪验 SDK 的带进度 WebView，这里就是普通 WebView（布局 xf_view_login_regulations 中使用）。
package com.chuanglan.shanyan_sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Adds nothing to WebView in this stub.
 */
public class ProgressWebView extends WebView {
    public ProgressWebView(Context context) {
        super(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
