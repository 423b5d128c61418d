/*
 * Drives the app against the shared stub server by editing its version settings before each
 * launch, then checks the launch feature flags and the update dialogs. setUp saves the server's
 * version and extra and restore puts them back, with forceUp turned off, because the server object
 * outlives each test. launchAndReadFlags launches SplashActivity with consent already given, waits
 * for the flags to be stored, and reads them from the "config" preferences. The update tests
 * launch HomeActivity and wait for the latest dialog to change, comparing against the dialog seen
 * before.
 */
package com.melsator.yigejiejing;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsator.yigejiejing.ui.home.HomeActivity;
import com.melsator.yigejiejing.ui.home.SearchActivity;
import com.melsator.yigejiejing.ui.splash.SplashActivity;
import com.melsator.yigejiejing.ui.user.FragmentActivity;
import com.melsator.yigejiejing.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.AppServer;

import static com.melsator.yigejiejing.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The server's version call: the launch feature flags and the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class ServerFlagsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The launch's flags are read straight from this preferences file, under the keys ysjx, st,
     * xxys, hl and hs.
     */
    private final SharedPreferences sp = app.getSharedPreferences("config", 0);
    private AppServer.Settings settings;
    private String version, extra;

    @Before
    public void setUp() {
        // server() starts the stub once per JVM and points Api.baseUrl at it, so every test here
        // edits the same settings object.
        settings = server().settings();
        // Storage granted, so HomeActivity shows no permission rationale over the update prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Saved so that restore can undo this test's edits before the next test runs against the
        // same server.
        version = settings.version;
        extra = settings.extra;
    }

    @After
    public void restore() {
        settings.version = version;
        settings.extra = extra;
        // forceUp is not saved; it is reset to false, so every test starts with a normal update.
        settings.forceUp = false;
    }

    /** Feature versions for ysjx, st, xxys, hl, hs; a flag is on when it differs from the app's 1.0.0. */
    private static String extra(String... v) {
        // The (Object[]) cast spreads the varargs array over the five %s slots instead of passing
        // it as one argument, so extra("0.0.0", "1.0.0", ...) gives
        // {"ysjx":"0.0.0","st":"1.0.0",...}. Fewer than five values makes format throw.
        return String.format("{\"ysjx\":\"%s\",\"st\":\"%s\",\"xxys\":\"%s\",\"hl\":\"%s\",\"hs\":\"%s\"}", (Object[]) v);
    }

    private List<Boolean> launchAndReadFlags() {
        // With consent stored, the splash skips the first-run dialog and goes straight to the
        // version call.
        SPUtil.putBoolean(app, "isdialog", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // "hs" is the marker for a finished launch, and the started activity shows the splash has
        // moved on. Removing "hs" at the end means a second call waits for a fresh write instead
        // of passing on the old value.
        waitFor(() -> sp.contains("hs") && shadowOf(app).peekNextStartedActivity() != null);
        List<Boolean> flags = new ArrayList<>();
        // A key the launch never wrote reads as false.
        for (String k : new String[]{"ysjx", "st", "xxys", "hl", "hs"}) flags.add(sp.getBoolean(k, false));
        sp.edit().remove("hs").commit();
        return flags;
    }

    private static List<String> items(ListAdapter adapter) {
        List<String> out = new ArrayList<>();
        // String.valueOf turns each item into its text, so the lists compare by tool name.
        for (int i = 0; i < adapter.getCount(); i++) out.add(String.valueOf(adapter.getItem(i)));
        return out;
    }

    private static List<String> search(SearchActivity screen, String... queries) {
        EditText field = screen.findViewById(R.id.et_searchtext_search_1);
        ListView results = screen.findViewById(R.id.show_list);
        List<String> found = new ArrayList<>();
        for (String q : queries) {
            // The adapter is read right after each setText, with no looper run between. Matches
            // are appended in query order, so a query that matches nothing adds nothing.
            field.setText(q);
            found.addAll(items(results.getAdapter()));
        }
        return found;
    }

    @Test
    public void launchFlagsShowOrHideToolsOnHomeSearchAndShortcuts() {
        // 视频解析, 小小影视 and 汇率换算 on; 以图搜图 and 全能单位换算 off (same version as the app).
        settings.extra = extra("0.0.0", "1.0.0", "2.0.0", "0.9.0", "1.0.0");
        // Traced: ysjx 0.0.0 differs from 1.0.0 so true, st equal so false, xxys 2.0.0 true, hl
        // 0.9.0 true (lower still differs), hs equal so false.
        assertEquals(Arrays.asList(true, false, true, true, false), launchAndReadFlags());

        // Consumes the activity the splash started and builds it as HomeActivity.
        HomeActivity home = next(HomeActivity.class);
        idle();
        List<String> all = texts(home.findViewById(R.id.home_flowLayout_2));
        assertTrue(all.contains("汇率换算") && all.contains("时间屏幕"));
        assertFalse(all.contains("以图搜图") || all.contains("全能单位换算"));

        click(home.findViewById(R.id.toolbar_right_img));
        SearchActivity search = next(SearchActivity.class);
        // Five queries give four names, because "搜图" finds nothing while 以图搜图 is off.
        assertEquals(Arrays.asList("视频解析", "小小影视", "汇率换算", "时间屏幕"),
                search(search, "解析", "影视", "换算", "搜图", "时间"));

        click(home.findViewById(R.id.radio_user));
        ListView userList = home.findViewById(R.id.user_function_list);
        // Row 0 of the Me tab's list opens the shortcut screen.
        userList.performItemClick(null, 0, 0);
        FragmentActivity fast = next(FragmentActivity.class);
        idle();
        List<String> shortcuts = items(((ListView) fast.findViewById(R.id.fast_list)).getAdapter());
        assertTrue(shortcuts.containsAll(Arrays.asList("视频解析", "小小影视", "汇率换算", "GIF合成分解")));
        assertFalse(shortcuts.contains("以图搜图") || shortcuts.contains("全能单位换算"));

        // The server may send the extra with escaped quotes, which the launch strips before parsing.
        settings.extra = extra("1.0.0", "0.0.1", "1.0.0", "1.0.0", "3.0.0").replace("\"", "\\\"");
        // Now st (0.0.1) and hs (3.0.0) differ from 1.0.0 and the other three match, so the flags
        // flip.
        assertEquals(Arrays.asList(false, true, false, false, true), launchAndReadFlags());
    }

    private Dialog awaitUpdateDialog(Dialog previous) {
        // Compares by reference: with null it waits for any dialog, and with an earlier dialog it
        // waits for a new one.
        waitFor(() -> ShadowDialog.getLatestDialog() != previous);
        return dialog();
    }

    @Test
    public void newerVersionPromptsOnceDismissedAndForcedUpdateCannotBeClosed() {
        // One step past the installed 1.0.0, so an ordinary update is offered.
        settings.version = "1.0.1";
        Robolectric.buildActivity(HomeActivity.class).setup();
        Dialog prompt = awaitUpdateDialog(null);
        assertTrue(prompt.isShowing());
        // The title is the server version in brackets followed by the server's title.
        assertEquals("[1.0.1]" + settings.title, ((TextView) prompt.findViewById(R.id.update_title)).getText().toString());
        assertEquals(settings.content, ((TextView) prompt.findViewById(R.id.update_tv_2)).getText().toString());
        View close = prompt.findViewById(R.id.cancel_update);
        assertEquals(View.VISIBLE, close.getVisibility());
        // No app store installed: the button opens the server's download link.
        click(prompt.findViewById(R.id.yes));
        Intent open = nextIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The download link the stub serves is its own base URL.
        assertEquals(server().baseUrl(), open.getDataString());

        click(close);
        assertFalse(prompt.isShowing());
        // Closing stores the dismissed version 1.0.1 under "update" as 101.
        assertEquals(101, SPUtil.getInt(app, "update", 0));

        // The dismissed version is not offered again.
        Robolectric.buildActivity(HomeActivity.class).setup();
        // No dialog is expected here, so there is nothing to wait for; the test lets 1.5 s of real
        // time pass, running the looper, and then checks that the latest dialog is still the old
        // prompt.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertSame(prompt, ShadowDialog.getLatestDialog());

        settings.forceUp = true;
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The forced prompt still appears although 1.0.1 was dismissed before.
        Dialog forced = awaitUpdateDialog(prompt);
        assertTrue(forced.isShowing());
        assertEquals(View.INVISIBLE, forced.findViewById(R.id.cancel_update).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        // After the forced prompt, "update" holds 0, so the earlier dismissal is no longer on
        // record.
        assertEquals(0, SPUtil.getInt(app, "update", -1));
    }

    @Test
    public void updateIsOfferedOnlyForANewerVersionComparedPartByPart() {
        // A forced update to the version already installed shows nothing.
        settings.version = "1.0.0";
        settings.forceUp = true;
        Robolectric.buildActivity(HomeActivity.class).setup();
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        // Null means no dialog was shown during this test at all.
        assertNull(ShadowDialog.getLatestDialog());

        // 1.1 is newer than the app's 1.0.0, though it has fewer digits.
        settings.version = "1.1";
        settings.forceUp = false;
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals("[1.1]" + settings.title,
                ((TextView) awaitUpdateDialog(null).findViewById(R.id.update_title)).getText().toString());
    }
}
