/*
 * Drives the Me tab, the profile editor and logout through Robolectric activities, then checks the
 * results with direct Retrofit calls to the server at server().baseUrl(). Tests first store a
 * session in SPUtil with signIn, which wraps login: send a code, read that code back with
 * server().lastCode, then log in. They then build HomeActivity and tap its user radio button
 * through meTab. Afterwards they check toasts, started intents and SPUtil values, and query the
 * server again through profile and newAccountId. The package-visible static helpers are the steps
 * other test classes reuse.
 */
package com.melsator.yigejiejing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsator.yigejiejing.api.ApiService;
import com.melsator.yigejiejing.bean.login.LoginBean;
import com.melsator.yigejiejing.bean.login.NewAccountBean;
import com.melsator.yigejiejing.bean.user.InfoBean;
import com.melsator.yigejiejing.ui.home.HomeActivity;
import com.melsator.yigejiejing.ui.splash.LoginActivity;
import com.melsator.yigejiejing.ui.user.FragmentActivity;
import com.melsator.yigejiejing.ui.user.UserInfoActivity;
import com.melsator.yigejiejing.utils.GsonUtils;
import com.melsator.yigejiejing.utils.RetrofitUtils;
import com.melsator.yigejiejing.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ThreadLocalRandom;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static com.melsator.yigejiejing.TestSupport.*;
import static org.junit.Assert.*;

/** Me tab and profile editing against the server stand-in; also the login and picker steps the other server tests share. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Shorthand for the Robolectric application, the Context that every SPUtil read and write in
     * these tests goes through.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void setUp() {
        // Runs before every test; the result is dropped here, and later calls use server() for
        // baseUrl and lastCode.
        server();
    }

    @Test
    public void meTabShowsProfileRenewsUnknownIdEndsExpiredSessionAndExits() throws IOException {
        String mobile = mobile();
        // The avatar is uploaded before login so that its returned URL goes in as headImg, which
        // is why user_head is expected to get a drawable.
        String avatar = upload(png());
        LoginBean.ResultBean first = signIn(mobile, avatar);
        HomeActivity home = meTab();
        TextView nick = home.findViewById(R.id.user_nick_name);
        ImageView head = home.findViewById(R.id.user_head);
        // The shown name is the default that nickname() derives from the number, so this waits
        // until the profile has loaded into the tab.
        waitFor(() -> nick.getText().toString().equals(nickname(mobile)) && head.getDrawable() != null);

        // An id the server no longer knows: a new id is fetched with the token and the profile retried.
        SPUtil.putAssId(app(), "unknown-id");
        TextView nick2 = meTab().findViewById(R.id.user_nick_name);
        waitFor(() -> nick2.getText().toString().equals(nickname(mobile)));
        // The stored id must now differ from the first login's id, and the server must accept it
        // for a profile lookup, so a real new id was stored.
        assertNotEquals(first.getAccountId(), SPUtil.getAssId(app()));
        assertTrue(profile(SPUtil.getAssId(app())).isSuccess());

        // Logging in again elsewhere ends the first token: the tab opens login and forgets the account.
        login(mobile, null);
        // The unknown id forces the renewal path again, but the token in SPUtil is still the first
        // one, which the second login has ended.
        SPUtil.putAssId(app(), "unknown-id");
        // The later read uses true as its default, so a false result proves the flag was written
        // false and not merely left as it was.
        SPUtil.putBoolean(app(), "skip", true);
        home = meTab();
        waitFor(() -> "身份过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertStarted(LoginActivity.class);
        // token_null and an empty id are what SPUtil holds after the session ends; the explicit
        // logout below is checked the same way.
        assertEquals("token_null", SPUtil.getToken(app()));
        assertEquals("", SPUtil.getAssId(app()));
        assertNull(SPUtil.getString(app(), "mobile", null));
        assertFalse(SPUtil.getBoolean(app(), "skip", true));

        // Without a token the avatar opens login.
        click(home.findViewById(R.id.user_head));
        assertStarted(LoginActivity.class);

        // Exit dialog: 取消 closes it, 确认退出 ends the app.
        ListView list = home.findViewById(R.id.user_function_list);
        // The exit row is clicked by position and id 4, with no row view passed.
        list.performItemClick(null, 4, 4);
        idle();
        text(dialogView(), "确认退出当前app？");
        click(text(dialogView(), "取消"));
        assertFalse(dialog().isShowing());
        list.performItemClick(null, 4, 4);
        idle();
        click(text(dialogView(), "确认退出"));
        // Confirming finishes HomeActivity itself; no other activity is checked for.
        assertTrue(home.isFinishing());
    }

    @Test
    public void editProfileNicknameAvatarAndLogout() throws IOException {
        String mobile = mobile();
        // No avatar here, so headImg goes to the server as null.
        LoginBean.ResultBean session = signIn(mobile, null);
        HomeActivity home = meTab();
        TextView nick = home.findViewById(R.id.user_nick_name);
        waitFor(() -> nick.getText().toString().equals(nickname(mobile)));
        click(home.findViewById(R.id.user_head));
        UserInfoActivity info = next(UserInfoActivity.class);
        ListView rows = info.findViewById(R.id.edit_list);

        // Nickname: the editor's own checks, then a new name goes over EventBus into the edit call.
        rows.performItemClick(null, 0, 0);
        FragmentActivity editor = next(FragmentActivity.class);
        idle();
        EditText field = editor.findViewById(R.id.nick_name);
        assertEquals(nickname(mobile), field.getText().toString());
        // Each pair is an input and the toast it must produce: a 14-character name, the unchanged
        // current name, and an empty name. In every case the editor must stay open.
        String[][] refused = {{"一二三四五六七八九十一二三四", "昵称太长了"}, {nickname(mobile), "还没有修改哦"}, {"", "不能为空"}};
        for (String[] c : refused) {
            field.setText(c[0]);
            click(editor.findViewById(R.id.title_right));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertFalse(editor.isFinishing());
        }
        // A valid name finishes the editor at once, but the success toast comes only after the
        // edit call answers, so the toast is awaited and not asserted straight away.
        field.setText("新的昵称");
        click(editor.findViewById(R.id.title_right));
        assertTrue(editor.isFinishing());
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        idle();
        text(rows, "新的昵称");
        // The server's copy is read as well, so the row text alone can't make this pass.
        assertEquals("新的昵称", profile(session.getAccountId()).getResult().getNickname());

        // Avatar: the picker hands back a content URI; the image is uploaded and its URL saved.
        ShadowToast.reset();
        click(info.findViewById(R.id.info_user_icon));
        pick(info, content(png(), "face.png"));
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = profile(session.getAccountId()).getResult().getHeadImg();
        // The URL doubles as the failure message; the saved head image must sit under the server's
        // files/ path.
        assertTrue(url, url.startsWith(server().baseUrl() + "files/"));
        ImageView head = info.findViewById(R.id.info_user_icon);
        waitFor(() -> head.getDrawable() != null);

        // Logout ends the session on the server and opens login.
        click(info.findViewById(R.id.login_out));
        click(text(dialogView(), "确定"));
        waitFor(info::isFinishing);
        assertStarted(LoginActivity.class);
        assertEquals("token_null", SPUtil.getToken(app()));
        assertEquals("", SPUtil.getAssId(app()));
        assertNull(SPUtil.getString(app(), "mobile", null));
        // The old token can no longer get an account id: the server answers with this error code.
        assertEquals("S02-A1-9991", newAccountId(session.getToken()).getErrorCode());
    }

    @Test
    public void profileWithoutNicknameOpensAnEmptyEditor() {
        // Launched from a plain host activity with null for the two middle arguments; with no
        // nickname, the editor must get an empty string in extra n, not null.
        UserInfoActivity.launch(Robolectric.buildActivity(Activity.class).setup().get(), null, null, mobile());
        UserInfoActivity info = next(UserInfoActivity.class);
        ((ListView) info.findViewById(R.id.edit_list)).performItemClick(null, 0, 0);
        assertEquals("", nextIntent().getStringExtra("n"));
    }

    // ---- steps shared with SupportTest and UploadAndTranslateTest ----

    static String mobile() {
        // Gives 11 digits: 13, then a zero-padded 9-digit random value, e.g. 42 gives 13000000042.
        // A fresh number per call keeps tests from reusing one account.
        return String.format("13%09d", ThreadLocalRandom.current().nextInt(1_000_000_000));
    }

    static String nickname(String mobile) {
        // Keeps the last four digits of an 11-digit number, e.g. 13000000042 gives 用户0042, the
        // default nickname the tests expect the server to assign.
        return "用户" + mobile.substring(7);
    }

    /** Send code and log in, as LoginActivity does. */
    static LoginBean.ResultBean login(String mobile, String headImg) {
        ApiService.login api = RetrofitUtils.getInstance().create(ApiService.login.class);
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("appName", "XIAOGONGJU_BONIU");
        // The code must be sent first; lastCode then reads back the code the server issued for
        // this number, in place of an SMS.
        assertTrue(api.SEND_CODE(GsonUtils.toRequestBody(map)).blockingFirst().isSuccess());
        map.put("verifyCode", server().lastCode(mobile));
        // headImg may be null and is put in the map anyway.
        map.put("headImg", headImg);
        LoginBean bean = api.LOGIN(GsonUtils.toRequestBody(map)).blockingFirst();
        // The server's error message becomes the failure text if login is refused.
        assertTrue(bean.getErrorMsg(), bean.isSuccess());
        return bean.getResult();
    }

    /** Logs in and stores the session as LoginActivity does. */
    static LoginBean.ResultBean signIn(String mobile, String headImg) {
        // Writes the same three SPUtil entries (mobile, token, account id) that the logout checks
        // later expect to be cleared.
        LoginBean.ResultBean r = login(mobile, headImg);
        SPUtil.putString(app(), "mobile", mobile);
        SPUtil.putToken(app(), r.getToken());
        SPUtil.putAssId(app(), r.getAccountId());
        return r;
    }

    static InfoBean profile(String accountId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("accountId", accountId);
        // The InfoBean is returned unchecked; callers test isSuccess or read the result.
        return RetrofitUtils.getInstance().create(ApiService.user.class).USER_INFO(GsonUtils.toRequestBody(map)).blockingFirst();
    }

    private static NewAccountBean newAccountId(String token) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", token);
        // Asks for a new account id with only a token; the tests use it to show that a token has
        // been ended.
        return RetrofitUtils.getInstance().create(ApiService.login.class).NEW_ACCOUNT_ID(GsonUtils.toRequestBody(map)).blockingFirst();
    }

    private static String upload(byte[] bytes) {
        // The part is sent under the form field multipartFile as a.png; blockingFirst waits for
        // the reply, and its result is the image URL that is then passed to login.
        MultipartBody.Part part = MultipartBody.Part.createFormData("multipartFile", "a.png",
                RequestBody.create(MediaType.parse("image/*"), bytes));
        return RetrofitUtils.getInstance().create(ApiService.function.class)
                .REQUEST_HEAD(part, "head", "XIAOGONGJU_BONIU").blockingFirst().getResult();
    }

    static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO writes an 8×8 RGB image whose pixels are all zero, i.e. black, which is enough
        // for a real PNG to upload and display.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    static void assertStarted(Class<? extends Activity> type) {
        // Takes started intents one at a time until one targets the class. The intents before it
        // are used up, so the same activity can be found again only if it is started again.
        for (Intent i = nextIntent(); i != null; i = nextIntent()) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) return;
        }
        fail(type.getSimpleName() + " not started");
    }

    private static HomeActivity meTab() {
        // Each call builds a new HomeActivity; idle lets its startup work run before the user
        // radio button is tapped, so the Me tab loads the profile afresh.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        click(home.findViewById(R.id.radio_user));
        return home;
    }
}
