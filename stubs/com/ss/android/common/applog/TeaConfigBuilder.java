// Stand-in for the Toutiao (ByteDance AppLog) ad-attribution SDK: keeps the settings it is given.
package com.ss.android.common.applog;

import android.content.Context;

/**
 * Setters only store values; TeaAgent.init reads name, channel and aid but never the context.
 */
public class TeaConfigBuilder {
    private final TeaConfig config = new TeaConfig();

    public static TeaConfigBuilder create(Context context) {
        TeaConfigBuilder builder = new TeaConfigBuilder();
        builder.config.context = context;
        return builder;
    }

    public TeaConfigBuilder setAppName(String appName) {
        config.appName = appName;
        return this;
    }

    public TeaConfigBuilder setChannel(String channel) {
        config.channel = channel;
        return this;
    }

    public TeaConfigBuilder setAid(int aid) {
        config.aid = aid;
        return this;
    }

    public TeaConfig createTeaConfig() {
        return config;
    }
}
