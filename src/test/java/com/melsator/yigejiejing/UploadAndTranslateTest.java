/*
 * Robolectric tests for the theme background upload and the translate screen against an AppServer.
 * setUp calls server(), and the upload test calls it again after pointing Api.baseUrl at a dead
 * address. Each test launches its screen from a bare host activity and takes the started activity
 * with next. The tests wait for asynchronous results by polling toasts, views or stored
 * preferences with waitFor.
 */
package com.melsator.yigejiejing;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.melsator.yigejiejing.api.Api;
import com.melsator.yigejiejing.ui.function.FunctionContainerActivity;
import com.melsator.yigejiejing.ui.home.HomeActivity;
import com.melsator.yigejiejing.ui.user.FragmentActivity;
import com.melsator.yigejiejing.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static com.melsator.yigejiejing.AccountTest.*;
import static com.melsator.yigejiejing.TestSupport.*;
import static org.junit.Assert.*;

/** The theme background upload and the translate tool against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UploadAndTranslateTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A bare activity used only as the origin for launching the screens under test.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() {
        server();
    }

    @Test
    public void pickedBackgroundIsUploadedAndShownAndFailuresTurnTheSwitchOff() throws IOException {
        FragmentActivity.launch(host, FragmentActivity.THEME);
        FragmentActivity theme = next(FragmentActivity.class);
        idle();
        Switch on = theme.findViewById(R.id.theme_switch);
        click(on);
        // Turning the switch on stores isBack as true before any picture has been chosen.
        assertTrue(SPUtil.getBoolean(app, "isBack", false));
        pick(theme, content(png(), "back.png"));
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = SPUtil.getString(app, "backUrl", null);
        // The stored URL must point under the server's files/ path, so the picture really went
        // through the upload.
        assertTrue(url, url.startsWith(server().baseUrl() + "files/"));

        // A new home screen loads the stored background, which is why the check waits for the 8 px
        // wide bitmap.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View back = home.findViewById(R.id.z_back);
        // The uploaded picture is 8 px wide; the default background is not.
        waitFor(() -> ((BitmapDrawable) back.getBackground()).getBitmap().getWidth() == 8);

        // A file that is not an image is refused by the server; the switch goes off.
        click(on);
        // A second click turns the switch off and clears isBack. The next click turns it on again
        // for another pick.
        assertFalse(SPUtil.getBoolean(app, "isBack", true));
        click(on);
        pick(theme, content("not an image".getBytes(StandardCharsets.UTF_8), "notes.txt"));
        waitFor(() -> "暂不支持该图片格式".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(on.isChecked());
        assertFalse(SPUtil.getBoolean(app, "isBack", true));

        // No server: the switch goes off too.
        Api.baseUrl = "http://127.0.0.1:1/";
        try {
            click(on);
            pick(theme, content(png(), "back.png"));
            waitFor(() -> "网络异常,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Calls server() again, as setUp does, so the rest of the test runs against the
            // AppServer.
            server();
        }
        assertFalse(on.isChecked());
        assertFalse(SPUtil.getBoolean(app, "isBack", true));
    }

    @Test
    public void translateBothWaysCopyAndEmptyText() {
        FunctionContainerActivity.launch(host, "翻译");
        FunctionContainerActivity screen = next(FunctionContainerActivity.class);
        idle();
        EditText input = screen.findViewById(R.id.translate_input);
        TextView result = screen.findViewById(R.id.translate_result);
        View start = screen.findViewById(R.id.translate_start);

        // Starting with empty input must be refused with a toast.
        click(start);
        assertEquals("请输入要翻译的内容", ShadowToast.getTextOfLatestToast());
        // Copying before anything has been translated is also refused.
        click(screen.findViewById(R.id.translate_copy));
        assertEquals("没有可复制的内容", ShadowToast.getTextOfLatestToast());

        input.setText("我爱猫");
        click(start);
        waitFor(() -> result.getText().toString().equals("I love cat"));
        screen.findViewById(R.id.translate_en_zh).performClick();
        input.setText("I love cat");
        click(start);
        waitFor(() -> result.getText().toString().equals("我爱猫"));
        // The start button must be enabled again once the second translation has finished.
        assertTrue(start.isEnabled());

        click(screen.findViewById(R.id.translate_copy));
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the latest result, which is the English-to-Chinese translation.
        assertEquals("我爱猫", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
