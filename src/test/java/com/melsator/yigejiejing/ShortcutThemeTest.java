/*
 * Tests the desktop shortcut screen and the theme screen, both reached from the Me tab of
 * HomeActivity; the list helpers come from CleanerTest. The first test seeds two feature flags and
 * a theme in SPUtil, checks which tools are listed and in what order, renders one letter icon to
 * inspect its pixels, then pins four tools and checks each shortcut's id, label, target activity
 * and extra. The second test picks a theme, checks that the theme screen recolours at once, then
 * replays a return to the paused home screen and checks its header and tab icons.
 */
package com.melsator.yigejiejing;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.Permission;
import com.melsator.yigejiejing.ui.function.FunctionContainerActivity;
import com.melsator.yigejiejing.ui.function.WebActivity;
import com.melsator.yigejiejing.ui.function.ruler.RulerActivity;
import com.melsator.yigejiejing.ui.home.HomeActivity;
import com.melsator.yigejiejing.ui.home.SearchActivity;
import com.melsator.yigejiejing.ui.user.FragmentActivity;
import com.melsator.yigejiejing.utils.SPUtil;
import com.melsator.yigejiejing.widget.ImageViewCheckable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import static com.melsator.yigejiejing.CleanerTest.clickItem;
import static com.melsator.yigejiejing.CleanerTest.items;
import static com.melsator.yigejiejing.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Desktop shortcuts and themes, both opened from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutThemeTest {

    /**
     * The colour theme index 2 must produce; a white letter can be told apart from it by its red
     * channel (0x21).
     */
    private static final int SKY = Color.parseColor("#2196F3");  // theme 2, 天空

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Only starts the stub and points the app at it; the returned server is not needed here.
        server();
        shadowOf(app).grantPermissions(Permission.Group.STORAGE);
    }

    private ActivityController<HomeActivity> meTab() {
        // The controller is returned so that a test can later pause, stop and restart the home
        // screen.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        click(home.get().findViewById(R.id.radio_user));
        return home;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shortcutsListTheToolsByFlagWithLetterIconsAndPinTheTappedOne() {
        // Only hl and ysjx are set, so 汇率换算 and 视频解析 join the list while the tools behind the
        // other flags stay out.
        SPUtil.putBoolean(app, "hl", true);
        SPUtil.putBoolean(app, "ysjx", true);
        SPUtil.putTheme(app, 2);
        clickItem(meTab().get().findViewById(R.id.user_function_list), "添加快捷方式");
        FragmentActivity screen = next(FragmentActivity.class);
        idle();
        ListView list = screen.findViewById(R.id.fast_list);
        List<String> tools = items(list);
        assertEquals(Arrays.asList("时间屏幕", "GIF合成分解", "视频解析", "汇率换算", "网速测试", "二维码工具", "指南针", "尺子",
                "画板", "取色器", "随机数生成", "纯色图制作", "九宫格切图", "翻译", "图片拼接", "大文件清理", "空文件清理",
                "空文件夹清理", "安装包清理"), tools);

        // Row 1 (GIF合成分解): a round icon in the theme colour with a white "G" in the middle.
        ImageView icon = list.getChildAt(1).findViewById(R.id.fast_icon);
        // The icon is set after the list is first laid out, so the test waits for it.
        waitFor(() -> icon.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // A transparent corner shows the icon is round. The point at (w/2, h/8) lies inside the
        // circle near its top, where only the theme colour is drawn. The scan of the middle half
        // looks for red above 160, which SKY's 33 never reaches.
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
        assertEquals(SKY, bitmap.getPixel(w / 2, h / 8));
        boolean letter = false;
        for (int x = w / 4; x < w * 3 / 4; x++) {
            for (int y = h / 4; y < h * 3 / 4; y++) letter |= Color.red(bitmap.getPixel(x, y)) > 160;
        }
        assertTrue("light letter drawn", letter);

        // Each tap pins one shortcut, so four taps give four pinned shortcuts.
        for (String tool : new String[]{"空文件清理", "汇率换算", "尺子", "翻译"}) clickItem(list, tool);
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(4, pinned.size());
        // Each target reads its tool name from its own extra: nName for search, webName for web,
        // fName for the tool container; the ruler needs none.
        assertEquals("空文件清理", pinned(pinned, "空文件清理", SearchActivity.class).getStringExtra("nName"));
        assertEquals("汇率换算", pinned(pinned, "汇率换算", WebActivity.class).getStringExtra("webName"));
        pinned(pinned, "尺子", RulerActivity.class);
        assertEquals("翻译", pinned(pinned, "翻译", FunctionContainerActivity.class).getStringExtra("fName"));
    }

    /** The pinned shortcut labelled label: its id is the label and its intent opens target. */
    private static Intent pinned(List<ShortcutInfo> pinned, String label, Class<?> target) {
        for (ShortcutInfo info : pinned) {
            // contentEquals because the short label is a CharSequence and may not be a String.
            if (label.contentEquals(info.getShortLabel())) {
                assertEquals(label, info.getId());
                assertEquals(target.getName(), info.getIntent().getComponent().getClassName());
                return info.getIntent();
            }
        }
        // Fails instead of returning null, so a missing shortcut names its label.
        throw new AssertionError("not pinned: " + label);
    }

    @Test
    public void pickedThemeIsStoredRecoloursItsScreenAndHomeFollowsOnReturn() {
        ActivityController<HomeActivity> controller = meTab();
        HomeActivity home = controller.get();
        ImageView header = home.findViewById(R.id.ub);
        // Before any theme is picked, the header shows the default image.
        assertEquals(R.mipmap.ic_user_back, shadowOf(header.getDrawable()).getCreatedFromResId());
        clickItem(home.findViewById(R.id.user_function_list), "主题管理");
        FragmentActivity screen = next(FragmentActivity.class);
        // Home is paused and stopped as if the new screen covered it, so restart().resume() below
        // replays the return.
        controller.pause().stop();
        idle();

        RecyclerView themes = screen.findViewById(R.id.theme_list);
        // Position 2 of the list is theme 2.
        click(themes.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(2, SPUtil.getTheme(app));
        assertEquals(SKY, screen.getWindow().getStatusBarColor());
        assertEquals(SKY, ((ColorDrawable) screen.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) screen.findViewById(R.id.toolbar_title)).getCurrentTextColor());
        assertTrue(checked(themes, 2));
        // Scrolling binds row 5, without which findViewHolderForAdapterPosition would return null.
        themes.scrollToPosition(5);
        idle();
        assertFalse(checked(themes, 5));

        screen.finish();
        controller.restart().resume();
        idle();
        // With theme 2 the header shows ic_user_themem_3.
        assertEquals(R.mipmap.ic_user_themem_3, shadowOf(header.getDrawable()).getCreatedFromResId());
        RadioButton user = home.findViewById(R.id.radio_user), main = home.findViewById(R.id.radio_home);
        assertEquals(SKY, user.getCurrentTextColor());
        // Index 1 is the top compound drawable; getCurrent picks the state now shown from its
        // state list.
        assertEquals(R.drawable.ic_tab_user_t2, shadowOf(user.getCompoundDrawables()[1].getCurrent()).getCreatedFromResId());
        click(main);
        assertEquals(SKY, main.getCurrentTextColor());
        assertEquals(R.drawable.ic_tab_home_t2, shadowOf(main.getCompoundDrawables()[1].getCurrent()).getCreatedFromResId());
    }

    private static boolean checked(RecyclerView themes, int position) {
        return ((ImageViewCheckable) themes.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.check_button)).isChecked();
    }
}
