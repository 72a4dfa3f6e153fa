package grade.xyj.com;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import grade.xyj.com.activity.MainActivity;
import grade.xyj.com.review.NetUtil;
import grade.xyj.com.review.TeacherReviewUtil;
import grade.xyj.com.util.EvaluationService;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

// The main screen's evaluation button and EvaluationService evaluate every pending course.
public class EvaluationTest extends AppTest {
    /**
     * The last message the progress dialog shows; every run waits for it before checking the
     * course flags.
     */
    private static final String DONE = "评价完成，请在教务系统查看实际结果!";

    private static String progress() {
        // The platform dialog: the main screen's update check may show a support one meanwhile.
        return message(ShadowAlertDialog.getLatestAlertDialog());
    }

    // "1" still to evaluate, "0" done, for each of the student's courses in the stand-in.
    private static String pending(String cno) {
        StringBuilder state = new StringBuilder();
        // Joins column 8 of each of the student's course records in record order, so three courses
        // with only the last one done give "110".
        standIn.find("course", cno).forEach(course -> state.append(course[8]));
        return state.toString();
    }

    @Test
    public void mainScreenButtonEvaluatesThePendingCourses() {
        loggedIn();
        // Precondition: two of the default student's three courses are still pending before the
        // click.
        assertEquals("110", pending(CNO));
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.imageView3).performClick();
        waitFor(() -> DONE.equals(progress()));
        assertEquals("000", pending(CNO));
        // A finished evaluation posts "pj:t" to the log path.
        waitForReport("/myserver/wfh/log", "pj:t");
    }

    @Test
    public void serviceEvaluatesTooAndGoesOnPastAFormItCannotFetch() {
        // Student 2018002 has one course whose form cannot be fetched; the run still ends with
        // DONE and that course stays pending ("1").
        Context context = start(MainActivity.class);
        NetUtil.login("2018002", "abc456");
        EvaluationService.startEvaluation(context);
        waitFor(() -> DONE.equals(progress()));
        assertEquals("1", pending("2018002"));
        // NetUtil.reset() comes before loggedIn(), so the second run evaluates the default
        // student's three courses.
        NetUtil.reset();
        loggedIn();
        EvaluationService.startEvaluation(context);
        waitFor(() -> DONE.equals(progress()));
        assertEquals("000", pending(CNO));
    }

    @Test
    public void noAnswerStopsBothEntries() {
        Context context = start(MainActivity.class);
        withoutAnswer(() -> {
            TeacherReviewUtil.runEvaluation(context);
            waitFor(() -> "网络连接失败".equals(progress()));
            EvaluationService.startEvaluation(context);
            waitFor(() -> "网络连接失败".equals(progress()));
        });
        // The failed runs post "pj:f".
        waitForReport("/myserver/wfh/log", "pj:f");
    }
}
