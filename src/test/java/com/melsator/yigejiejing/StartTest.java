/*
 * Tests the start from the launcher and that every screen opens from its static launch method.
 * Each test gets fresh preferences, so the first launch shows the consent dialog; accepting stores
 * "isdialog" and opens the three-tab home, while declining finishes the splash without starting
 * anything. The last test calls each launch method from a bare host activity and uses open to
 * build the screen that was started and check it stays open.
 */
package com.melsator.yigejiejing;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.melsator.yigejiejing.ui.function.DrawBoardActivity;
import com.melsator.yigejiejing.ui.function.FunctionContainerActivity;
import com.melsator.yigejiejing.ui.function.WebActivity;
import com.melsator.yigejiejing.ui.function.ruler.RulerActivity;
import com.melsator.yigejiejing.ui.home.HomeActivity;
import com.melsator.yigejiejing.ui.home.SearchActivity;
import com.melsator.yigejiejing.ui.network.NetworkActivity;
import com.melsator.yigejiejing.ui.splash.LoginActivity;
import com.melsator.yigejiejing.ui.splash.SplashActivity;
import com.melsator.yigejiejing.ui.user.CancelActivity;
import com.melsator.yigejiejing.ui.user.FragmentActivity;
import com.melsator.yigejiejing.ui.user.HelpActivity;
import com.melsator.yigejiejing.ui.user.UserInfoActivity;
import com.melsator.yigejiejing.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.melsator.yigejiejing.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start from the launcher, and every screen opening from its own launch method. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server();
    }

    private SplashActivity launch() {
        // Checks that the manifest's launcher entry is SplashActivity, then builds it from that
        // same intent.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    @Test
    public void firstRunConsentAcceptedOpensHomeWithThreeTabs() {
        launch();
        // Accepting stores the consent under "isdialog" and moves on to home.
        click(text(dialogView(), "同意"));
        assertTrue(SPUtil.getBoolean(app, "isdialog", false));
        HomeActivity home = next(HomeActivity.class);
        idle();
        ViewPager pages = home.findViewById(R.id.home_fragment_page);
        // Three pages: the Me tab selects page 2 and the collect tab page 1.
        assertEquals(3, pages.getAdapter().getCount());
        click(home.findViewById(R.id.radio_user));
        assertEquals(2, pages.getCurrentItem());
        click(home.findViewById(R.id.radio_collect));
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void declineEndsTheAppAndLaterRunsSkipTheDialog() {
        SplashActivity splash = launch();
        click(text(dialogView(), "不同意"));
        assertTrue(splash.isFinishing());
        // Declining starts no activity at all.
        assertNull(nextIntent());

        // With consent stored, the next launch shows no dialog and opens home after its background
        // work, hence the wait.
        SPUtil.putBoolean(app, "isdialog", true);
        splash = launch();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        next(HomeActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void everyScreenOpensFromItsLaunchMethod() {
        // A bare activity only supplies the context for each launch method.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        open(host, () -> HomeActivity.launch(host), HomeActivity.class);
        open(host, () -> LoginActivity.launch(host), LoginActivity.class);
        open(host, () -> SearchActivity.launch(host), SearchActivity.class);
        // Both modes 0 and 1 must open the network screen.
        open(host, () -> NetworkActivity.launch(host, 0), NetworkActivity.class);
        open(host, () -> NetworkActivity.launch(host, 1), NetworkActivity.class);
        open(host, () -> UserInfoActivity.launch(host, "", "用户", "13800138000"), UserInfoActivity.class);
        open(host, () -> CancelActivity.launch(host, true), CancelActivity.class);
        open(host, () -> HelpActivity.launch(host, "功能异常"), HelpActivity.class);
        open(host, () -> DrawBoardActivity.launch(host), DrawBoardActivity.class);
        open(host, () -> RulerActivity.launch(host), RulerActivity.class);
        open(host, () -> WebActivity.launch(host, "汇率换算"), WebActivity.class);
        for (String name : new String[]{FragmentActivity.FAST, FragmentActivity.THEME, FragmentActivity.HELP,
                FragmentActivity.ABOUT_ME}) {
            open(host, () -> FragmentActivity.launch(host, name), FragmentActivity.class);
        }
        open(host, () -> FragmentActivity.launch(host, FragmentActivity.EDIT_INFO, "用户"), FragmentActivity.class);
        for (String tool : new String[]{"时间屏幕", "取色器", "随机数生成", "网速测试", "纯色图制作", "九宫格切图",
                "二维码工具", "指南针", "大文件清理", "翻译", "GIF合成分解", "图片拼接"}) {
            FunctionContainerActivity screen = open(host, () -> FunctionContainerActivity.launch(host, tool),
                    FunctionContainerActivity.class);
            // Each tool name must put a fragment into function_layout; a failure names the tool.
            assertNotNull(tool, screen.getSupportFragmentManager().findFragmentById(R.id.function_layout));
        }
    }

    /**
     * next consumes the started intent and builds the screen; idle runs its posted work, so a
     * screen that finishes itself during start fails with its class name.
     */
    private <T extends Activity> T open(Activity host, Runnable launch, Class<T> type) {
        launch.run();
        T screen = next(type);
        idle();
        assertFalse(type.getSimpleName(), screen.isFinishing());
        return screen;
    }
}
