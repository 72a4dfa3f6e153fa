package grade.xyj.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import grade.xyj.com.activity.Grade2Activity;
import grade.xyj.com.activity.GradeActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

// The grade list (Grade2Activity) and the grade table (GradeActivity).
public class GradeTest extends AppTest {

    /**
     * year and term must be entries of the year and term spinners' adapters, since each is
     * selected by its position in that adapter.
     */
    @SuppressWarnings("unchecked")
    private static void query(Activity screen, String year, String term) {
        for (int id : new int[]{R.id.main_xnspinner, R.id.main_xqspinner}) {
            Spinner spinner = screen.findViewById(id);
            spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(id == R.id.main_xnspinner ? year : term));
        }
        // idle() runs between selecting and clicking so that the query sees the chosen year and
        // term.
        idle();
        screen.findViewById(R.id.main_querybutton).performClick();
    }

    @Test
    public void listShowsEachCourseWithFailingScoresRedAndItsParts() {
        loggedIn();
        Grade2Activity screen = start(Grade2Activity.class);
        query(screen, "2023", "1");
        assertEquals("获取到3条成绩", waitForToast());
        RecyclerView list = screen.findViewById(R.id.recycler);
        idle();
        // List rows are numbered from 1 as "name:score"; the text fail mark and the score 52 count
        // as failing, 88 does not.
        String[] rows = {"1.体育:不及格", "2.大学英语:52", "3.高等数学:88"};
        for (int i = 0; i < rows.length; i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.textView15);
            assertEquals(rows[i], row.getText().toString());
            assertEquals(i < 2 ? Color.RED : Color.BLACK, row.getCurrentTextColor());
        }
        // The third row's second line gives its term and credits.
        assertEquals("学期:1   学分:4.0", ((TextView) list.getChildAt(2).findViewById(R.id.textView16)).getText().toString());
        list.getChildAt(2).performClick();
        idle();
        // The list dialog gives the college, a blank line, then final, usual and total scores.
        assertEquals("开课学院:数理学院\n\n期末:85\n平时:90\n总评:88", message(ShadowDialog.getLatestDialog()));
        // A query that found grades posts "query:t".
        waitForReport("/myserver/wfh/log", "query:t");
    }

    @Test
    public void totalBeforeItsPartsOrAloneIsFiledOnBothScreens() {
        loggedIn();
        Grade2Activity list = start(Grade2Activity.class);
        // In 2022 term 2, one course has only a total and another has its total filed before its
        // parts; both screens must still show each score.
        query(list, "2022", "2");
        assertEquals("获取到2条成绩", waitForToast());
        RecyclerView rows = list.findViewById(R.id.recycler);
        idle();
        // The list puts the total-only course (军事理论) first, and its dialog has just the total.
        String[] dialogs = {"开课学院:武装部\n\n总评:75", "开课学院:数理学院\n\n期末:82\n平时:80\n总评:81"};
        for (int i = 0; i < dialogs.length; i++) {
            rows.getChildAt(i).performClick();
            idle();
            assertEquals(dialogs[i], message(ShadowDialog.getLatestDialog()));
        }
        GradeActivity screen = start(GradeActivity.class);
        query(screen, "2022", "2");
        TableLayout table = screen.findViewById(R.id.main_tablelayout);
        // 3 children are the header row plus two courses.
        waitFor(() -> table.getChildCount() == 3);
        // The table orders the same two courses the other way round from the list.
        String[] courses = {"大学物理 81", "军事理论 75"};
        for (int i = 0; i < courses.length; i++) {
            // i + 1 skips the header row.
            TableRow row = (TableRow) table.getChildAt(i + 1);
            assertEquals(courses[i], ((TextView) row.getChildAt(1)).getText() + " " + ((TextView) row.getChildAt(2)).getText());
        }
        table.getChildAt(1).performClick();
        // The table's dialog lists usual then final, each line ending in a newline, with no total.
        assertEquals("平时:80\n期末:82\n", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void listWithoutGradesOrAnswer() {
        loggedIn();
        Grade2Activity screen = start(Grade2Activity.class);
        query(screen, "2020", "全部");
        assertEquals("没有获取到成绩", waitForToast());
        withoutAnswer(() -> {
            query(screen, "2023", "1");
            waitFor(() -> "网络错误,请重试.".equals(waitForToast()));
        });
        // A query that got no answer posts "query:f".
        waitForReport("/myserver/wfh/log", "query:f");
    }

    @Test
    public void tableShowsEachCourseWithFailingRowsRedAndItsParts() {
        loggedIn();
        GradeActivity screen = start(GradeActivity.class);
        query(screen, "2023", "1");
        TableLayout table = screen.findViewById(R.id.main_tablelayout);
        // 4 children are the header plus three courses.
        waitFor(() -> table.getChildCount() == 4);
        // The header's name column carries the course count in brackets.
        assertEquals("课名(3)", ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(1)).getText().toString());
        // The table's order is the reverse of the list's, and only 高等数学 (88) is shown in black.
        String[] courses = {"高等数学 88", "大学英语 52", "体育 不及格"};
        for (int i = 0; i < courses.length; i++) {
            TableRow row = (TableRow) table.getChildAt(i + 1);
            TextView name = (TextView) row.getChildAt(1);
            assertEquals(courses[i], name.getText() + " " + ((TextView) row.getChildAt(2)).getText());
            // Only whether the text is red is compared; any other colour is taken as black.
            assertEquals(i == 0 ? Color.BLACK : Color.RED, name.getCurrentTextColor() == Color.RED ? Color.RED : Color.BLACK);
        }
        table.getChildAt(1).performClick();
        assertEquals("平时:90\n期末:85\n", message(ShadowDialog.getLatestDialog()));
        // The table screen posts to the stats path, not to the log path used by the list.
        waitForReport("/myserver/stats/log", "query");
    }

    @Test
    public void tableWithoutGradesOrAnswer() {
        loggedIn();
        GradeActivity screen = start(GradeActivity.class);
        query(screen, "2020", "全部");
        // Unlike the list, the table reports no grades in a dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("没有查询到成绩", message(ShadowDialog.getLatestDialog()));
        withoutAnswer(() -> {
            query(screen, "2023", "1");
            assertEquals("网络连接失败", waitForToast());
        });
        // After the failed query the table holds no rows at all, not even a header.
        assertTrue(((TableLayout) screen.findViewById(R.id.main_tablelayout)).getChildCount() == 0);
    }
}
