package com.melsator.yigejiejing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsator.yigejiejing.api.Api;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the server stand-in, waiting, finding views, following intents. */
public final class TestSupport {

    private static AppServer server;

    private TestSupport() {
    }

    /** The server stand-in, started once per test JVM; the app's base URL points at it. */
    public static AppServer server() {
        if (server == null) {
            try {
                server = AppServer.start(0);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        System.setProperty("app.baseUrl", server.baseUrl());
        Api.baseUrl = server.baseUrl();
        return server;
    }

    /**
     * Runs the main looper until the condition holds, letting worker threads work and the app's
     * clock move 100 ms a step, for up to 10 s of real time.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and lets the main looper run (ButterKnife lets the next tap through only then). */
    public static void click(View view) {
        if (!view.performClick()) throw new AssertionError("view took no click: " + view);
        idle();
    }

    /** The next activity the app started, built and shown, checked to be of the given type. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started; wanted " + type.getSimpleName());
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", wanted " + type.getName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The visible view under root whose text is exactly text. */
    public static View text(View root, String text) {
        View found = find(root, text);
        if (found == null) throw new AssertionError("no view shows \"" + text + "\"");
        return found;
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) throw new AssertionError("no dialog shown");
        return dialog;
    }

    /** The root view of the latest dialog. */
    public static View dialogView() {
        return dialog().getWindow().getDecorView();
    }
}
