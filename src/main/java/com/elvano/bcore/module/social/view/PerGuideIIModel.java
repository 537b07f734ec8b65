/*
 * Shows a localized guide screen for the record-audio permission and reports the outcome to the
 * hosting activity through result codes. The constructor picks a string table from the device
 * locale before it builds the layout. One button closes with RESULT_OK. The other either closes
 * with code 8918 or opens the app's system settings page. On API 23 and later, resuming with the
 * permission granted closes the screen with code 200.
 */
package com.elvano.bcore.module.social.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.social.Constants;
import com.elvano.bcore.module.social.YmSdkActivity;
import com.elvano.bcore.module.social.util.Tools;

import java.util.Locale;

public class PerGuideIIModel extends BaseModel {
    private String TAG = PerGuideIIModel.class.getName();

    private String mLanguage;
    private String mCountry;

    /**
     * loadLanguage sets this to one row of Constants.LANGUAGE_CONTENT; it is null until then.
     */
    protected String[] CONTENT;

    private GuideIILayout layout;

    public PerGuideIIModel(YmSdkActivity ymSdkActivity, Intent intent) {
        mSdkActivity = ymSdkActivity;
        // Order matters: CONTENT is still null here, and the layout built on the next line needs
        // it filled.
        loadLanguage();
        layout = new GuideIILayout(ymSdkActivity, CONTENT);
        ymSdkActivity.setContentView(layout);
        layout.setExitGameListener(mExitGameListener);
        layout.setDefineListener(mDefineListener);
    }

    View.OnClickListener mExitGameListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSdkActivity.setResult(Activity.RESULT_OK);
            mSdkActivity.finish();
        }
    };

    View.OnClickListener mDefineListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When Tools.checkShow returns true, the activity closes with code 8918. Otherwise the
            // user is sent to this package's app-details settings page, and onResume handles the
            // return.
            if (Tools.checkShow(mSdkActivity, Manifest.permission.RECORD_AUDIO)) {
                mSdkActivity.setResult(8918);
                mSdkActivity.finish();
            } else {
                Intent localIntent = new Intent();
                try {
                    localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", mSdkActivity.getPackageName(), null);
                    localIntent.setData(uri);
                    mSdkActivity.startActivity(localIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Foreign builds start from en_tw and replace each part with the lowercased locale language
     * and country when present. Chinese display-name markers can then force cn or tw. Other builds
     * use zh_cn.
     */
    private void loadLanguage() {
        if (BCoreUrls.getInstance().isForeign()) { // 海外游戏
            mLanguage = "en";
            mCountry = "tw";

            Resources resources = mSdkActivity.getResources();
            Configuration config = resources.getConfiguration();
            Locale locale = config.locale;

            String language = locale.getLanguage();
            if (!TextUtils.isEmpty(language)) {
                mLanguage = language.toLowerCase();
            }

            String country = locale.getCountry();
            if (!TextUtils.isEmpty(country)) {
                mCountry = country.toLowerCase();
            }

            // 判断中文繁体简体
            if (!TextUtils.isEmpty(locale.getDisplayName()) && locale.getDisplayName().contains("中文")) {
                // Inside a Chinese display name, a mention of China picks cn and anything else
                // picks tw. The Simplified and Traditional checks below then override that choice.
                if (locale.getDisplayName().contains("中国")) {
                    mCountry = "cn";
                } else {
                    mCountry = "tw";
                }
            }
            // getDisplayName renders in the default locale, so these Chinese markers match only
            // when that locale shows names in Chinese.
            if (!TextUtils.isEmpty(locale.getDisplayName()) && locale.getDisplayName().contains("简体中文")) {
                mCountry = "cn";
            }
            if (!TextUtils.isEmpty(locale.getDisplayName()) && locale.getDisplayName().contains("繁體中文")) {
                mCountry = "tw";
            }
        } else {
            mLanguage = "zh";
            mCountry = "cn";
        }


        BCoreLog.d("是否为海外游戏: " + BCoreUrls.getInstance().isForeign());
        BCoreLog.d("游密语言: " + mLanguage + "_" + mCountry);
        int index = -1;
        // Lookup order is the exact "language_country" code, then the bare language, then index 0.
        // For example, fr_ca falls back to "fr" if that entry exists, otherwise to the first
        // table.
        for (int i = 0; i < Constants.LANGUAGE_CODE.length; i++) {
            if (Constants.LANGUAGE_CODE[i].equals(mLanguage + "_" + mCountry)) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            for (int i = 0; i < Constants.LANGUAGE_CODE.length; i++) {
                if (Constants.LANGUAGE_CODE[i].equals(mLanguage)) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                index = 0;
                CONTENT = Constants.LANGUAGE_CONTENT[0];
            } else {
                CONTENT = Constants.LANGUAGE_CONTENT[index];
            }
        } else {
            CONTENT = Constants.LANGUAGE_CONTENT[index];
        }

        BCoreLog.d("index: " + index + " ,CONTENT: " + CONTENT.toString());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Returning from the settings page with RECORD_AUDIO granted ends the screen with result
        // 200. Below API 23 this step does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mSdkActivity != null) {
            if (mSdkActivity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                mSdkActivity.setResult(200);
                mSdkActivity.finish();

            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}
