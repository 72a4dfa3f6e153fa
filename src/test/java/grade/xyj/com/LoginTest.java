package grade.xyj.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.Map;

import grade.xyj.com.activity.LoginActivity;
import grade.xyj.com.activity.MainActivity;
import grade.xyj.com.review.NetUtil;
import grade.xyj.com.review.UserStore;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

// Log in, the saved login, log out.
public class LoginTest extends AppTest {

    /**
     * Returns the screen so that the caller can check which activity it starts next.
     */
    private LoginActivity logIn(String cno, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.cnoEdit)).setText(cno);
        ((EditText) login.findViewById(R.id.pawdEdit)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void rightLoginIsSavedAndOpensTheMainScreen() {
        LoginActivity login = logIn(CNO, PASSWORD);
        assertEquals("登陆成功", waitForToast());
        assertEquals("https", standIn.signOnScheme);
        assertEquals(MainActivity.class, nextStarted(login));
        // The name saved alongside the number and password comes from the login's answer, not from
        // the form.
        assertEquals(CNO + "/" + PASSWORD + "/张三", UserStore.getStudentNo() + "/" + UserStore.getPassword() + "/" + UserStore.getName());
        MainActivity main = start(MainActivity.class);
        assertTrue(screenText(main).startsWith("张三\n"));
        assertTrue(main.findViewById(R.id.imageView2).hasOnClickListeners());
        waitForReport("/myserver/wfh/log", "login:t");
        // Login also posts the device details; the first such report must carry the student's name
        // and number.
        waitForReport("/myserver/wfh/mobile", null);
        Map<String, String> device = standIn.reports("/myserver/wfh/mobile").get(0);
        assertEquals("张三/" + CNO, device.get("cname") + "/" + device.get("cno"));
    }

    @Test
    public void wrongPasswordEmptyFieldAndNoAnswerAreToldApart() {
        logIn(CNO, "wrong");
        assertEquals("账号或密码错误", waitForToast());
        logIn(CNO, "");
        assertEquals("用户名或密码不能为空", waitForToast());
        withoutAnswer(() -> {
            logIn(CNO, PASSWORD);
            waitFor(() -> "网络错误".equals(waitForToast()));
        });
        // None of the three failed attempts saved a login, so the stored number stays empty.
        assertEquals("", UserStore.getStudentNo());
    }

    @Test
    public void savedLoginIsAcceptedThenRefusedAfterThePasswordChanged() {
        saveLogin(CNO, PASSWORD, "张三");
        MainActivity main = start(MainActivity.class);
        // The main screen logs in again with the saved login, and imageView gets its listener only
        // once that login is accepted.
        waitFor(() -> main.findViewById(R.id.imageView).hasOnClickListeners());
        assertTrue(NetUtil.loggedIn);

        NetUtil.loggedIn = false;
        standIn.passwords.put(CNO, "changed");
        MainActivity again = start(MainActivity.class);
        assertEquals("登录状态失效,请重新登陆.", waitForToast());
        assertEquals(LoginActivity.class, nextStarted(again));
        // The refused main screen never wires imageView.
        assertFalse(again.findViewById(R.id.imageView).hasOnClickListeners());
    }

    @Test
    public void logoutClearsTheSavedLoginAndReportsIt() {
        loggedIn();
        UserStore.save(CNO, PASSWORD, "张三");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.main_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class, nextStarted(main));
        // Joining the three values checks at once that the number, the password and NetUtil's
        // number are all empty.
        assertEquals("", UserStore.getStudentNo() + UserStore.getPassword() + NetUtil.studentNo);
        waitForReport("/myserver/wfh/log", "logout:t");
    }

    @Test
    public void backKeyGoesToTheHomeScreen() {
        loggedIn();
        MainActivity main = start(MainActivity.class);
        // true means the key was consumed: the screen starts a home intent instead of closing.
        assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
