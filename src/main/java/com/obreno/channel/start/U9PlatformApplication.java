/*
 * Application subclass that turns on U9PfLog logging as early as possible and logs each of the two
 * startup callbacks.
 */
package com.obreno.channel.start;

import android.app.Application;
import android.content.Context;

import com.obreno.platform.tools.U9PfLog;

public class U9PlatformApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Android calls attachBaseContext before onCreate, so logging is enabled before both
        // startup messages.
        U9PfLog.openLog();

        U9PfLog.log("U9PlatformApplication", "attachBaseContext");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        U9PfLog.log("U9PlatformApplication", "onCreate");
    }
}
