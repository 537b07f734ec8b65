/*
 * Runs a permission flow for recording audio as its own screen and reports back to the caller
 * through setResult and finish. Only request type 8918 starts the flow: it opens a guide screen in
 * YmSdkActivity with request code 1010, and the result code that screen returns decides whether to
 * ask the system for RECORD_AUDIO, finish with RESULT_OK or finish with 200. A denied request
 * shows a second guide screen only when PermissionConstant.isForce is set.
 * PermissionConstant.isFinish is shared state: it is cleared in onCreate and set to true on most
 * finishing paths, but not when the type is not 8918 or the guide returns -300.
 */
package com.elvano.bcore.module.social;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.elvano.bcore.base.BCoreLog;

public class PermissionActivity extends Activity {

    private int requestType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing REQUEST extra falls back to 8986, which takes the else branch below and ends
        // the activity at once with RESULT_OK.
        requestType = getIntent().getIntExtra("REQUEST", 8986);//获取请求类型
        PermissionConstant.isFinish = false;
        if (requestType == 8918) {
            showGuideView(this, 1010);//显示申请引导框
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    //处理权限
    private void dealPermission(int requestType){
        if (requestType == 8918) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.RECORD_AUDIO},8918);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs request code 1010, the code both guide screens are started with, and
        // the guide's result code picks the step; a result code matching none of them, such as
        // RESULT_CANCELED, sets no result and leaves this activity open.
        if(requestCode == 1010 && resultCode == 8918){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.RECORD_AUDIO},8918);
        } else if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            PermissionConstant.isFinish = true;
            finish();
        } else if (requestCode == 1010 && resultCode == 200) {
            setResult(200);
            PermissionConstant.isFinish = true;
            finish();
        } else if (requestCode == 1010 && resultCode == 300) {
            // Result 300 goes through dealPermission, which asks for RECORD_AUDIO only when
            // requestType is 8918, the one type that gets this far.
            dealPermission(requestType);
        } else if (requestCode == 1010 && resultCode == -300) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 8918){//录音权限结果
            BCoreLog.d("是否强制申请 RECORD_AUDIO 权限 = "+PermissionConstant.isForce);
            // An empty grantResults array, as when the request is interrupted, counts as a denial.
            if (grantResults.length> 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BCoreLog.d("已获得 RECORD_AUDIO 权限");
                setResult(200);
                PermissionConstant.isFinish = true;
                finish();
            } else {
                // The forced case shows the insufficient-permission guide, whose result comes back
                // to onActivityResult with code 1010 so the same branches choose the next step;
                // otherwise a denial still finishes with 200, the same code as a grant.
                if(PermissionConstant.isForce) {
                    showPerSDCardTip(this, 1010);//显示权限不足引导框
                }else{
                    setResult(200);
                    PermissionConstant.isFinish = true;
                    finish();
                }
            }
        }
    }

    /**
     * Both guide methods open YmSdkActivity with the name of the model class it builds; CLEAR_TOP
     * reuses an existing YmSdkActivity in the task by closing the activities above it.
     */
    public void showPerSDCardTip(Activity activity, int requestCode) {//显示权限不足引导框
        Intent intent = new Intent(activity, YmSdkActivity.class);
        intent.putExtra(YmSdkActivity.MODEL_NAME, "com.elvano.bcore.module.social.view.PerGuideIIModel");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    public void showGuideView(Activity activity, int requestCode) {//显示申请引导框
        Intent intent = new Intent(activity, YmSdkActivity.class);
        intent.putExtra(YmSdkActivity.MODEL_NAME, "com.elvano.bcore.module.social.view.PerGuideModel");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onDestroy() {
        BCoreLog.d("onDestroy");
        super.onDestroy();
    }
}
