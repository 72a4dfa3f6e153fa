/*
 * Holds the process-wide HTTP client, a per-host cookie store and the logged-in account state
 * shared by the grade and evaluation code. init must run before any request, since it creates the
 * client and cookie store that fetchPage, postForm and reset use. login posts credentials to the
 * sign-on form, judges the result by searching the response for known error phrases, then fills
 * the static account fields and fetches the display name. Later evaluation URLs pass that name as
 * su. Both request helpers return the response body as a string, or null when the call throws
 * IOException.
 */
package grade.xyj.com.review;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import grade.xyj.com.evaluation.CourseItem;
import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.jsoup.Jsoup;

public class NetUtil {

    /**
     * Static account state. UserStore.init fills it from saved preferences, login sets it, and
     * reset blanks it.
     */
    public static boolean loggedIn = false;
    public static String password = "";
    public static String userName = "";
    public static String studentNo = "";
    private static String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) " +
            "Chrome/69.0.3497.100 Safari/537.36";
    private static OkHttpClient client;
    private static Map<String, List<Cookie>> cookieStore;

    /**
     * Also clears the cookies of every host, ending all sessions. Before init, cookieStore is null
     * and clear throws.
     */
    public static void reset() {
        loggedIn = false;
        userName = "";
        studentNo = "";
        password = "";
        cookieStore.clear();
    }

    /**
     * Returns -1 when no response arrived, 0 when the page contains either error phrase, and 1
     * otherwise. Both failure paths reset all account state and cookies.
     */
    public static int login(String studentNo, String password) {
        Map<String, String> data = new HashMap<>();
        data.put("IDToken0", "");
        data.put("IDToken1", studentNo);
        data.put("IDToken2", password);
        data.put("IDButton", "Submit");
        data.put("goto",
                "aHR0cDovL2p3Z2x4dC53dHUuZWR1LmNuL3Nzb3NlcnZlci9sb2dpbj95d3h0PWp3JnVybD14dGdsL2luZGV4X2luaXRNZW51Lmh0" +
                        "bWw=");
        data.put("encoded", "true");
        data.put("gx_charset", "UTF-8");
        String result = postForm("https://ids.wtu.edu.cn/amserver/UI/Login", data);
        if (result == null) {
            // 无网络
            reset();
            return -1;
        }
        // A non-null result from findAllMatches for either phrase counts as a rejected login. Any
        // other page, including an unexpected one, counts as success.
        if (TeacherReviewUtil.findAllMatches(result, "用户名或密码错误") != null
                || TeacherReviewUtil.findAllMatches(result, "账号或密码问题") != null) {
            // 账号错误
            reset();
            return 0;
        } else {
            NetUtil.loggedIn = true;
            NetUtil.studentNo = studentNo;
            NetUtil.password = password;
            // Runs after the login response's cookies have been saved, so the name request carries
            // them. It can return NET ERROR instead of a name.
            NetUtil.userName = fetchUserName();
            TeacherReviewUtil.reportActionAsync("login:t");
            TeacherReviewUtil.reportDeviceAsync();
            return 1;
        }
    }

    /**
     * Fetches the evaluation form for one course teacher, the HTML that CourseEvaluator parses.
     * tjzt and pjmbmcb_id are sent as fixed values.
     */
    public static String loadEvaluation(CourseItem teacher) {
        String url = "http://jwglxt.wtu.edu.cn/jwglxt/xspjgl/xspj_cxXspjDisplay.html?gnmkdm=N401605&su=" + userName;
        Map<String, String> data = new HashMap<>();
        data.put("jxb_id", teacher.jxbId);
        data.put("kch_id", teacher.kchId);
        data.put("xsdm", teacher.xsdm);
        data.put("jgh_id", teacher.jghId);
        data.put("tjzt", "-1");
        data.put("pjmbmcb_id", "wmb");
        return postForm(url, data);
    }

    public static String fetchPage(String url) {
        Request request = new Request.Builder()
                .header("User-Agent", userAgent)
                .url(url)
                .build();
        Call call = client.newCall(request);
        try {
            // Only IOException maps to null. A non-success status still returns its body as a
            // string.
            return call.execute().body().string();
        } catch (IOException e) {
            return null;
        }
    }

    public static String postForm(String url, Map<String, String> data) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // toString is called on every key and value, so a null value in data throws
            // NullPointerException.
            bodyBuilder.add(entry.getKey().toString(), entry.getValue().toString());
        }
        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", userAgent)
                .post(bodyBuilder.build())
                .build();
        Call call = client.newCall(request);
        try {
            return call.execute().body().string();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Must run once before any request or reset. Calling it again replaces both the client and the
     * cookie store, dropping all saved cookies.
     */
    public static void init() {
        cookieStore = new ConcurrentHashMap<>();
        client = new OkHttpClient.Builder()
                .cookieJar(new CookieJar() {
                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // Cookies are keyed by host alone, so their path, domain and expiry play
                        // no part in choosing what is sent.
                        List<Cookie> cookies = cookieStore.get(url.host());
                        return cookies == null ? new ArrayList<Cookie>() : cookies;
                    }

                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // a response's cookies replace the host's cookies of the same name only
                        List<Cookie> saved = new ArrayList<>(cookies);
                        // For example, if the host holds A=1 and B=2 and a response sets B=3, the
                        // host ends up holding B=3 then A=1.
                        List<Cookie> earlier = cookieStore.get(url.host());
                        for (Cookie old : earlier == null ? new ArrayList<Cookie>() : earlier) {
                            boolean replaced = false;
                            for (Cookie cookie : cookies) {
                                replaced |= cookie.name().equals(old.name());
                            }
                            if (!replaced) {
                                saved.add(old);
                            }
                        }
                        cookieStore.put(url.host(), saved);
                        // the first cookies saved are reused for the jwglxt host; its own replace those of the same name
                        if (cookieStore.get("jwglxt.wtu.edu.cn") == null) {
                            // Copies only this response's cookies, not the merged list. Once
                            // jwglxt answers for itself, its cookies go through the merge above.
                            cookieStore.put("jwglxt.wtu.edu.cn", cookies);
                        }
                    }
                })
                .build();
    }

    public static String fetchUserName() {
        String html = fetchPage("http://jwglxt.wtu.edu.cn/jwglxt/xtgl/index_cxYhxxIndex.html?xt=jw");
        if (html == null)
            return "NET ERROR";
        // Throws when the page lacks a media-heading element, because first() then returns null.
        return Jsoup.parse(html).getElementsByClass("media-heading").first().text();
    }
}
