/*
 * Checks Platform's static bridge against the game activity that AppTestBase starts, reading what
 * reached Lua through lua(), which first advances the main looper by a second so delayed work such
 * as the host's init result and privacy dialog has run. Each test covers one area (Lua callbacks,
 * the privacy choice, module routing, activity jobs, the store link, network states, brightness
 * and JSON parsing) and sets the device state it needs through Robolectric shadows.
 */
package com.elvano.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class PlatformTest extends AppTestBase {

    @Test
    public void initResultReachesLuaUntilUnregistered() {
        // The first lua() lets the host's delayed init result through; the expected line carries
        // the Lua-escaped JSON result.
        assertTrue(lua().contains("{\"moduleName\":\"platform\",\"funcName\":\"init\",\"result\":\"{\\\"code\\\":1}\"}"));
        Platform.superSdkInit();
        // The whole output must be exactly one line with handler 1, the handler AppTestBase
        // registered, and an empty result.
        assertEquals("lua 1 <- {\"moduleName\":\"platform\",\"funcName\":\"init\",\"result\":\"\"}\n", lua());
        Platform.unregisterScriptHandler();
        // With the handler gone, the same call must print nothing.
        Platform.superSdkInit();
        assertEquals("", lua());
    }

    @Test
    public void privacyDialogReportsTheChoice() {
        // Runs the delayed work so the privacy dialog exists, and drops the init output.
        lua();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // lua() runs the posted click before reading, so the agreed choice reports code 1.
        assertTrue(lua().contains("\"funcName\":\"checkPAStatus\",\"result\":\"{\\\"code\\\":1}\""));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(lua().contains("\"funcName\":\"checkPAStatus\",\"result\":\"{\\\"code\\\":0}\""));
    }

    @Test
    public void invokeRoutesToTheToolsModule() {
        ShadowLog.clear();
        Platform.invoke("tools", "nothing", "{\"a\":\"1\"}");
        assertNull(Platform.invokeString("tools", "nothing", "{}"));
        // Expects one log line starting "tools: nothing" for each of the two calls above.
        assertEquals(2, ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("tools: nothing")).count());
        // An unknown module and text that is not JSON must not throw.
        Platform.invoke("nomodule", "x", "not json");
        // With no module matching, the result is expected to come back as false.
        assertFalse(Platform.invokeBool("nomodule", "x", null));
        assertEquals(0, Platform.invokeInt("tools", "x", "[1]"));
    }

    @Test
    public void activityJobs() {
        Platform.setAutoOrientation();
        // The requested orientation values are compared as raw ints.
        assertEquals(4, activity.getRequestedOrientation());
        Platform.setLandOrientation();
        assertEquals(6, activity.getRequestedOrientation());
        Platform.openURL("https://example.com/a");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/a", opened.getDataString());
        Platform.setLog(true);
        Platform.log("shown");
        Platform.setLog(false);
        Platform.log("hidden");
        // Only the message logged while logging was on should reach the "Platform" tag, so the
        // count is 1.
        assertEquals(1, ShadowLog.getLogsForTag("Platform").stream().filter(l -> l.msg.equals("shown") || l.msg.equals("hidden")).count());
        assertFalse(Platform.getExternalStorageDir().isEmpty() || Platform.getExternalFilesDir().isEmpty());
    }

    @Test
    public void reviewOpensTheStoreOrTheWebPage() {
        Platform.jumpToReview();
        // Nothing resolves the store or web intents yet, so no activity is expected to start.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.elvano.platform"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "a.browser";
        browser.activityInfo.name = "a.browser.Main";
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        // Registers an activity for the web page intent; jumpToReview must then start an intent
        // with that exact URI.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        Platform.jumpToReview();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void networkStates() {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTING));
        // Wi-Fi that is only connecting is expected to report 1.
        assertEquals(1, Platform.getNetworkState());
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED));
        assertEquals(2, Platform.getNetworkState());
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED));
        // With both Wi-Fi and mobile disconnected the state falls to 0, while hasNetwork stays
        // true because the active network is left as it was.
        assertEquals(0, Platform.getNetworkState());
        assertTrue(Platform.hasNetwork());
        // Only clearing the active network turns hasNetwork false.
        cm.setActiveNetworkInfo(null);
        assertFalse(Platform.hasNetwork());
        assertEquals(0, Platform.getNetworkState());
    }

    private NetworkInfo network(int type, NetworkInfo.State state) {
        // Builds an available network of the given type with subtype 0 and the given state.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.IDLE, type, 0, true, state);
    }

    @Test
    public void brightnessHalvesOrDoublesFromTheSystemValue() {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        // System brightness 128 of 255 is about 0.502; level 0 expects half of that, about 0.251.
        Platform.setActivityBrightness(0);
        assertEquals(128 / 255f / 2, activity.getWindow().getAttributes().screenBrightness, 1e-4);
        // Level 1 expects the full system value, 0.502, within 1e-4.
        Platform.setActivityBrightness(1);
        assertEquals(128 / 255f, activity.getWindow().getAttributes().screenBrightness, 1e-4);
    }

    @Test
    public void jsonRules() {
        // Expects bracketed text to pass even when its contents are not JSON, while an unclosed
        // brace fails.
        assertTrue(Platform.isJsonValid(" [not json] "));
        assertFalse(Platform.isJsonValid("{a"));
        assertNull(Platform.paramsToHashMap(null));
        assertNull(Platform.paramsToHashMap("[1]"));
        // Null, an array, an empty object and a malformed object all give null rather than an
        // empty map.
        assertNull(Platform.paramsToHashMap("{}"));
        assertNull(Platform.paramsToHashMap("{bad}"));
        HashMap<String, String> map = Platform.paramsToHashMap("{\"n\":2,\"s\":\"x\"}");
        // Number values come back as their string form, so 2 reads as "2".
        assertEquals("2", map.get("n"));
        assertEquals("x", map.get("s"));
    }
}
