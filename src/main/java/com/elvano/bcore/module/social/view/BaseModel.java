package com.elvano.bcore.module.social.view;

import android.content.Intent;
import android.os.Bundle;

import com.elvano.bcore.module.social.YmSdkActivity;

/**
 * Content and behaviour of a YmSdkActivity screen. The activity forwards its lifecycle, result,
 * permission and back events here; all are empty until a screen overrides them.
 */
public abstract class BaseModel {
    protected YmSdkActivity mSdkActivity;

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** Returns true to let the activity handle back as usual, false to ignore it. */
    public boolean onBackPressed() {
        return true;
    }
}
