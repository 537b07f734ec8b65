package com.elvano.bcore.module.social.view;

import android.content.Intent;
import android.view.View;

import com.elvano.bcore.module.social.YmSdkActivity;

import java.util.Arrays;

/**
 * First guide screen, shown before RECORD_AUDIO is asked for. Agree finishes with 300 and decline
 * with -300. Texts come from PerGuideIIModel's language choice (entries 3 to 5 of CONTENT);
 * back is ignored as there.
 */
public class PerGuideModel extends PerGuideIIModel {

    public PerGuideModel(YmSdkActivity ymSdkActivity, Intent intent) {
        super(ymSdkActivity, intent);
        // Replaces the layout the superclass set with one showing this screen's texts.
        GuideIILayout layout = new GuideIILayout(ymSdkActivity, Arrays.copyOfRange(CONTENT, 3, 6));
        ymSdkActivity.setContentView(layout);
        layout.setExitGameListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSdkActivity.setResult(-300);
                mSdkActivity.finish();
            }
        });
        layout.setDefineListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSdkActivity.setResult(300);
                mSdkActivity.finish();
            }
        });
    }

    /**
     * Does not finish with 200 on a granted permission as PerGuideIIModel does: this screen is
     * only opened while RECORD_AUDIO is missing, and it answers only with 300 or -300.
     */
    @Override
    public void onResume() {
    }
}
