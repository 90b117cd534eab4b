/*
 * Stand-in for the com.ss.android applog SDK's TeaConfig (not served by any registry): the
 * settings TeaConfigBuilder made, handed to TeaAgent.init.
 */
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfig {

    final Context context;
    final String appName;
    final String channel;
    final int aid;

    TeaConfig(Context context, String appName, String channel, int aid) {
        this.context = context;
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }

    @Override
    public String toString() {
        return appName + ", " + channel + ", " + aid;
    }
}
