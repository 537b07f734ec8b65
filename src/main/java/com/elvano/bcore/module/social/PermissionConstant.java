package com.elvano.bcore.module.social;

/**
 * Shared state of the record-audio permission flow in PermissionActivity.
 */
public class PermissionConstant {
    /** Set true when PermissionActivity ends with 200, or with RESULT_OK after the guide. */
    public static boolean isFinish;
    /** Forced asking: a denial opens the PerGuideIIModel guide instead of finishing. */
    public static boolean isForce = true;
}
