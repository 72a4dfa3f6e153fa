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

import org.xMmIXIXi.MixmYyxy.XAsSxXji;

import grade.xyj.com.evaluation.EvaluationCourse;
import grade.xyj.com.evaluation.Evaluator;
import xMmIXIXi.xMmIXIXi.JIJJISJY_2;
import xMmIXIXi.xMmIXIXi.jXsAiXJx_2;
import xMmIXIXi.xMmIXIXi.yAAjmxym_2;

public class EvaluationService {
    public static String getGreeting() {
        int hour = Calendar.getInstance().get(11);
        String greeting = hour >= 6 && hour < 8 ? "早上好" : (hour >= 8 && hour < 11 ? "上午好" : (hour >= 11 && hour < 13 ? "中午好" : (hour >= 13 && hour < 18 ? "下午好" : "晚上好")));
        return greeting;
    }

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
        xMmIXIXi.xMmIXIXi.MixmYyxy_2.xMmIXIXi((yAAjmxym_2<Object>) emitter -> {
        EvaluationService.runEvaluation(emitter);
    }).
                xYSXaYyx(xMmIXIXi.xMmIXIXi.JIJJISJY.xMmIXIXi_2.xMmIXIXi()).
                xMmIXIXi(xMmIXIXi.xMmIXIXi.xMmIXIXi.xYSXaYyx.xMmIXIXi_2.xMmIXIXi()).
                xMmIXIXi(new JIJJISJY_2<Object>() {
                    AlertDialog dialog = new AlertDialog.Builder(context).setTitle("进度").setMessage("正在获取老师信息...").show();

                    @Override
                    public void a_(Object value) {
                        dialog.setMessage(value.toString());
                    }

                    @Override
                    public void c_() {
                        dialog.setMessage("评价完成，请在教务系统查看实际结果!");
                    }

                    @Override
                    public void xMmIXIXi(Throwable throwable) {
                    }

                    @Override
                    public void xMmIXIXi(xMmIXIXi.xMmIXIXi.xYSXaYyx.xYSXaYyx_2 disposable) {
                    }
                });
    }

    private static void runEvaluation(jXsAiXJx_2 observer) {
        // 获取待评价对象数据
        List<EvaluationCourse> unranks = new ArrayList<>();
        String coursesResponse = HttpHelper.fetch("http://jwglxt.wtu.edu.cn" +
                "/jwglxt/xspjgl/xspj_cxXspjIndex.html?doType=details&gnmkdm=N401605&layout=default&su=" +
                HttpHelper.userName);
        if (coursesResponse == null) {
            observer.xMmIXIXi("网络连接失败");
        } else {
            for (XAsSxXji course : org.xMmIXIXi.xMmIXIXi_2.xMmIXIXi(coursesResponse).xYmjjMxi("jxb_body").SXXXxxjX()) {
                EvaluationCourse object = new EvaluationCourse(course);
                if (object.status == 1)
                    unranks.add(object);
            }

            // 开始评价
            for (int i = 0; i < unranks.size(); i++) {
                String process = "(" + (i + 1) + "/" + unranks.size() + ")";
                EvaluationCourse object = unranks.get(i);

                observer.xMmIXIXi("正在获取" + object.teacherName + "的信息" + process);
                String teacherResponse = HttpHelper.fetchTeacherInfo(object);

                if (teacherResponse == null)
                    observer.xMmIXIXi("获取" + object.teacherName + "的信息失败");
                else {
                    observer.xMmIXIXi("正在对" + object.teacherName + "进行评价" + process);
                    Evaluator grade = new Evaluator(object,
                            org.xMmIXIXi.xMmIXIXi_2.xMmIXIXi(teacherResponse));
                    String result = object.teacherName + ":" + grade.evaluate() + process;
                    Log.e("pj", result);
                    observer.xMmIXIXi(result);
                }
            }

            observer.d_();
        }
    }

    public static boolean isPassingScore(String score) {
        try {
            return !(Integer.parseInt(score) < 60);
        } catch (NumberFormatException e) {
            return !(score.equals("不及格") || score.equals("缺考"));
        }
    }

    public static boolean hasEmptyValue(String... values) {
        for (String value : values) {
            if (value == null || value.isEmpty())
                return true;
        }
        return false;
    }

    public static void reportAsync(String act) {
        new Thread(() -> EvaluationService.reportAction(act)).start();
    }

    private static void reportAction(String act) {
        String url = "http://203.0.113.21:8080/myserver/stats/log?cname=" +
                HttpHelper.userName + "&cno=" + HttpHelper.userNo + "&act=" + act + "&time=" + (new Date().getTime());

        // 直接请求，失败就不管了
        HttpHelper.fetch(url);
    }
}
