// Stands in for androidx.core.app.ActivityCompat (AndroidX core), which is not served in this build.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    /** Hands the request on to the platform's Activity.requestPermissions (API 23 and up). */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
