package com.melsator.yigejiejing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on Robolectric as a launcher does: the launcher intent of the manifest, through
 * MyApplication, then follows the activities the app starts. It is the host, not a test (its name
 * keeps it out of the test run). Run it as the README says:
 * mvn test -Dtest=AppLauncher -Dapp.baseUrl=http://127.0.0.1:8080/ [-Dapp.tap=同意,我的] [-Dapp.wait=25] [-Dapp.png=target/screen.png]
 * app.tap names the texts a person taps, in order; app.wait lets that many more seconds of the app's
 * time pass after the last tap, in step with real time. It prints the visible texts and writes a PNG.
 * As the host, it feeds the device's traffic counter with what this machine really receives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity top;

    @Test
    public void launch() throws Exception {
        TestSupport.countTraffic();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        top = start(launcher);
        settle(30, 20);
        for (String text : System.getProperty("app.tap", "").split(",")) {
            if (text.isEmpty()) continue;
            View view = find(text);
            System.out.println(view == null ? "[tap] no visible view shows: " + text : "[tap] " + text);
            if (view != null) {
                view.performClick();
                settle(30, 20);
            }
        }
        settle(10 * Integer.getInteger("app.wait", 0), 100);
        System.out.println("[screen] " + top.getClass().getName());
        for (View root : roots()) print(root);
        screenshot(System.getProperty("app.png", "target/app-screen.png"));
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lets steps of 100 ms of the app's time pass, each after sleepMs of real time, starting each
     * activity the app asks for and updating the traffic counter.
     */
    private void settle(int steps, long sleepMs) throws Exception {
        for (int i = 0; i < steps; i++) {
            Thread.sleep(sleepMs);
            TestSupport.countTraffic();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                top = start(next);
            } else if (next != null) {
                System.out.println("[intent] " + next);
            }
        }
    }

    private List<View> roots() {
        List<View> views = new ArrayList<>();
        views.add(top.getWindow().getDecorView());
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.isShown() && owner(root.getContext()) == top) views.add(root);
        }
        return views;
    }

    /** The activity a window belongs to: windows of activities the app has left are not on screen. */
    private static Activity owner(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private View find(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (text.contentEquals(String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[text] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }

    /** Draws the activity's window, then any dialog window centred over it. */
    private void screenshot(String path) throws Exception {
        View base = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        base.draw(canvas);
        for (View root : roots()) {
            if (root == base || root.getWidth() == 0) continue;
            canvas.save();
            canvas.translate((bitmap.getWidth() - root.getWidth()) / 2f, (bitmap.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[png] " + path);
    }
}
