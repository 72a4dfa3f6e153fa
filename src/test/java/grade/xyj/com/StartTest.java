/*
 * Checks what the app shows first. Each test starts MainActivity through Robolectric's full setup.
 * Without a saved login, the main screen starts LoginActivity and finishes itself. With a saved
 * login, it shows the saved name and a greeting.
 */
package grade.xyj.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import grade.xyj.com.activity.LoginActivity;
import grade.xyj.com.activity.MainActivity;
import grade.xyj.com.review.TeacherReviewUtil;
import org.junit.Test;
import org.robolectric.Robolectric;

// Android creates Myapp, then the launcher activity.
public class StartTest extends AppTest {

    // Also the README's start command: prints what the first screen shows.
    @Test
    public void withoutSavedLoginOpensLoginScreen() {
        // setupActivity drives the screen through create, start and resume, as a launch from the
        // home screen would.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(LoginActivity.class, nextStarted(main));
        assertTrue(main.isFinishing());
        LoginActivity login = start(LoginActivity.class);
        String screen = screenText(login);
        System.out.println("First screen (LoginActivity):\n" + screen);
        assertTrue(screen.contains("[学号]") && screen.contains("登陆"));
    }

    @Test
    public void savedLoginShowsSavedName() {
        saveLogin(CNO, PASSWORD, "张三");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The name "张三" is two characters, so 3 covers it and its line break before the greeting.
        assertEquals("张三\n" + TeacherReviewUtil.getGreeting(), screenText(main).substring(0, 3 + TeacherReviewUtil.getGreeting().length()));
    }
}
