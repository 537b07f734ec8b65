// Stand-in for the SuperSDK host's platform data (the host is not here): what the host knows about the app, for stats.
package com.supersdk.bcore.platform.internal;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;

public class PlatformData {
    private static final PlatformData INSTANCE = new PlatformData();
    private Context context;

    public static PlatformData getInstance() {
        return INSTANCE;
    }

    /** Called by the SuperSDK stand-in when it loads the settings. */
    public void attach(Context context) {
        this.context = context;
    }

    public HashMap<String, String> getStatsData() {
        HashMap<String, String> data = new HashMap<>();
        if (context != null) {
            data.put("package", context.getPackageName());
        }
        data.put("sdk_level", String.valueOf(Build.VERSION.SDK_INT));
        return data;
    }
}
