package grade.xyj.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.Map;

import grade.xyj.com.activity.AboutActivity;
import grade.xyj.com.activity.CardActivity;
import grade.xyj.com.activity.FeedbackActivity;
import grade.xyj.com.activity.MainActivity;
import grade.xyj.com.review.UpdateChecker;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

// Card top-up, about and share, feedback, the update check.
public class ServicesTest extends AppTest {

    @Test
    public void cardPageIsFilledWithTheSavedLoginWhenItHasLoaded() {
        // A double quote in the password checks that the injected script escapes it.
        saveLogin(CNO, "pa\"ss", "张三");
        CardActivity card = start(CardActivity.class);
        WebView web = card.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertTrue(shadow.getLastLoadedUrl().startsWith("https://auth.wtu.edu.cn/authserver/login?service="));
        // The shadow WebView only records the URL, so the page's end is signalled by hand to
        // trigger the fill-in script.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        String script = shadow.getLastEvaluatedJavascript();
        // In the script the password's quote appears as \", inside a double-quoted JavaScript
        // string.
        assertTrue(script.contains("name.value=\"2018001\";") && script.contains("pass.value=\"pa\\\"ss\";") && script.contains("button.click()"));
        waitForReport("/myserver/wfh/log", "card:t");
    }

    @Test
    public void aboutShowsVersionOpensFeedbackAndShares() {
        AboutActivity about = start(AboutActivity.class);
        assertEquals("版本信息: v6.6", ((TextView) about.findViewById(R.id.about_versionname)).getText().toString());
        about.findViewById(R.id.textView11).performClick();
        assertEquals(FeedbackActivity.class, nextStarted(about));
        about.findViewById(R.id.textView12).performClick();
        // Share goes through a chooser that wraps the real intent, which carries the store link as
        // its text.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.coolapk.com/apk/192247", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static void send(FeedbackActivity screen, String text) {
        // Clearing earlier toasts makes each check see only this send's toast.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.editText)).setText(text);
        screen.findViewById(R.id.button).performClick();
    }

    @Test
    public void feedbackIsStoredWithNameAndNumber() throws Exception {
        saveLogin(CNO, PASSWORD, "张三");
        FeedbackActivity screen = start(FeedbackActivity.class);
        send(screen, "希望增加课表");
        assertEquals("提交成功", waitForToast());
        Map<String, String> stored = standIn.reports("/myserver/wfh/fb").get(0);
        assertEquals("希望增加课表/张三/" + CNO, stored.get("text") + "/" + stored.get("cname") + "/" + stored.get("cno"));
        assertTrue(Long.parseLong(stored.get("time")) > 0);

        // A space-only text counts as empty.
        send(screen, " ");
        assertEquals("反馈内容不能为空", waitForToast());
        // 401 characters are over the limit; this toast is read at once, without waiting.
        send(screen, "x".repeat(401));
        assertEquals("字数超过限制", ShadowToast.getTextOfLatestToast());
        // Port 0 lets the system pick a free port; closing the socket before sending leaves
        // nothing listening there, so the next send fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            Myapp.serverUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/myserver/wfh/";
        }
        send(screen, "再试一次");
        assertEquals("网络错误", waitForToast());
        // The failed send stored nothing, so the first feedback is still the only one.
        assertEquals(1, standIn.reports("/myserver/wfh/fb").size());
    }

    @Test
    public void updateCheckOffersANewerVersionAndOpensItsPage() {
        loggedIn();
        start(MainActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = message(dialog);
        // The message is passed as the assertion text so a failure shows it.
        assertTrue(message, message.contains("发现软件更新:6.7") && message.contains("修复成绩查询"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The store page is started from the application, not from the main screen.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://www.coolapk.com/apk/192247", page.getDataString());
    }

    @Test
    public void updateCheckStaysQuietForTheSameVersionOrNoPage() {
        // A store version equal to the app's 6.6 gives no dialog.
        standIn.find("store", "192247").get(0)[2] = "6.6";
        MainActivity main = start(MainActivity.class);
        UpdateChecker.INSTANCE.checkUpdate(main, "192247");
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        standIn.find("store", "192247").get(0)[2] = "6.8";
        // 6.8 is newer, but with no answer there is still no dialog.
        withoutAnswer(() -> UpdateChecker.INSTANCE.checkUpdate(main, "192247"));
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        // Without a store record there is no page and no dialog.
        standIn.records.remove(standIn.find("store", "192247").get(0));
        UpdateChecker.INSTANCE.checkUpdate(main, "192247");
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
