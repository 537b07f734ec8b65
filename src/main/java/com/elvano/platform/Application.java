/*
 * Application subclass that keeps the SDK base class's startup work. It calls super first in both
 * hooks, then logs each stage.
 */
package com.elvano.platform;

import android.content.Context;

import com.supersdk.openapi.SuperSdkApplication;
import com.elvano.bcore.base.BCoreLog;

public class Application extends SuperSdkApplication {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		BCoreLog.i("attachBaseContext");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		BCoreLog.i("application onCreate");
	}

}
