package com.melsator.yigejiejing;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsator.yigejiejing.api.Api;
import com.melsator.yigejiejing.ui.function.FunctionContainerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the server stand-in, waiting, finding views, following intents. */
public final class TestSupport {

    private static AppServer server;
    private static int served;
    private static long receivedAtFirstCount = -1;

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

    /**
     * Feeds the device's traffic counter (an int) with the bytes this machine has received on all
     * its interfaces since the first call, as Linux's /proc/net/dev counts them.
     */
    public static void countTraffic() {
        long total = 0;
        try {
            for (String line : Files.readAllLines(Paths.get("/proc/net/dev"))) {
                int colon = line.indexOf(':');
                if (colon > 0) total += Long.parseLong(line.substring(colon + 1).trim().split("\\s+")[0]);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (receivedAtFirstCount < 0) receivedAtFirstCount = total;
        ShadowTrafficStats.setTotalRxBytes((int) (total - receivedAtFirstCount));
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

    /** Opens a tool of FunctionContainerActivity as the home list does, and lets its layout run. */
    public static FunctionContainerActivity open(String tool) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionContainerActivity.launch(host, tool);
        FunctionContainerActivity screen = next(FunctionContainerActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return screen;
    }

    /** A finger put down and lifted at (x, y) of the view. */
    public static void touch(View view, float x, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** The texts of the group's children (TextViews), in order. */
    public static List<String> texts(ViewGroup group) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            list.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return list;
    }

    /** A content URI (as the Android 10+ picker hands back) whose stream gives bytes. */
    public static Uri content(byte[] bytes, String name) {
        Uri uri = Uri.parse("content://media.test/picked/" + (++served) + "/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }

    /** Answers the system picker the activity just opened with these images. */
    public static void pick(Activity activity, Uri... uris) {
        idle();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        if (!Intent.ACTION_GET_CONTENT.equals(asked.intent.getAction())) throw new AssertionError("no picker");
        Intent data = new Intent();
        if (uris.length == 1) {
            data.setData(uris[0]);
        } else {
            ClipData clip = ClipData.newRawUri("", uris[0]);
            for (int i = 1; i < uris.length; i++) clip.addItem(new ClipData.Item(uris[i]));
            data.setClipData(clip);
        }
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, data);
        idle();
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
