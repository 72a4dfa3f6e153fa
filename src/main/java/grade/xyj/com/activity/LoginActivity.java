/*
 * Login screen: on submit it checks that both fields are filled, swaps the login icon for a
 * progress bar and calls NetUtil.login on a worker thread. The integer result is posted back as
 * the message code to a main-thread Handler, which restores the icon and either shows an error or
 * saves the credentials through UserStore and replaces itself with MainActivity.
 */
package grade.xyj.com.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jaeger.library.StatusBarUtil;

import grade.xyj.com.Myapp;
import grade.xyj.com.R;
import grade.xyj.com.ViewIds.id;
import grade.xyj.com.review.NetUtil;
import grade.xyj.com.review.TeacherReviewUtil;
import grade.xyj.com.review.UserStore;

import java.util.HashMap;

public final class LoginActivity extends AppCompatActivity {
    private HashMap<Integer, View> views;
    /**
     * Built during construction on the main thread, so it handles messages there. Codes: -1
     * network error, 0 wrong account or password, 1 success; any other code only hides the
     * progress bar.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            String str;
            LoginActivity.this.getView(id.progressBar).setVisibility(View.GONE);
            LoginActivity.this.getView(id.imageView7).setVisibility(View.VISIBLE);
            switch (message.what) {
                case -1:
                    str = "网络错误";
                    break;
                case 0:
                    str = "账号或密码错误";
                    break;
                case 1:
                    Myapp.showInfoToast("登陆成功");
                    // Stores the values held in NetUtil rather than the typed fields, then
                    // finishes so Back does not return to the login screen.
                    UserStore.save(NetUtil.studentNo, NetUtil.password, NetUtil.userName);
                    LoginActivity.this.startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    LoginActivity.this.finish();
                    return true;
                default:
                    return true;
            }
            Myapp.showErrorToast(str);
            return true;
        }
    });

    public final Handler getHandler() {
        return handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, Color.parseColor("#ffffff"));
        setContentView(R.layout.activity_login);
        getView(id.textView14).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LoginActivity.this.startActivity(new Intent(LoginActivity.this, FeedbackActivity.class));
            }
        });
        getView(id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String cno = ((TextInputEditText) LoginActivity.this.getView(id.cnoEdit)).getText().toString();
                String password = ((TextInputEditText) LoginActivity.this.getView(id.pawdEdit)).getText().toString();
                // Stops before any network call when either field is empty.
                if (TeacherReviewUtil.isAnyEmpty(cno, password)) {
                    Myapp.showErrorToast("用户名或密码不能为空");
                    return;
                }
                LoginActivity.this.getView(id.progressBar).setVisibility(View.VISIBLE);
                LoginActivity.this.getView(id.imageView7).setVisibility(View.GONE);
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        // The value returned by NetUtil.login becomes message.what, which the
                        // handler above maps to a toast or to navigation.
                        LoginActivity.this.getHandler().sendEmptyMessage(NetUtil.login(cno, password));
                    }
                }).start();
            }
        });
    }

    /**
     * Not an override: this class extends AppCompatActivity directly, so it carries its own copy
     * of the cached lookup.
     */
    public View getView(int i) {
        if (this.views == null) {
            this.views = new HashMap<>();
        }
        View view = this.views.get(i);
        if (view == null) {
            view = findViewById(i);
            this.views.put(i, view);
        }
        return view;
    }
}
