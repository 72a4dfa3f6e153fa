/*
 * Runs a batch course evaluation and reports app usage to the app's server, alongside small
 * helpers for intents, greetings, regex matching, score checks and empty-string checks.
 * runEvaluation starts evaluateAll on an RxJava IO thread. evaluateAll fetches the evaluation list
 * page, turns each row into a CourseItem, loads each kept course's form through NetUtil and
 * submits it with CourseEvaluator. Every step emits a text that the main-thread observer writes
 * into a progress dialog. The reports build their queries from NetUtil's static userName and
 * studentNo and from Myapp.serverUrl, so those values are read at the moment each report runs.
 */
package grade.xyj.com.review;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import grade.xyj.com.Myapp;
import grade.xyj.com.evaluation.CourseEvaluator;
import grade.xyj.com.evaluation.CourseItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;

import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableOnSubscribe;

public class TeacherReviewUtil {
    /**
     * An ACTION_MAIN intent with CATEGORY_HOME resolves to the launcher, so starting it shows the
     * home screen.
     */
    public static Intent createHomeIntent() {
        Intent intent = new Intent("android.intent.action.MAIN");
        // FLAG_ACTIVITY_NEW_TASK lets this intent be started from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory("android.intent.category.HOME");
        return intent;
    }

    /**
     * Blocks the calling thread on the request and ignores the response, so callers use
     * reportActionAsync.
     */
    private static void reportAction(String action) {
        NetUtil.fetchPage(Myapp.serverUrl + "log?cname="
                + NetUtil.userName + "&cno=" + NetUtil.studentNo
                + "&act=" + action + "&time=" + (new Date()).getTime());
    }

    /**
     * Sends the device brand, Android release and model together with the user fields and the
     * current epoch milliseconds.
     */
    private static void reportDevice() {
        NetUtil.fetchPage(Myapp.serverUrl + "mobile?cname="
                + NetUtil.userName + "&cno=" + NetUtil.studentNo
                + "&firm=" + Build.BRAND + "&acode="
                + Build.VERSION.RELEASE + "&model=" + Build.MODEL
                + "&time=" + (new Date()).getTime());
    }

    public static String getGreeting() {
        // 0–23 in the default time zone.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 6–7, 8–10, 11–12 and 13–17 each get their own greeting, and every other hour gets
        // the evening one. For example, hour 5 falls through every test to the last string.
        return hour >= 6 && hour < 8 ? "早上好" : (hour >= 8 && hour < 11 ? "上午好" : (hour >= 11 && hour < 13 ? "中午好" : (hour >= 13 && hour < 18 ? "下午好" : "晚上好")));
    }

    /**
     * For input "a1b22" and regex "\\d+", this returns ["1", "22"].
     */
    public static List<String> findAllMatches(String input, String regex) {
        List<String> matches = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(input);
        while(matcher.find()) {
            matches.add(matcher.group());
        }
        // When nothing matches, callers get null rather than an empty list, so they must check for
        // null.
        if (matches.size() == 0) {
            matches = null;
        }
        return matches;
    }

    public static void runEvaluation(final Context context) {
        // Emissions made on the IO scheduler are delivered on the main thread, where the dialog
        // can safely be updated.
        Observable.create((ObservableOnSubscribe<Object>) callback -> {
            TeacherReviewUtil.evaluateAll(callback);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            // The dialog is built along with this anonymous object, so it appears before any value
            // arrives. onNext then replaces its text with each value received.
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle("进度").setMessage("正在获取老师信息...").show();

            @Override
            public void onNext(Object value) {
                dialog.setMessage(value.toString());
            }

            @Override
            public void onComplete() {
                dialog.setMessage("评价完成，请在教务系统查看实际结果!");
            }

            @Override
            public void onError(Throwable e) {
                dialog.setMessage("评价失败");
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    private static void evaluateAll(ObservableEmitter callback) {
        List<CourseItem> courseList = new ArrayList<>();
        String text;
        String progress;
        if ((text = NetUtil.fetchPage("http://jwglxt.wtu.edu" +
                ".cn/jwglxt/xspjgl/xspj_cxXspjIndex.html?doType=details&gnmkdm=N401605&layout" +
                "=default&su=" + NetUtil.userName)) == null) {
            callback.onNext("网络连接失败");
            // After the failure text is emitted, this branch ends without onComplete or onError,
            // so the dialog keeps showing that text.
            reportActionAsync("pj:f");
        } else {
            reportActionAsync("pj:t");
            Element outdoc = org.jsoup.Jsoup.parse(text).getElementById("jxb_body");
            // Each child element of the element with id jxb_body is treated as one course row.
            for (Element row : outdoc.children()) {
                CourseItem item = new CourseItem(row);
                // Only rows whose redCount is exactly 1 are kept, and the progress counter counts
                // only these rows.
                if(item.redCount==1){
                    courseList.add(item);
                }
            }

            for(int i=0;i<courseList.size();i++){
                // For the second of five kept courses, this gives "(2/5)".
                progress="("+(i+1)+"/"+courseList.size()+")";
                CourseItem item=courseList.get(i);
                callback.onNext("正在获取"+ item.name+"的信息"+progress);
                String data;
                // A course whose form fails to load is reported, and the loop moves on to the next
                // course.
                if((data=NetUtil.loadEvaluation(item))==null){
                    text="获取"+item.name+"的信息失败";
                }else{
                    callback.onNext("正在对"+ item.name+"进行评价"+progress);
                    text= item.name+":"+new CourseEvaluator(item,org.jsoup.Jsoup.parse(data)).submit()+progress;
                    Log.e("pj", text);
                }
                callback.onNext(text);

            }
            // Reached after all courses, even if some failed. The network-failure branch never
            // calls onComplete.
            callback.onComplete();
        }
    }

    public static boolean isPassingScore(String score) {
        try {
            // "75" gives true and "59" gives false. For text that is not a number, only the two
            // listed strings count as failing, so any other text counts as passing.
            return Integer.parseInt(score) >= 60;
        } catch (NumberFormatException e) {
            return !score.equals("不及格") && !score.equals("缺考");
        }
    }

    /**
     * Called with no arguments, this returns false.
     */
    public static boolean isAnyEmpty(String... values) {
        for (String value : values) {
            if (value == null || value.isEmpty()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Starts a new thread that nobody joins, so the report's outcome is never seen.
     */
    public static void reportDeviceAsync() {
        new Thread(() -> TeacherReviewUtil.reportDevice()).start();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the chooser start from a non-Activity context.
     */
    public static void share(Context context) {
        Intent intent = new Intent("android.intent.action.SEND").setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", "分享");
        intent.putExtra("android.intent.extra.TEXT", "https://www.coolapk" +
                ".com/apk/192247");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * Each call gets its own thread, so reports can reach the server in any order.
     */
    public static void reportActionAsync(final String action) {
        new Thread(() -> TeacherReviewUtil.reportAction(action)).start();
    }

}
