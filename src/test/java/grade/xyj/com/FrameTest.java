/*
 * Tests the frame shared by the sub-screens: the title bar's text and back button, the swipe back
 * from the left edge, and the white status bar. The swipe test feeds raw touch events to the
 * window's decor view through drag(), so they pass through SwipeBackLayout's intercept and touch
 * handling. Each sub-screen is started afresh and checked on its own.
 */
package grade.xyj.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import grade.xyj.com.activity.AboutActivity;
import grade.xyj.com.activity.CardActivity;
import grade.xyj.com.activity.FeedbackActivity;
import grade.xyj.com.activity.Grade2Activity;
import grade.xyj.com.activity.GradeActivity;
import grade.xyj.com.activity.LoginActivity;
import grade.xyj.com.activity.MainActivity;
import me.imid.swipebacklayout.lib.SwipeBackLayout;
import org.junit.Test;

// The sub-screens' title bar, back button and swipe back; the status bar colour.
public class FrameTest extends AppTest {

    @Test
    public void eachSubScreenShowsItsTitleAndItsBackButtonClosesIt() {
        // Each pair is a screen class and its expected bar title; both grade screens share one
        // title.
        Object[][] screens = {{Grade2Activity.class, "成绩查询"}, {GradeActivity.class, "成绩查询"},
                {CardActivity.class, "饭卡充值"}, {AboutActivity.class, "关于"}, {FeedbackActivity.class, "意见反馈"}};
        for (Object[] screen : screens) {
            // The cast is needed because the Object array loses the Class type.
            @SuppressWarnings("unchecked")
            Activity activity = start((Class<Activity>) screen[0]);
            assertEquals(screen[1], ((TextView) activity.findViewById(R.id.bar_title)).getText().toString());
            activity.findViewById(R.id.bar_back).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * Sends one gesture at mid-height of the window: down at x = from, a single move to x = to 50
     * ms later, then up there at 100 ms; x is in pixels.
     */
    private static void drag(Activity activity, float from, float to) {
        View decor = activity.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        float y = decor.getHeight() / 2f;
        decor.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void swipeFromTheLeftEdgeClosesTheScreenOnlyPastTheThreshold() {
        AboutActivity about = start(AboutActivity.class);
        SwipeBackLayout layout = about.findViewById(R.id.swipe);
        float width = layout.getWidth();
        // A zero width would make every fraction below zero pixels and the gestures meaningless,
        // so this confirms the layout was measured.
        assertTrue(width > 0);
        // x = 2 lies inside the left edge band; 0.2 of the width is short of the layout's 0.3
        // threshold, so the screen stays and the content moves back to translation 0.
        drag(about, 2, width * 0.2f);
        assertFalse(about.isFinishing());
        assertEquals(0f, layout.getChildAt(0).getTranslationX(), 0f);
        // Starting at half the width is outside the edge band, so even a drag to the full width
        // closes nothing.
        drag(about, width / 2, width);
        assertFalse(about.isFinishing());
        // 0.6 of the width passes the threshold, so letting go finishes the activity.
        drag(about, 2, width * 0.6f);
        assertTrue(about.isFinishing());
    }

    @Test
    public void mainAndLoginScreensColourTheStatusBar() {
        loggedIn();
        for (Activity activity : new Activity[]{start(MainActivity.class), start(LoginActivity.class)}) {
            assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
        }
    }
}
