package grade.xyj.com.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;

import grade.xyj.com.Myapp;
import grade.xyj.com.R;
import grade.xyj.com.ViewIds.id;
import grade.xyj.com.review.NetUtil;
import grade.xyj.com.review.TeacherReviewUtil;
import grade.xyj.com.review.UserStore;

import java.util.HashMap;

public final class LoginActivity extends AppCompatActivity {
    private HashMap views;
    private final Handler handler = new Handler((android.os.Handler.Callback) new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            String str;
            ProgressBar progressBar = (ProgressBar) LoginActivity.this.getView(id.progressBar);
            progressBar.setVisibility(8);
            ImageView imageView = (ImageView) LoginActivity.this.getView(id.imageView7);
            imageView.setVisibility(0);
            switch (message.what) {
                case -1:
                    str = "网络错误";
                    break;
                case 0:
                    str = "账号或密码错误";
                    break;
                case 1:
                    Myapp.showInfoToast("登陆成功");
                    UserStore.save(NetUtil.studentNo, NetUtil.password, NetUtil.userName);
                    LoginActivity.this.startActivity(new Intent((Context) LoginActivity.this, MainActivity.class));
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
        ((TextView) getView(id.textView14)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LoginActivity.this.startActivity(new Intent((Context) LoginActivity.this, FeedbackActivity.class));
            }
        });
        ((Button) getView(id.login_button)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TextInputEditText textInputEditText = (TextInputEditText) LoginActivity.this.getView(id.cnoEdit);
                String cno = textInputEditText.getText().toString();
                TextInputEditText textInputEditText2 = (TextInputEditText) LoginActivity.this.getView(id.pawdEdit);
                String password = textInputEditText2.getText().toString();
                if (TeacherReviewUtil.isAnyEmpty(new String[]{cno, password})) {
                    Myapp.showErrorToast("用户名或密码不能为空");
                    return;
                }
                ProgressBar progressBar = (ProgressBar) LoginActivity.this.getView(id.progressBar);
                progressBar.setVisibility(0);
                ImageView imageView = (ImageView) LoginActivity.this.getView(id.imageView7);
                imageView.setVisibility(8);
                new Thread((Runnable) new Runnable() {
                    @Override
                    public final void run() {
                        LoginActivity.this.getHandler().sendEmptyMessage(NetUtil.login(cno, password));
                    }
                }).start();
            }
        });
    }

    public View getView(int i) {
        if (this.views == null) {
            this.views = new HashMap();
        }
        View view = (View) this.views.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.views.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
