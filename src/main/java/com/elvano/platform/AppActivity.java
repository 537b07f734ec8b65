/*
 * Cocos2d-x game activity whose onCreate hands itself to Platform, while its other callbacks
 * forward resume, pause, activity results and destroy to SuperSDK after the engine's own handling.
 */
package com.elvano.platform;

import android.content.Intent;
import android.os.Bundle;

import com.supersdk.openapi.SuperSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game activity: starts the platform bridge and hands its lifecycle to every module.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Platform.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SuperSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SuperSDK.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SuperSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // SuperSDK is told before super.onDestroy, so modules clean up while the activity is not
        // yet destroyed.
        SuperSDK.onDestroy();
        super.onDestroy();
    }
}
