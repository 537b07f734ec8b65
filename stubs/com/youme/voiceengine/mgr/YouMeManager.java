// Stand-in for the YouMe voice SDK (not served here): the manager that is handed the app's Context.
package com.youme.voiceengine.mgr;

import android.content.Context;

public class YouMeManager {
    static Context context;

    public static void Init(Context context) {
        YouMeManager.context = context;
    }
}
