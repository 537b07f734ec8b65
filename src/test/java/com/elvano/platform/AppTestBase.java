package com.elvano.platform;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the game activity as the app does and records what reaches Lua through the bridge. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;
    private final PrintStream out = System.out;
    private final ByteArrayOutputStream seen = new ByteArrayOutputStream();

    @Before
    public void startApp() {
        System.setOut(new PrintStream(seen, true));
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        Platform.registerScriptHandler(1);
    }

    @After
    public void stopApp() {
        Platform.unregisterScriptHandler();
        System.setOut(out);
    }

    /** What reached Lua since the last call, after posted work has run. */
    protected String lua() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String text = seen.toString();
        seen.reset();
        return text;
    }
}
