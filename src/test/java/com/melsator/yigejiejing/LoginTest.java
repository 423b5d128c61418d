/*
 * Drives LoginActivity on Robolectric against the server from TestSupport.server(). It checks the
 * send-code button and its countdown, the agreement checkbox, a wrong and a right code, and the
 * skip button. Results are read from toasts, SPUtil settings, the server's issued codes and the
 * activity started next.
 */
package com.melsator.yigejiejing;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melsator.yigejiejing.ui.home.HomeActivity;
import com.melsator.yigejiejing.ui.splash.LoginActivity;
import com.melsator.yigejiejing.utils.MyUtils;
import com.melsator.yigejiejing.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static com.melsator.yigejiejing.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** LoginActivity against the server stand-in: code, countdown, agreement, login and skip. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * This number passes the app's check, unlike the 12345678901 tried first.
     */
    private static final String MOBILE = "13704410044";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The app clock restarts with each test, but MyUtils' last accepted click is static.
        Field last = MyUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // MyUtils treats -1 as no click yet, so the first tap of each test is accepted.
        last.setLong(null, -1);
    }

    /** A tap past MyUtils' 500 ms fast-click guard. */
    private static void tap(View view) {
        // Idling the main looper moves Robolectric's clock, which isClickAccepted reads, 600 ms
        // ahead, more than its 500 ms gap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        click(view);
    }

    private static void awaitToast(String text) {
        // The reply arrives later, so this waits until the latest toast shows the text; earlier
        // toasts are not checked.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void codeCountdownAgreementAndLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.ed_phone);
        EditText code = login.findViewById(R.id.ed_pwd);
        TextView send = login.findViewById(R.id.send_code);
        Button start = login.findViewById(R.id.login_start);

        phone.setText("12345678901");
        tap(send);
        assertEquals("手机号码为空或不合法", ShadowToast.getTextOfLatestToast());
        // A rejected number gets a toast and no code on the server.
        assertNull(server().lastCode("12345678901"));

        phone.setText(MOBILE);
        tap(send);
        // The button is disabled at once, before the server has replied.
        assertFalse(send.isEnabled());
        awaitToast("验证码已发送");
        String right = server().lastCode(MOBILE);
        assertNotNull(right);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After 10 s either 49s or 50s is accepted, allowing a one-second offset in when the
        // countdown began.
        assertTrue(send.getText().toString().matches("(49|50)s"));
        assertFalse(send.isEnabled());
        // After 61 s in all the countdown is over and the label is reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());
        assertFalse(login.isFinishing());

        code.setText(right);
        tap(start);
        // Without the checkbox, login is refused in the app: the button stays enabled and the code
        // stays unused on the server.
        assertEquals("请先勾选隐私协议与用户协议", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isEnabled());
        assertEquals(right, server().lastCode(MOBILE));

        CheckBox agree = login.findViewById(R.id.login_check);
        agree.performClick();
        assertTrue(agree.isChecked());
        // This always differs from the right code: 111111 when the right code is 000000, otherwise
        // 000000.
        code.setText(right.equals("000000") ? "111111" : "000000");
        tap(start);
        awaitToast("验证码错误");
        assertTrue(start.isEnabled());
        assertEquals("重新登录", start.getText().toString());
        // After a wrong code the token is still token_null and the button reads 重新登录.
        assertEquals("token_null", SPUtil.getToken(app));

        code.setText(right);
        tap(start);
        awaitToast("登录成功");
        // A successful login stores the token, an AssId and the mobile number, then starts
        // HomeActivity.
        assertNotEquals("token_null", SPUtil.getToken(app));
        assertFalse(SPUtil.getAssId(app).isEmpty());
        assertEquals(MOBILE, SPUtil.getString(app, "mobile", null));
        next(HomeActivity.class);
        // The code is used up, and with the token stored the screen goes straight home.
        assertNull(server().lastCode(MOBILE));
        assertTrue(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
        next(HomeActivity.class);
    }

    @Test
    public void skipIsRemembered() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Toolbar toolbar = login.findViewById(R.id.login_toolbar);
        click(navigationButton(toolbar, "跳过"));
        assertTrue(SPUtil.getBoolean(app, "skip", false));
        assertTrue(login.isFinishing());
        next(HomeActivity.class);

        // With skip stored, a new LoginActivity finishes at once and goes home.
        assertTrue(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
        next(HomeActivity.class);
    }

    /**
     * Only direct toolbar children are searched, by content description; no match fails the test.
     */
    private static View navigationButton(ViewGroup toolbar, String description) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (description.contentEquals(String.valueOf(child.getContentDescription()))) return child;
        }
        throw new AssertionError("no toolbar button \"" + description + "\"");
    }
}
