/*
 * Drives the app from a text script so a person can follow a whole session. run echoes each
 * command with "> ", dispatches it, then calls settle. settle drains the main looper and turns
 * what the screen on top started into events: plain starts are only printed, permission requests
 * wait in asking for answer, other activities are built and pushed on screens, and a finishing
 * screen is popped and its result sent to the one below. call matches Platform's static methods by
 * name and word count, click searches visible text views through shown, and refused keeps "never"
 * answers across requests.
 */
package com.elvano.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start console: plays the Lua side and the device's. Starts the game activity, then runs each
 * line of the script (-Dscript=FILE) as "method arg..." on Platform, "click TEXT" on the dialog
 * shown or the screen on top, "back", or "allow", "deny" or "never" on the open permission request.
 * Started activities open on top and hand their result back when they finish.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaConsole {
    /**
     * Activity.requestPermissions starts an intent with this action and these extras for a result,
     * so Robolectric records it like any started activity; settle spots it by the action.
     */
    private static final String REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    /**
     * Controllers of the open screens, top first; the game activity is pushed first and is never
     * popped.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** The open system permission request, answered by allow, deny or never. */
    private IntentForResult asking;
    /** Permissions denied with "never": the device answers their requests without asking. */
    private final Set<String> refused = new HashSet<>();

    @Test
    public void run() throws Exception {
        // Sends Android log output to stdout, so log lines appear among the echoed commands and
        // results.
        ShadowLog.stream = System.out;
        // The device's browser, for web pages.
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(packages()).addActivityIfNotPresent(browser);
        shadowOf(packages()).addIntentFilterForActivity(browser, web);
        screens.push(Robolectric.buildActivity(AppActivity.class).setup());
        // The script path is resolved against the working directory; without -Dscript, example.txt
        // is read.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "example.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Splits off the command word only, so the rest keeps its inner spaces: "click Agree
            // now" gives "click" and "Agree now".
            String[] words = line.split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            try {
                if (words[0].equals("click")) {
                    click(rest);
                } else if (words[0].equals("back")) {
                    top().onBackPressed();
                } else if (words[0].matches("allow|deny|never")) {
                    answer(words[0]);
                } else {
                    call(words[0], rest);
                }
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            settle();
        }
    }

    private Activity top() {
        return screens.peek().get();
    }

    private PackageManager packages() {
        return RuntimeEnvironment.getApplication().getPackageManager();
    }

    /** Runs posted work, then opens started activities and hands results back, as the device does. */
    private void settle() throws Exception {
        // Handles one started or finishing activity per pass and loops, because opening or closing
        // a screen can post more work or start more; it returns only on a pass that finds neither.
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Activity top = top();
            // Taking the next recorded start removes it, so each start is handled once.
            IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
            // Plain startActivity records request code -1, so these are only printed and never
            // built.
            if (started != null && started.requestCode < 0) {
                System.out.println("opened " + started.intent.getAction() + " " + started.intent.getData());
            } else if (started != null && REQUEST.equals(started.intent.getAction())) {
                asking = started;
                // Pausing stands in for the system dialog covering the screen; answer resumes it.
                screens.peek().pause();
                String[] names = started.intent.getStringArrayExtra(NAMES);
                // When every requested name was refused with "never", the request is denied at
                // once without printing "asks": refused {CAMERA} answers [CAMERA] alone, but
                // [CAMERA, RECORD_AUDIO] still asks.
                if (refused.containsAll(Arrays.asList(names))) {
                    answer("never");
                } else {
                    System.out.println("asks " + String.join(", ", names));
                }
            } else if (started != null) {
                screens.peek().pause();
                // The class comes from the intent's explicit component and is loaded from this
                // test's class path.
                Class<?> type = Class.forName(started.intent.getComponent().getClassName());
                screens.push(Robolectric.buildActivity(type.asSubclass(Activity.class), started.intent).setup());
                List<String> texts = new ArrayList<>();
                // After the push, top() is the new screen, while the local top still holds the one
                // that started it.
                for (TextView view : shown(top().findViewById(android.R.id.content), new ArrayList<>())) {
                    texts.add(view.getText().toString());
                }
                System.out.println("screen " + type.getSimpleName()
                        + (texts.isEmpty() ? "" : ": " + String.join(" | ", texts)));
            } else if (top.isFinishing() && screens.size() > 1) {
                screens.pop().pause().stop().destroy();
                // The local top is the popped screen, so its result code is read after the pop.
                int code = shadowOf(top).getResultCode();
                System.out.println("result " + code + " -> " + top().getClass().getSimpleName());
                // The popped screen's own starting intent lets the shadow match the result to the
                // request that opened it; the result goes to the screen now on top.
                shadowOf(top()).receiveResult(top.getIntent(), code, shadowOf(top).getResultIntent());
                screens.peek().resume();
            } else {
                return;
            }
        }
    }

    /** Answers the open permission request of the screen on top, as the system dialog does. */
    private void answer(String how) {
        if (asking == null) {
            System.out.println("! no permission request");
            return;
        }
        String[] names = asking.intent.getStringArrayExtra(NAMES);
        // Zero-filled, and zero is PERMISSION_GRANTED, so "allow" needs no fill.
        int[] results = new int[names.length];
        for (String permission : names) {
            // After a plain denial the app may ask again; after "never" it may not.
            shadowOf(packages()).setShouldShowRequestPermissionRationale(permission, how.equals("deny"));
            if (how.equals("never")) {
                refused.add(permission);
            }
        }
        if (how.equals("allow")) {
            // Granting on the application makes later permission checks see these names as held.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        Intent data = new Intent().putExtra(NAMES, names).putExtra(RESULTS, results);
        // Passing the recorded request intent lets the shadow route the answer to the activity's
        // permission result.
        shadowOf(top()).receiveResult(asking.intent, Activity.RESULT_OK, data);
        // Cleared so a second answer without a new request prints "! no permission request".
        asking = null;
        screens.peek().resume();
    }

    private void call(String name, String rest) throws Exception {
        for (Method method : Platform.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // Splits into at most as many words as there are parameters, so the last one takes the
            // remaining text: "invoke tools nothing {\"a\": 1}" gives "tools", "nothing" and
            // "{\"a\": 1}". An empty rest gives one empty word, so a one-argument method gets "".
            String[] args = types.length == 0 ? new String[0] : rest.split("\\s+", types.length);
            // If overloads share name and count, the first one getMethods lists is used, and that
            // order is not specified.
            if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())
                    || args.length != types.length || (types.length == 0 && !rest.isEmpty())) {
                continue;
            }
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = convert(types[i], args[i]);
            }
            // An exception thrown by the method arrives wrapped in InvocationTargetException and
            // is printed by run's catch.
            Object result = method.invoke(null, values);
            if (method.getReturnType() != void.class) {
                System.out.println("= " + result);
            }
            return;
        }
        System.out.println("! no method " + name + " for: " + rest);
    }

    /**
     * Bad numbers throw NumberFormatException; parseBoolean gives false for anything but "true" in
     * any case; other types keep the raw string, which invoke rejects unless the parameter takes a
     * String.
     */
    private Object convert(Class<?> type, String arg) {
        if (type == int.class) return Integer.parseInt(arg);
        if (type == boolean.class) return Boolean.parseBoolean(arg);
        if (type == float.class) return Float.parseFloat(arg);
        return arg;
    }

    private void click(String text) {
        // The latest dialog may already be dismissed, so it is used only while showing; otherwise
        // the screen on top is searched.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : top().getWindow().getDecorView();
        for (TextView button : shown(screen, new ArrayList<>())) {
            // The first visible text view in layout order whose whole text matches, ignoring case,
            // is clicked, whether it is a button or a label.
            if (text.equalsIgnoreCase(button.getText().toString())) {
                button.performClick();
                return;
            }
        }
        System.out.println("! no button " + text);
    }

    /** The text views shown in the view's tree, in layout order. */
    private List<TextView> shown(View view, List<TextView> out) {
        // isShown also needs every ancestor visible and the view attached to a window.
        if (view instanceof TextView && view.isShown()) {
            out.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
