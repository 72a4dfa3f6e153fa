package grade.xyj.com;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import grade.xyj.com.review.NetUtil;
import grade.xyj.com.review.UserStore;
import grade.xyj.com.util.EvaluationService;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

// Starts the stand-in server once and points the app at it: the proxy settings for the
// university's and the store's hosts, Myapp.serverUrl and EvaluationService.statsUrl.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String CNO = "2018001";
    protected static final String PASSWORD = "pass123";
    protected static final StandInServer standIn = start();
    private static Throwable crash;

    private static StandInServer start() {
        try {
            StandInServer server = new StandInServer(0, Paths.get("stubs/standin/data.txt"));
            server.useAsProxy();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void pointAtStandIn() throws Exception {
        standIn.load(Paths.get("stubs/standin/data.txt"));
        Myapp.serverUrl = "http://127.0.0.1:" + standIn.port() + "/myserver/wfh/";
        EvaluationService.statsUrl = "http://127.0.0.1:" + standIn.port() + "/myserver/stats/";
        NetUtil.loggedIn = false;
        // Rx work runs on the test's thread, so no result of one test lands in the next.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // An Rx error that no subscriber takes would crash the app: here it fails the test.
        crash = null;
        RxJavaPlugins.setErrorHandler(e -> crash = e);
        // Android made the first test's app before these settings: start it again with them.
        RuntimeEnvironment.getApplication().onCreate();
    }

    @After
    public void noCrash() {
        if (crash != null) {
            throw new AssertionError(crash);
        }
    }

    // Saves a login as LoginActivity does and starts the app again, as Android would.
    protected static void saveLogin(String cno, String password, String name) {
        UserStore.save(cno, password, name);
        RuntimeEnvironment.getApplication().onCreate();
    }

    // Logs in for real through the stand-in, as the login screen does.
    protected static void loggedIn() {
        if (NetUtil.login(CNO, PASSWORD) != 1) {
            fail("login refused");
        }
    }

    // Runs with the proxy pointed at a closed port: the university's and the store's hosts don't answer.
    protected static void withoutAnswer(Runnable run) {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
            System.setProperty("https.proxyPort", String.valueOf(socket.getLocalPort()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            run.run();
        } finally {
            standIn.useAsProxy();
        }
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the main looper until the condition holds (background threads post their results there).
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static String waitForToast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForReport(String path, String act) {
        waitFor(() -> standIn.reports(path).stream().anyMatch(r -> act == null || act.equals(r.get("act"))));
    }

    protected static Class<?> nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : forName(next.getComponent().getClassName());
    }

    private static Class<?> forName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // The message of a platform or a support AlertDialog.
    protected static String message(Dialog dialog) {
        return dialog instanceof android.app.AlertDialog ? ((ShadowAlertDialog) Shadow.extract(dialog)).getMessage().toString()
                : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    // The texts a screen shows, in layout order.
    protected static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() + (((TextView) view).getHint() == null ? 0 : 1) > 0) {
            TextView t = (TextView) view;
            text.append(t.length() > 0 ? t.getText() : "[" + t.getHint() + "]").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
