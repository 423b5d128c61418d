/*
 * Checks the two agreement links in three places: the about page reached from the Me list, the
 * splash consent dialog and the login screen. For each it finds the ClickableSpans, fires them and
 * reads the URL that the opened NetworkActivity's WebView loaded. Another test drives
 * NetworkActivity's WebViewClient and back history through ShadowWebView, and a third taps two Me
 * list rows. The about page and the list taps reuse clickItem and assertAppSettings from
 * CleanerTest, and asset reads the bundled HTML to show that each linked page exists and is not
 * empty.
 */
package com.melsator.yigejiejing;

import android.app.Activity;
import android.app.Application;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.permissions.Permission;
import com.melsator.yigejiejing.ui.home.HomeActivity;
import com.melsator.yigejiejing.ui.network.NetworkActivity;
import com.melsator.yigejiejing.ui.splash.LoginActivity;
import com.melsator.yigejiejing.ui.splash.SplashActivity;
import com.melsator.yigejiejing.ui.user.FragmentActivity;
import com.melsator.yigejiejing.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

import static com.melsator.yigejiejing.CleanerTest.assertAppSettings;
import static com.melsator.yigejiejing.CleanerTest.clickItem;
import static com.melsator.yigejiejing.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** About page, the agreement links (about, splash consent, login), the agreement page itself and the Me list. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    /**
     * Base of the WebView URLs for files in the app's assets folder.
     */
    private static final String PAGES = "file:///android_asset/";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server();
        // Granted at the application level, so permission checks during these flows see storage as
        // already allowed.
        shadowOf(app).grantPermissions(Permission.Group.STORAGE);
    }

    private ListView meList() {
        // A new HomeActivity each time; the list comes back without idle, and clickItem builds
        // rows from the adapter when none are laid out.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home.findViewById(R.id.radio_user));
        return home.findViewById(R.id.user_function_list);
    }

    @Test
    public void aboutShowsTheVersionAndTheAgreementLinksWorkInAboutSplashAndLogin() {
        clickItem(meList(), "关于我们");
        FragmentActivity about = next(FragmentActivity.class);
        idle();
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.t2)).getText().toString());
        assertLinks(about.findViewById(R.id.one_text));

        // The consent dialog is up once setup returns, so dialogView() straight after gives that
        // dialog's view.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertLinks(dialogView().findViewById(R.id.splash_dialog_content));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertLinks(login.findViewById(R.id.login_treaty_text));
    }

    /** The text's two links read 《用户协议》 and 《隐私政策》 and open network.html and jjyinsi.html. */
    private void assertLinks(TextView view) {
        // Spans don't react to taps without LinkMovementMethod, so this is checked before the
        // spans themselves.
        assertTrue(view.getMovementMethod() instanceof LinkMovementMethod);
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans promises no order, so the spans are sorted by start offset to make index 0 the
        // first link in the text.
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        String[][] links = {{"《用户协议》", "network.html"}, {"《隐私政策》", "jjyinsi.html"}};
        // Exactly two clickable spans; an extra or missing link fails here, before any is fired.
        assertEquals(2, spans.length);
        for (int i = 0; i < 2; i++) {
            assertEquals(links[i][0], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            // onClick is called directly, with no touch event; the next started activity must then
            // be NetworkActivity.
            spans[i].onClick(view);
            NetworkActivity page = next(NetworkActivity.class);
            assertEquals(PAGES + links[i][1], shadowOf((WebView) page.findViewById(R.id.load_network)).getLastLoadedUrl());
            // The asset itself is read, so a link to a missing or empty file fails.
            assertFalse(asset(links[i][1]).isEmpty());
        }
    }

    @Test
    public void agreementPageGetsTheCompanyNameOnceLoadedAndBackWalksItsHistoryBeforeClosing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 0 must open network.html, the same page as the first link.
        NetworkActivity.launch(host, 0);
        NetworkActivity page = next(NetworkActivity.class);
        WebView web = page.findViewById(R.id.load_network);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(PAGES + "network.html", shadow.getLastLoadedUrl());
        // onPageFinished is fired by hand; the client must answer by loading the javascript URL
        // that calls setCompanyName, and the asset must define that function.
        shadow.getWebViewClient().onPageFinished(web, PAGES + "network.html");
        assertEquals("javascript:setCompanyName()", shadow.getLastLoadedUrl());
        assertTrue(asset("network.html").contains("function setCompanyName("));

        // With two entries the page can go back once: the first press must call goBack and keep
        // the page open, the second must finish it.
        shadow.pushEntryToHistory(PAGES + "network.html");
        shadow.pushEntryToHistory(PAGES + "jjyinsi.html");
        page.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void meListOpensTheAppSettingsAndHelpWithoutATokenOpensLogin() {
        ListView list = meList();
        clickItem(list, "权限设置");
        // The permission row must open this app's system details page.
        assertAppSettings(nextIntent());

        // skip is set before tapping help; with no token stored, login must open and must not
        // finish at once.
        SPUtil.putBoolean(app, "skip", true);
        clickItem(list, "帮助与反馈");
        assertFalse("login stays open", next(LoginActivity.class).isFinishing());
    }

    private String asset(String name) {
        // Assets are read as UTF-8; an IOException becomes an AssertionError, so a missing file
        // fails the test without a checked exception in callers.
        try (InputStream in = app.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
