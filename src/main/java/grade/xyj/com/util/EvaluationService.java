/*
 * Static helpers used by the activities: a time-of-day greeting, regex matching, pass checks on
 * score text, empty-value checks, fire-and-forget action reporting, and an automated course
 * evaluation run. startEvaluation runs runEvaluation on an IO thread and shows each progress
 * message it emits as dialog text on the main thread. runEvaluation fetches the evaluation index
 * page and keeps the courses still to be evaluated. For each one it loads the form and submits it
 * through CourseEvaluator, emitting a message at each step.
 */
package grade.xyj.com.util;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;

import grade.xyj.com.evaluation.CourseItem;
import grade.xyj.com.evaluation.CourseEvaluator;
import grade.xyj.com.review.NetUtil;
import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class EvaluationService {
    // The stats server that reportAction logs to.
    public static String statsUrl = "http://203.0.113.21:8080/myserver/stats/";

    public static String getGreeting() {
        // Hour ranges are half-open: 6 to 7 morning, 8 to 10 late morning, 11 to 12 noon, 13 to 17
        // afternoon, all others evening. For example, hour 12 gives 中午好 and hour 5 gives 晚上好.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 6 && hour < 8 ? "早上好" : (hour >= 8 && hour < 11 ? "上午好" : (hour >= 11 && hour < 13 ? "中午好" : (hour >= 13 && hour < 18 ? "下午好" : "晚上好")));
    }

    /**
     * Collects every non-overlapping match of regex in order, and returns null rather than an
     * empty list when nothing matches, so callers must check for null.
     */
    public static List<String> findMatches(String text, String regex) {
        List<String> matches = new ArrayList<String>();
        Matcher matcher = Pattern.compile(regex).matcher(text);

        while(true) {
            if(!matcher.find()) {
                break;
            }

            matches.add(matcher.group());
        }

        return matches.size() != 0 ? matches : null;
    }

    public static void startEvaluation(Context context) {
        // 开启线程操作
        io.reactivex.Observable.create((ObservableOnSubscribe<Object>) emitter -> {
        EvaluationService.runEvaluation(emitter);
    }).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                subscribe(new Observer<Object>() {
                    // Built together with the observer, before subscription and on the thread that
                    // called startEvaluation, so that must be the main thread with a context that
                    // can show dialogs.
                    AlertDialog dialog = new AlertDialog.Builder(context).setTitle("进度").setMessage("正在获取老师信息...").show();

                    @Override
                    public void onNext(Object value) {
                        // Each progress message replaces the previous one.
                        dialog.setMessage(value.toString());
                    }

                    @Override
                    public void onComplete() {
                        dialog.setMessage("评价完成，请在教务系统查看实际结果!");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dialog.setMessage("评价失败");
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    }
                });
    }

    private static void runEvaluation(ObservableEmitter observer) {
        // 获取待评价对象数据
        List<CourseItem> unranks = new ArrayList<>();
        String coursesResponse = NetUtil.fetchPage("http://jwglxt.wtu.edu.cn" +
                "/jwglxt/xspjgl/xspj_cxXspjIndex.html?doType=details&gnmkdm=N401605&layout=default&su=" +
                NetUtil.userName);
        // On failure only a message is emitted and onComplete is not called, so the dialog keeps
        // the failure text.
        if (coursesResponse == null) {
            observer.onNext("网络连接失败");
        } else {
            for (Element course : org.jsoup.Jsoup.parse(coursesResponse).getElementById("jxb_body").children()) {
                CourseItem object = new CourseItem(course);
                // Only courses whose CourseItem has a redCount of exactly 1 are queued for
                // evaluation.
                if (object.redCount == 1)
                    unranks.add(object);
            }

            // 开始评价
            for (int i = 0; i < unranks.size(); i++) {
                // One-based progress, so the second of five courses shows (2/5).
                String process = "(" + (i + 1) + "/" + unranks.size() + ")";
                CourseItem object = unranks.get(i);

                observer.onNext("正在获取" + object.name + "的信息" + process);
                String teacherResponse = NetUtil.loadEvaluation(object);

                // A failed form load skips that course and the loop goes on to the next one.
                if (teacherResponse == null)
                    observer.onNext("获取" + object.name + "的信息失败");
                else {
                    observer.onNext("正在对" + object.name + "进行评价" + process);
                    CourseEvaluator evaluator = new CourseEvaluator(object,
                            org.jsoup.Jsoup.parse(teacherResponse));
                    String result = object.name + ":" + evaluator.submit() + process;
                    Log.e("pj", result);
                    observer.onNext(result);
                }
            }

            observer.onComplete();
        }
    }

    public static boolean isPassingScore(String score) {
        try {
            // A numeric score passes at 60 or above, so 60 passes and 59 fails. Non-numeric text
            // fails only for 不及格 or 缺考, so any other grade word passes.
            return !(Integer.parseInt(score) < 60);
        } catch (NumberFormatException e) {
            return !(score.equals("不及格") || score.equals("缺考"));
        }
    }

    /**
     * Returns true as soon as any value is null or empty; with no arguments it returns false.
     */
    public static boolean hasEmptyValue(String... values) {
        for (String value : values) {
            if (value == null || value.isEmpty())
                return true;
        }
        return false;
    }

    public static void reportAsync(String act) {
        // Starts a new thread for each call and does not wait for it, so the report never blocks
        // the caller.
        new Thread(() -> EvaluationService.reportAction(act)).start();
    }

    private static void reportAction(String act) {
        // The log request carries the user name, student number, action name and current time in
        // milliseconds as query parameters.
        String url = statsUrl + "log?cname=" +
                NetUtil.userName + "&cno=" + NetUtil.studentNo + "&act=" + act + "&time=" + (new Date().getTime());

        // 直接请求，失败就不管了
        NetUtil.fetchPage(url);
    }
}
