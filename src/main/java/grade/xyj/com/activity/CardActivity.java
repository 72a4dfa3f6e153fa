/*
 * Opens the campus card top-up page in a WebView and logs the user in automatically: after each
 * page finishes loading, a script puts NetUtil's stored student number and password into the login
 * form and clicks its button. All navigation stays inside the WebView, and opening the screen is
 * reported through TeacherReviewUtil.
 */
package grade.xyj.com.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import grade.xyj.com.R;
import grade.xyj.com.review.NetUtil;
import grade.xyj.com.review.TeacherReviewUtil;

import org.json.JSONObject;

public class CardActivity extends BaseActivity {
    WebView webView;

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_card);
        setTitle("饭卡充值");
        TeacherReviewUtil.reportActionAsync("card:t");
        this.webView = findViewById(R.id.webview);
        // Clearing the cache, disk files included, makes the login page come from the network
        // rather than a stored copy.
        this.webView.clearCache(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.loadUrl("https://auth.wtu.edu.cn/authserver/login?service=http%3A%2F%2Fcardwx.wtu.edu.cn%3A7280%2Fwechat-web%2FChZhController%2FChongZhiurl.html");
        // Fills the login form with the saved credentials (quoted as JS string literals) and submits it.
        String loginScript = "javascript:(\n  function(){\n    var name=document.getElementById(\"mobileUsername\");\n    var pass=document.getElementById(\"mobilePassword\");\n    var button=document.getElementById(\"load\");\n    name.value=" + JSONObject.quote(NetUtil.studentNo) + ";\n    pass.value=" + JSONObject.quote(NetUtil.password) + ";\n    button.click();\n  }\n)()";
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The script runs after every finished page, not only the login page. API 19 and
                // later use evaluateJavascript and ignore its result; older versions load the
                // script as a javascript: URL.
                if (Build.VERSION.SDK_INT >= 19) {
                    view.evaluateJavascript(loginScript, result -> {

                    });
                } else {
                    view.loadUrl(loginScript);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
