/*
 * Drives the toolbox page of HomeActivity in one long ordered run: opening tools to fill the
 * recent row, adding favourites through the confirm dialog, tapping the flipper tips, swiping the
 * category banner, switching bottom tabs and pressing Back. Every step shares the one activity and
 * the stored lists, so later checks depend on earlier ones, such as the recent row's order after
 * each pause and resume. Helpers check the next started intent (opened, which CollectTest also
 * uses), assert a category's page, title, dots and tools, and send synthetic drags to the pager.
 */
package com.melsator.yigejiejing;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import com.hjq.permissions.Permission;
import com.melsator.yigejiejing.ui.function.DrawBoardActivity;
import com.melsator.yigejiejing.ui.function.FunctionContainerActivity;
import com.melsator.yigejiejing.ui.function.WebActivity;
import com.melsator.yigejiejing.ui.function.ruler.RulerActivity;
import com.melsator.yigejiejing.ui.home.HomeActivity;
import com.melsator.yigejiejing.utils.ListDataSave;
import com.melsator.yigejiejing.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.melsator.yigejiejing.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The toolbox page of HomeActivity as a user drives it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Context whose stored flags and lists the activity reads and the assertions read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void toolboxBannerToolsRecentFavouritesTipsTabsAndBack() {
        server();
        shadowOf(app).grantPermissions(Permission.Group.STORAGE);
        // The server's feature versions showed 以图搜图 and 汇率换算 but not 全能单位换算.
        SPUtil.putBoolean(app, "st", true);
        SPUtil.putBoolean(app, "hl", true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        idle();
        ViewGroup tools = home.findViewById(R.id.home_flowLayout_2);
        ViewGroup recent = home.findViewById(R.id.home_flowLayout);

        // Tapping tools opens them; the recent row keeps three, newest first.
        assertEquals(0, recent.getChildCount());
        click(text(tools, "尺子"));
        opened(RulerActivity.class);
        click(text(tools, "画板"));
        opened(DrawBoardActivity.class);
        click(text(tools, "汇率换算"));
        assertEquals("汇率换算", opened(WebActivity.class).getStringExtra("webName"));
        click(text(tools, "翻译"));
        assertEquals("翻译", opened(FunctionContainerActivity.class).getStringExtra("fName"));
        // Four tools were opened but the row ends with three, newest first; 尺子, the oldest, has
        // dropped out.
        controller.pause().resume();
        idle();
        assertEquals(asList("翻译", "汇率换算", "画板"), texts(recent));
        // Opening a tool already in the row moves it to the front instead of adding it a second
        // time.
        click(text(recent, "画板"));
        next(DrawBoardActivity.class);
        controller.pause().resume();
        idle();
        assertEquals(asList("画板", "翻译", "汇率换算"), texts(recent));

        // Long press → confirm adds a favourite once; cancelling adds nothing.
        View ruler = text(tools, "尺子");
        // The same confirm runs twice: the first adds 尺子 and reports success, the second reports
        // the duplicate with 已收藏.
        for (String toast : new String[]{"收藏成功，请在收藏页面查看", "已收藏"}) {
            assertTrue(ruler.performLongClick());
            assertEquals("您确定要将此应用添加到收藏夹吗？",
                    ((TextView) dialogView().findViewById(R.id.con)).getText().toString());
            click(dialogView().findViewById(R.id.launch_vip));
            assertFalse(dialog().isShowing());
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        assertTrue(text(tools, "指南针").performLongClick());
        // Cancelling for 指南针 adds nothing, so only 尺子 is stored.
        click(dialogView().findViewById(R.id.yes_i_do));
        assertEquals(asList("尺子"), ListDataSave.getDataList(app, "collect"));

        // The flipper's two tips, each tapped while it is shown. Robolectric never reports the window
        // as visible, which the flipper's timer waits for; a device does.
        ViewFlipper flipper = home.findViewById(R.id.view_flipper);
        home.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        click(flipper.getCurrentView());
        assertEquals("翻译", opened(FunctionContainerActivity.class).getStringExtra("fName"));
        // Idling 3100 ms lets the flipper move on once, to its second child.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, flipper.getDisplayedChild());
        click(flipper.getCurrentView());
        assertEquals("时间屏幕", opened(FunctionContainerActivity.class).getStringExtra("fName"));

        // Swiping the banner through the five categories, and past the ends onto the loop pages.
        ViewPager banner = home.findViewById(R.id.home_banner);
        // A one-slot array so the anonymous listener can write the latest scroll state and swipe
        // can poll it.
        int[] state = {0};
        banner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int s) {
                state[0] = s;
            }
        });
        List<String> all = asList("时间屏幕", "GIF合成分解", "以图搜图", "汇率换算", "网速测试", "二维码工具",
                "指南针", "尺子", "画板", "取色器", "随机数生成", "纯色图制作", "九宫格切图", "翻译", "图片拼接",
                "大文件清理", "空文件清理", "空文件夹清理", "安装包清理");
        List<String> clean = asList("大文件清理", "空文件清理", "空文件夹清理", "安装包清理");
        // The banner starts on page 1, not 0; from the checks below, pages 1 to 5 are the
        // categories, swiping past 5 lands on 1, and swiping back from 1 lands on 5.
        assertCategory(home, 1, "全部应用", all);
        swipe(banner, 1, state);
        assertCategory(home, 2, "日常应用",
                asList("随机数生成", "画板", "时间屏幕", "尺子", "翻译", "汇率换算", "指南针", "网速测试"));
        swipe(banner, 1, state);
        assertCategory(home, 3, "图片应用",
                asList("二维码工具", "GIF合成分解", "以图搜图", "取色器", "纯色图制作", "九宫格切图", "图片拼接"));
        swipe(banner, 1, state);
        assertCategory(home, 4, "第三方应用", asList("汇率换算", "以图搜图"));
        swipe(banner, 1, state);
        assertCategory(home, 5, "清理应用", clean);
        swipe(banner, 1, state);
        assertCategory(home, 1, "全部应用", all);
        swipe(banner, -1, state);
        assertCategory(home, 5, "清理应用", clean);

        // Bottom tabs switch pages; the chosen label takes the theme colour, the others grey.
        ViewPager pages = home.findViewById(R.id.home_fragment_page);
        RadioButton[] tabs = {home.findViewById(R.id.radio_home), home.findViewById(R.id.radio_collect),
                home.findViewById(R.id.radio_user)};
        // Visits each tab and ends on 0, checking that the pager follows the tap and only the
        // chosen label is coloured.
        for (int tab : new int[]{0, 1, 2, 0}) {
            click(tabs[tab]);
            assertEquals(tab, pages.getCurrentItem());
            for (int i = 0; i < 3; i++) {
                assertEquals(Color.parseColor(i == tab ? "#568AFF" : "#999999"), tabs[i].getCurrentTextColor());
            }
        }

        // Back leaves the app running in the background: the launcher comes up.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent launcher = nextIntent();
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
    }

    /**
     * Takes the next started intent and fails unless its component is the given class; it returns
     * the intent so callers can check extras such as fName.
     */
    static Intent opened(Class<?> type) {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * page runs from 1 to 5; exactly the dot with that number must be checked, and the tool chips
     * must match the list in order.
     */
    private static void assertCategory(HomeActivity home, int page, String title, List<String> tools) {
        assertEquals(page, ((ViewPager) home.findViewById(R.id.home_banner)).getCurrentItem());
        assertEquals(title, ((TextView) home.findViewById(R.id.flow_title)).getText().toString());
        int[] dots = {R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5};
        for (int i = 0; i < 5; i++) {
            assertEquals(title + " dot " + (i + 1), i + 1 == page, ((RadioButton) home.findViewById(dots[i])).isChecked());
        }
        assertEquals(tools, texts(home.findViewById(R.id.home_flowLayout_2)));
    }

    /** A finger drag over 60% of the pager (dir 1: to the next page), then frames until it settles. */
    private static void swipe(ViewPager pager, int dir, int[] state) {
        // For dir 1 the finger goes from 80% to 20% of the width, otherwise the reverse, always
        // along the vertical middle.
        float w = pager.getWidth(), y = pager.getHeight() / 2f;
        float from = dir > 0 ? w * 0.8f : w * 0.2f, to = dir > 0 ? w * 0.2f : w * 0.8f;
        long down = SystemClock.uptimeMillis();
        touch(pager, down, MotionEvent.ACTION_DOWN, from);
        // Six moves about one 16 ms frame apart give the pager a drag of steady speed over the 60%
        // distance.
        for (int i = 1; i <= 6; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            touch(pager, down, MotionEvent.ACTION_MOVE, from + (to - from) * i / 6);
        }
        touch(pager, down, MotionEvent.ACTION_UP, to);
        // Each poll calls computeScroll to advance the settle animation; the loop ends once the
        // listener has reported the idle state.
        waitFor(() -> {
            pager.computeScroll();
            return state[0] == ViewPager.SCROLL_STATE_IDLE;
        });
    }

    private static void touch(View view, long down, int action, float x) {
        // The down time stays fixed for the whole gesture while the event time is the current
        // clock; each event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
