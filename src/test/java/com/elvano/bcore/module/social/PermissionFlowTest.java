/*
 * Robolectric tests of the record-audio permission flow. PermissionActivity with REQUEST 8918
 * opens PerGuideModel in YmSdkActivity under request 1010. Agree (300) makes it request
 * RECORD_AUDIO; decline (-300) ends it with RESULT_OK; a grant ends it with 200. A denial opens
 * PerGuideIIModel, whose define asks again or opens the settings page. The guide's result is
 * handed back to PermissionActivity by hand.
 */
package com.elvano.bcore.module.social;

import static org.junit.Assert.*;
import static android.app.Activity.RESULT_OK;
import static android.content.pm.PackageManager.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.social.view.BottomRoundCorner;

import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {
    private static final String MIC = Manifest.permission.RECORD_AUDIO;
    private static final String[] MICS = {MIC};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // foreign is a shared singleton flag; clearing it makes each test show the zh_cn texts
        // unless it sets foreign itself.
        BCoreUrls.getInstance().setForeign(false);
    }

    private PermissionActivity start(Integer request) {
        Intent i = new Intent(app, PermissionActivity.class);
        // A null request leaves the extra out entirely, which is the missing case one test checks.
        if (request != null) i.putExtra("REQUEST", (int) request);
        // setup runs create, start and resume, so the activity has already started its first guide
        // or finished.
        return Robolectric.buildActivity(PermissionActivity.class, i).setup().get();
    }

    /** Builds the guide `from` started last, checking request 1010 and the model. */
    private ActivityController<YmSdkActivity> guide(Activity from, String model) {
        IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(1010, next.requestCode);
        assertEquals("com.elvano.bcore.module.social.view." + model, next.intent.getStringExtra(YmSdkActivity.MODEL_NAME));
        return Robolectric.buildActivity(YmSdkActivity.class, next.intent).setup();
    }

    /** Denies RECORD_AUDIO to a started PermissionActivity, which opens the second guide. */
    private ActivityController<YmSdkActivity> denied(PermissionActivity p, int[] results) {
        // Discards any pending start, the first guide on a fresh activity, so guide() reads the
        // one the denial triggers.
        shadowOf(p).getNextStartedActivityForResult();
        // Calls the callback directly, as no permission dialog is shown here; 8918 is the code
        // PermissionActivity requests with.
        p.onRequestPermissionsResult(8918, MICS, results);
        return guide(p, "PerGuideIIModel");
    }

    /** Text views in order: message, exit/decline button, define/agree button. */
    private static List<TextView> texts(View v, List<TextView> out) {
        if (v instanceof TextView) out.add((TextView) v);
        // Depth-first, parent before children, and Buttons are TextViews, so GuideIILayout yields
        // message, exit, define.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static TextView view(Activity a, int i) {
        return texts(a.findViewById(android.R.id.content), new ArrayList<>()).get(i);
    }

    private static void assertTexts(Activity a, int language, int from) {
        for (int i = 0; i < 3; i++) {
            // from is 3 for the first guide's texts and 0 for the second's, per Constants.
            assertEquals(Constants.LANGUAGE_CONTENT[language][from + i], view(a, i).getText().toString());
        }
    }

    private static void assertEnded(Activity a, int resultCode) {
        assertTrue(a.isFinishing());
        assertEquals(resultCode, shadowOf(a).getResultCode());
    }

    private void handBack(PermissionActivity p, YmSdkActivity g) {
        // Delivers the guide's result code to PermissionActivity, matched by the guide's own
        // intent.
        shadowOf(p).receiveResult(g.getIntent(), shadowOf(g).getResultCode(), null);
    }

    @Test
    public void firstGuideShowsTextsIgnoresBackAndDeclineEndsOk() {
        PermissionActivity p = start(8918);
        YmSdkActivity g = guide(p, "PerGuideModel").get();
        assertTexts(g, 1, 3); // zh_cn when not foreign
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        // 8/600 of the display's shorter side, divided as ints before the float assignment; a 450
        // px side gives 6.
        float r = Math.min(dm.widthPixels, dm.heightPixels) * 8 / 600;
        assertTrue(view(g, 1) instanceof Button && view(g, 2) instanceof Button);
        // Exit rounds its bottom-left corner, define its bottom-right one.
        assertArrayEquals(new float[]{0, 0, 0, 0, 0, 0, r, r},
                ((BottomRoundCorner) view(g, 1).getBackground()).getCornerRadii(), 0f);
        // Radii come in pairs: top-left, top-right, bottom-right, bottom-left, so define rounds
        // only the third pair.
        assertArrayEquals(new float[]{0, 0, 0, 0, r, r, 0, 0},
                ((BottomRoundCorner) view(g, 2).getBackground()).getCornerRadii(), 0f);

        g.onBackPressed();
        assertFalse(g.isFinishing());

        view(g, 1).performClick();
        assertEnded(g, -300);
        handBack(p, g);
        // Decline ends PermissionActivity with RESULT_OK but leaves isFinish false.
        assertEnded(p, RESULT_OK);
        assertFalse(PermissionConstant.isFinish);
    }

    @Test
    public void agreeAsksForRecordAudioAndGrantEndsWith200() {
        PermissionActivity p = start(8918);
        YmSdkActivity g = guide(p, "PerGuideModel").get();
        view(g, 2).performClick();
        assertEnded(g, 300);
        handBack(p, g);
        // Agree makes PermissionActivity request RECORD_AUDIO itself under 8918.
        assertEquals(8918, shadowOf(p).getLastRequestedPermission().requestCode);
        assertArrayEquals(MICS, shadowOf(p).getLastRequestedPermission().requestedPermissions);

        p.onRequestPermissionsResult(8918, MICS, new int[]{PERMISSION_GRANTED});
        assertEnded(p, 200);
        assertTrue(PermissionConstant.isFinish);
    }

    @Test
    public void denialOpensSecondGuideWhoseDefineAsksAgainOrOpensSettings() {
        PermissionActivity p = start(8918);
        YmSdkActivity g = denied(p, new int[]{PERMISSION_DENIED}).get();
        assertTexts(g, 1, 0);
        // With the rationale allowed, define ends the second guide with 8918, which
        // PermissionActivity takes as asking again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(MIC, true);
        view(g, 2).performClick();
        assertEnded(g, 8918);
        handBack(p, g);
        assertEquals(8918, shadowOf(p).getLastRequestedPermission().requestCode);

        g = denied(p, new int[0]).get(); // no results count as a denial
        // With the rationale refused, define opens the app details settings page and keeps the
        // guide open.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(MIC, false);
        view(g, 2).performClick();
        Intent settings = shadowOf(g).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(g.isFinishing());

        view(g, 1).performClick();
        // Exit ends the second guide with RESULT_OK, which ends PermissionActivity with RESULT_OK
        // and sets isFinish.
        assertEnded(g, RESULT_OK);
        handBack(p, g);
        assertEnded(p, RESULT_OK);
        assertTrue(PermissionConstant.isFinish);
    }

    @Test
    public void secondGuideEndsWith200WhenPermissionIsGrantedOnReturn() {
        PermissionActivity p = start(8918);
        ActivityController<YmSdkActivity> g = denied(p, new int[]{PERMISSION_DENIED});
        assertFalse(g.get().isFinishing());
        shadowOf(app).grantPermissions(MIC);
        // Pause then resume stands for returning from settings; the guide's onResume sees the
        // grant and finishes with 200.
        g.pause().resume();
        assertEnded(g.get(), 200);
        handBack(p, g.get());
        assertEnded(p, 200);
    }

    @Test
    public void otherOrMissingRequestEndsAtOnceWithOk() {
        for (Integer request : new Integer[]{1, null}) {
            PermissionActivity p = start(request);
            assertEnded(p, RESULT_OK);
            assertNull(shadowOf(p).getNextStartedActivityForResult());
        }
    }

    @Test
    public void foreignGameTakesDeviceLocaleWithFallbackToFirstEntry() {
        BCoreUrls.getInstance().setForeign(true);
        // Locale zh-TW gives the key zh_tw, entry 2.
        RuntimeEnvironment.setQualifiers("zh-rTW");
        assertTexts(guide(start(8918), "PerGuideModel").get(), 2, 3);
        RuntimeEnvironment.setQualifiers("fr-rFR"); // neither fr_fr nor fr is listed: entry 0
        assertTexts(guide(start(8918), "PerGuideModel").get(), 0, 3);
    }
}
