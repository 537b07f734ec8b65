// Stand-in for the SuperSDK host's Application (the host is not here): reads the settings and
// hands each module its config.
package com.supersdk.openapi;

import android.app.Application;
import android.content.Context;

public class SuperSdkApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SuperSDK.load(this, base);
    }
}
