package grade.xyj.com.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;

import grade.xyj.com.Myapp;
import grade.xyj.com.R;
import grade.xyj.com.ViewIds.id;
import grade.xyj.com.review.NetUtil;
import grade.xyj.com.review.TeacherReviewUtil;
import grade.xyj.com.review.UpdateChecker;
import grade.xyj.com.review.UserStore;

import java.util.HashMap;

public final class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private HashMap views;
    private final Handler handler = new Handler((Handler.Callback) new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            switch (message.what) {
                case -1:
                case 0:
                    Myapp.showErrorToast("登录状态失效,请重新登陆.");
                    MainActivity.this.navigateToLogin();
                    break;
                case 1:
                    UserStore.save(NetUtil.studentNo, NetUtil.password, NetUtil.userName);
                    MainActivity.onLoginSuccess(MainActivity.this);
                    break;
            }
            return true;
        }
    });

    private final void showUserInfo() {
        TextView textView = (TextView) getView(id.textView);
        textView.setText((CharSequence) NetUtil.userName);
        TextView textView2 = (TextView) getView(id.textView2);
        textView2.setText((CharSequence) TeacherReviewUtil.getGreeting());
    }

    public static final void onLoginSuccess(MainActivity mainActivity) {
        mainActivity.bindClickListeners();
    }

    private final void bindClickListeners() {
        UpdateChecker.INSTANCE.checkUpdate((Context) this, "192247");
        ((ImageView) getView(id.imageView)).setOnClickListener(this);
        ((ImageView) getView(id.imageView2)).setOnClickListener(this);
        ((ImageView) getView(id.imageView3)).setOnClickListener(this);
        ((ImageView) getView(id.main_logout)).setOnClickListener(this);
        ((ImageView) getView(id.main_about)).setOnClickListener(this);
    }

    public final void navigateToLogin() {
        startActivity(new Intent((Context) this, LoginActivity.class));
        finish();
    }

    public final void showLogoutDialog() {
        new android.support.v7.app.AlertDialog.Builder((Context) this).setTitle((CharSequence) "提示").setMessage((CharSequence) "确定要退出登陆吗?").setPositiveButton((CharSequence) "确定", (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                NetUtil.reset();
                UserStore.clear();
                TeacherReviewUtil.reportActionAsync("logout:t");
                MainActivity.this.navigateToLogin();
            }
        }).show();
    }

    public final Handler getHandler() {
        return handler;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.imageView:
                intent = new Intent((Context) this, CardActivity.class);
                break;
            case R.id.imageView2:
                intent = new Intent((Context) this, Grade2Activity.class);
                break;
            case R.id.imageView3:
                TeacherReviewUtil.runEvaluation((Context) this);
                return;
            case R.id.main_about:
                intent = new Intent((Context) this, AboutActivity.class);
                break;
            case R.id.main_logout:
                showLogoutDialog();
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, Color.parseColor("#ffffff"));
        setContentView(R.layout.activity_main);
        checkLogin();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != 4) {
            return super.onKeyUp(keyCode, event);
        }
        startActivity(TeacherReviewUtil.createHomeIntent());
        return true;
    }

    public final void checkLogin() {
        if (NetUtil.loggedIn) {
            showUserInfo();
            bindClickListeners();
        } else if (NetUtil.loggedIn || NetUtil.studentNo.length() != 0) {
            // Saved credentials exist: log in again in the background.
            showUserInfo();
            new Thread((Runnable) new Runnable() {
                @Override
                public final void run() {
                    MainActivity.this.getHandler().sendEmptyMessage(NetUtil.login(NetUtil.studentNo, NetUtil.password));
                }
            }).start();
        } else {
            navigateToLogin();
        }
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
