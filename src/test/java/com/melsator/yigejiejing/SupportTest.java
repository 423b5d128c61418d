/*
 * Tests the help screen: feedback of each type, and account cancellation, signing in first through
 * AccountTest's helpers. help opens the help list from a bare activity; rows 0 to 4 open feedback
 * forms and row 6 starts cancellation. Each step checks what the stub server recorded or returned
 * against what the screens and toasts show. The last test points the app at an unknown account and
 * then at a closed port, and server() in the finally block points it back at the stub.
 */
package com.melsator.yigejiejing;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melsator.yigejiejing.api.Api;
import com.melsator.yigejiejing.bean.login.LoginBean;
import com.melsator.yigejiejing.ui.user.CancelActivity;
import com.melsator.yigejiejing.ui.user.FragmentActivity;
import com.melsator.yigejiejing.ui.user.HelpActivity;
import com.melsator.yigejiejing.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.server.AppServer;

import static com.melsator.yigejiejing.AccountTest.*;
import static com.melsator.yigejiejing.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Help and feedback: feedback of each type, and account cancellation. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Before
    public void setUp() {
        server();
    }

    @Test
    public void feedbackOfEachTypeIsSentWithItsCodeAndShortTextIsRefused() {
        String mobile = mobile();
        LoginBean.ResultBean session = signIn(mobile, null);
        ListView list = help();
        // Each pair is the row's title and the type code the server must receive, in list order,
        // rows 0 to 4.
        String[][] types = {{"界面问题", "UI"}, {"功能问题", "FUNCTION"}, {"内容问题", "CONTENT"},
                {"其他问题", "OTHER"}, {"产品建议", "PROD_SUGGEST"}};
        for (int i = 0; i < types.length; i++) {
            // Position and id are both i, so the loop opens row i.
            list.performItemClick(null, i, i);
            HelpActivity screen = next(HelpActivity.class);
            assertEquals(types[i][0], ((TextView) screen.findViewById(R.id.help_title)).getText().toString());
            EditText content = screen.findViewById(R.id.help_content);
            // This text is refused with a toast and the form stays open; only the longer text
            // below is sent.
            content.setText("太慢了啊");
            click(screen.findViewById(R.id.help_commit));
            assertEquals("填写内容不可小于4个字符", ShadowToast.getTextOfLatestToast());
            // The index suffix makes each loop's content distinct, so the last record is the one
            // just sent.
            content.setText("打开太慢了" + i);
            click(screen.findViewById(R.id.help_commit));
            waitFor(screen::isFinishing);
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
            List<AppServer.Feedback> sent = server().feedback();
            // Records build up over the loop; only the newest one is checked.
            AppServer.Feedback last = sent.get(sent.size() - 1);
            assertEquals(types[i][1], last.type);
            assertEquals("打开太慢了" + i, last.content);
            assertEquals(session.getAccountId(), last.accountId);
        }
    }

    @Test
    public void cancellationIsConfirmedSentAndThenShownAsPending() {
        String mobile = mobile();
        signIn(mobile, null);
        ListView list = help();

        // None pending: a confirm dialog, then the request; the returned time and mobile are shown.
        list.performItemClick(null, 6, 6);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        click(text(dialogView(), "下一步"));
        CancelActivity screen = next(CancelActivity.class);
        TextView phone = screen.findViewById(R.id.cancel_phone);
        TextView time = screen.findViewById(R.id.cancel_time);
        waitFor(() -> phone.getText().toString().equals("注销账号：" + mobile));
        // Asks the server for the profile of the stored account; sending the request gave it an
        // apply time.
        String applied = profile(SPUtil.getAssId(RuntimeEnvironment.getApplication())).getResult().getApplyCancelTime();
        assertNotNull(applied);
        assertEquals("注销申请时间：" + applied, time.getText().toString());

        // Pending (nothing stored on this device): the screen opens straight away with the server's values.
        SPUtil.removeString(RuntimeEnvironment.getApplication(), "canceltime");
        SPUtil.removeString(RuntimeEnvironment.getApplication(), "cancelMobel");
        list.performItemClick(null, 6, 6);
        // No confirmation this time; the screen opens after the profile call, hence the wait.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        screen = next(CancelActivity.class);
        assertEquals("注销账号：" + mobile, ((TextView) screen.findViewById(R.id.cancel_phone)).getText().toString());
        assertEquals("注销申请时间：" + applied, ((TextView) screen.findViewById(R.id.cancel_time)).getText().toString());
    }

    @Test
    public void failedCancellationIsReportedAndItsScreenCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The server does not know this account, so the request fails, a toast reports it and the
        // screen finishes.
        SPUtil.putAssId(host, "unknown-id");
        CancelActivity.launch(host, false);
        CancelActivity screen = next(CancelActivity.class);
        waitFor(screen::isFinishing);
        assertEquals("注销失败,请稍后重试", ShadowToast.getTextOfLatestToast());

        // Nothing listens on port 1, so the connection fails with the network-error toast; finally
        // calls server() to point the app back at the stub even when the wait fails.
        Api.baseUrl = "http://127.0.0.1:1/";
        try {
            CancelActivity.launch(host, false);
            CancelActivity offline = next(CancelActivity.class);
            waitFor(offline::isFinishing);
        } finally {
            server();
        }
        assertEquals("网络异常,请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    private static ListView help() {
        // Opens the help screen from a bare activity and lets its list fill before it is returned.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FragmentActivity.launch(host, FragmentActivity.HELP);
        FragmentActivity screen = next(FragmentActivity.class);
        idle();
        return screen.findViewById(R.id.help_list);
    }
}
