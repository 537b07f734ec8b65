/*
 * Hosts a screen whose behaviour comes from a BaseModel class named in the launching Intent, as
 * the permission guide screens use it. onCreate makes the window title-less and transparent, hides
 * the keyboard on touches of the decor view, builds the model by reflection and then passes
 * onCreate to it. Each later lifecycle, result and permission callback is forwarded to that same
 * model. If the model could not be built, mBaseModel stays null, every forward is skipped and the
 * activity is a bare transparent window.
 */
package com.elvano.bcore.module.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elvano.bcore.module.social.util.Tools;
import com.elvano.bcore.module.social.view.BaseModel;

import java.lang.reflect.InvocationTargetException;

public class YmSdkActivity extends Activity {
    public static final String MODEL_NAME = "model";
    /**
     * Set once in initModelAndView; null when the Intent is null or one of the caught reflection
     * errors occurs, which is why each forward checks it.
     */
    private BaseModel mBaseModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置无title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //初始隐藏键盘，弹出键盘时调整布局大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Handles touches that no child view takes: the keyboard is hidden and returning true
        // consumes the event, so tapping outside an input field closes the keyboard.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Tools.hideKeyboard(YmSdkActivity.this);
                return true;
            }
        });
        initModelAndView();
        if (mBaseModel != null) {
            mBaseModel.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mBaseModel != null) {
            mBaseModel.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBaseModel != null) {
            mBaseModel.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBaseModel != null) {
            mBaseModel.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mBaseModel != null) {
            mBaseModel.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden first, and unlike the other callbacks the model's onDestroy runs
        // after super.
        Tools.hideKeyboard(this);
        super.onDestroy();
        if (mBaseModel != null) {
            mBaseModel.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mBaseModel != null) {
            mBaseModel.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mBaseModel != null) {
            mBaseModel.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * super is not called, so the model alone handles permission results delivered to this
     * activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mBaseModel != null) {
            mBaseModel.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void initModelAndView() {
        Intent intent = getIntent();
        if (intent != null) {
            String modelName = intent.getStringExtra(MODEL_NAME);
            try {
                // The named class must extend BaseModel and declare a public constructor taking
                // (YmSdkActivity, Intent), since getConstructor only finds public constructors.
                mBaseModel = (BaseModel) Class.forName(modelName).getConstructor(YmSdkActivity.class, Intent.class).newInstance(this, intent);
            } catch (ClassNotFoundException e) {
                // Each reflection failure is only printed, so mBaseModel stays null and the
                // activity still opens.
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The model's return value decides: true lets the default back handling finish the
        // activity, false keeps it open; with no model, back works as usual.
        if (mBaseModel == null || mBaseModel.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
