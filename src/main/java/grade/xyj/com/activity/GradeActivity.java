/*
 * Lets the user pick a school year and term, posts a grade query for them, and shows the JSON
 * reply as a table with one row per course. The spinners only update yearCode and semesterCode.
 * The query button reads those values in queryGrades, which runs the request on an IO thread and
 * hands the response to onGradesLoaded on the main thread. onGradesLoaded folds the per-item JSON
 * rows into Grade objects, fills passedFlags in the same order and builds the table. Tapping a row
 * opens that course's detail items in a dialog.
 */
package grade.xyj.com.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import grade.xyj.com.Myapp;
import grade.xyj.com.R;
import grade.xyj.com.model.Grade;
import grade.xyj.com.util.EvaluationService;
import grade.xyj.com.review.NetUtil;
import grade.xyj.com.util.dialog.DialogHelper;
import grade.xyj.com.widget.CellTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class GradeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Pass or fail result for each displayed course, index-aligned with the grades list;
     * queryGrades recreates it before each request so flags from an earlier query do not carry
     * over.
     */
    private List<Boolean> passedFlags;

    private Spinner yearSpinner;
    private Spinner semesterSpinner;
    private TableLayout tableLayout;
    private ProgressBar progressBar;

    /**
     * Request values set by onItemSelected; both stay null until a spinner first reports a
     * selection.
     */
    private String yearCode;
    private String semesterCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade);
        setTitle("成绩查询");
        initViews();
    }

    private void initViews() {
        yearSpinner = findViewById(R.id.main_xnspinner);
        semesterSpinner = findViewById(R.id.main_xqspinner);
        tableLayout = findViewById(R.id.main_tablelayout);
        progressBar = findViewById(R.id.main_pro);

        findViewById(R.id.main_querybutton).setOnClickListener(this);

        yearSpinner.setOnItemSelectedListener(this);
        semesterSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Runs on the IO scheduler from queryGrades and returns the raw response body, which
     * onGradesLoaded treats as a failure when it is null.
     */
    private static String requestGrades(HashMap map) {
        return NetUtil.postForm("http://jwglxt" +
                ".wtu.edu.cn/jwglxt/cjcx/cjcx_cxXsKccjList.html?gnmkdm=N305007", map);
    }

    private void onGradesLoaded(String response) {
        // The error path in queryGrades also passes null, so any failed request ends here with the
        // toast.
        if (response == null) {
            progressBar.setVisibility(View.GONE);
            Myapp.showErrorToast("网络连接失败");
            return;
        }

        JsonArray rows = new JsonParser().parse(response)
                .getAsJsonObject().getAsJsonArray("items");

        // With no items the previous table is left as it is, because only the non-empty path
        // clears it.
        if (rows.size() == 0) {
            progressBar.setVisibility(View.GONE);
            DialogHelper.createMessageDialog(GradeActivity.this, "没有查询到成绩").show();
        } else {
            // Name of the course whose rows are being gathered; starting it empty means the first
            // row always opens a new Grade.
            String name = "";

            List<Grade> grades = new ArrayList<>();
            Grade gradeObject = null;

            // Each row is one assessment item, and a course's items are adjacent: rows (Math, 平时,
            // 80) and (Math, 总评, 85) give one Grade with details [平时:80] and totalScore 85. A
            // course is added to grades only when its 总评 row arrives, so a course without one is
            // not shown.
            for (JsonElement row : rows) {
                JsonObject ob = row.getAsJsonObject();
                String score;
                String class_item = ob.get("xmblmc").getAsString();
                String class_name = ob.get("kcmc").getAsString();

                // A missing xmcj field is shown as 缺考, which isPassingScore counts as failing.
                if (ob.get("xmcj") == null) {
                    score = "缺考";
                } else {
                    score = ob.get("xmcj").getAsString();
                }

                if (!(class_name.equals(name))) {
                    gradeObject = new Grade();
                    gradeObject.term = ob.get("xqmmc").getAsString();
                    gradeObject.credit = ob.get("xf").getAsString();
                    gradeObject.courseName = class_name;

                    if (class_item.equals("总评")) {
                        gradeObject.totalScore = score;
                        grades.add(gradeObject);
                    } else {
                        gradeObject.details.add(class_item + ":" + score);
                    }
                    name = class_name;

                } else if (class_item.equals("总评")) {
                    gradeObject.totalScore = score;
                    grades.add(gradeObject);

                } else {
                    gradeObject.details.add(class_item + ":" + score);
                }
            }

            // Built in the same order as grades, so index i in the table loop reads the flag of
            // the same course.
            for (Grade gradeItem : grades)
                passedFlags.add(EvaluationService.isPassingScore(gradeItem.totalScore));

            progressBar.setVisibility(View.GONE);
            tableLayout.removeAllViewsInLayout();

            // Header row; the course column also shows how many courses were found.
            TableRow row = new TableRow(getBaseContext());
            row.addView(new CellTextView(getBaseContext(), "学期"));
            row.addView(new CellTextView(getBaseContext(), "课名(" + grades.size() + ")"));
            row.addView(new CellTextView(getBaseContext(), "分数"));
            row.addView(new CellTextView(getBaseContext(), "学分"));
            tableLayout.addView(row);

            for (int i = 0; i < grades.size(); i++) {
                row = new TableRow(getBaseContext());
                // Copy of i so the click lambda, which needs an effectively final variable, opens
                // this row's course.
                int finalI = i;
                row.setOnClickListener(view -> showCourseDetails(grades, finalI, view));
                // Columns j = 0 to 3 are term, course name, total score and credit, in header
                // order; a failing course gets red text in every cell.
                for (int j = 0; j < 4; j++) {
                    CellTextView text = new CellTextView(getBaseContext());
                    if (!passedFlags.get(i))
                        text.setTextColor(Color.RED);

                    text.setText(j == 0 ? grades.get(i).term : j == 1 ?
                            grades.get(i).courseName : j == 2 ?
                            grades.get(i).totalScore : grades.get(i).credit);
                    row.addView(text);
                }
                tableLayout.addView(row);
            }
        }
    }

    /**
     * Joins the course's detail items one per line, so [平时:80, 期末:88] becomes two lines, and shows
     * them under the course name; the view argument is not used.
     */
    private void showCourseDetails(List<Grade> grades, int i, View view) {
        StringBuilder l = new StringBuilder();

        for (String s : grades.get(i).details) {
            l.append(s);
            l.append("\n");
        }

        new AlertDialog.Builder(this)
                .setTitle(grades.get(i).courseName)
                .setMessage(l.toString())
                .show();
    }

    @SuppressLint("CheckResult")
    private void queryGrades() {
        progressBar.setVisibility(View.VISIBLE);
        EvaluationService.reportAsync("query");

        // Reset before the request is sent so onGradesLoaded appends only this query's flags.
        passedFlags = new ArrayList<>();

        // 成绩查询参数
        HashMap map = new HashMap<>();
        map.put("xnm", yearCode);
        map.put("xqm", semesterCode);
        map.put("_search", "false");
        // Current time in milliseconds, so each request carries a new value.
        map.put("nd", "" + (new Date()).getTime());
        // A page size of 5000 on page 1 asks for all items in a single reply.
        map.put("queryModel.showCount", "5000");
        map.put("queryModel.currentPage", "1");
        map.put("queryModel.sortName", "");
        map.put("queryModel.sortOrder", "asc");
        map.put("time", "0");

        // The network call runs on an IO thread and the result is delivered on the main thread,
        // where onGradesLoaded touches views; an error is passed on as a null response.
        io.reactivex.Observable.just(map)
                .map(it -> requestGrades(it))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(it -> onGradesLoaded(it), e -> onGradesLoaded(null));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_querybutton)
            queryGrades();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener, so a change in either one re-reads both selections.
        // Semester labels map to request codes: 1 gives 3, 全部 gives an empty code, and any other
        // label gives 12.
        yearCode = (String) yearSpinner.getSelectedItem();
        switch ((String) semesterSpinner.getSelectedItem()) {
            case "1":
                semesterCode = "3";
                break;

            case "全部":
                semesterCode = "";
                break;

            default:
                semesterCode = "12";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
