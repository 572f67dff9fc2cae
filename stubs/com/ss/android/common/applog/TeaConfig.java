// Stand-in for the Toutiao (ByteDance AppLog) ad-attribution SDK: the settings made by TeaConfigBuilder.
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfig {
    Context context;
    String appName, channel;
    int aid;
}
