/*
 * Home screen after login. On creation checkLogin picks the path: an active NetUtil session shows
 * the user and binds the menu, stored credentials show the user and retry NetUtil.login in the
 * background, and otherwise the app goes to LoginActivity. A retried login reports back through a
 * main-thread Handler, which saves the credentials and binds the menu on success or returns to
 * login on failure. Menu taps open card top-up, grades or about, run the evaluation, or confirm
 * logout.
 */
package grade.xyj.com.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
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
    private HashMap<Integer, View> views;
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            // Same codes as LoginActivity: -1 and 0 both mean the saved session could not be
            // restored, 1 means it was; other codes are ignored.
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
        ((TextView) getView(id.textView)).setText(NetUtil.userName);
        ((TextView) getView(id.textView2)).setText(TeacherReviewUtil.getGreeting());
    }

    public static final void onLoginSuccess(MainActivity mainActivity) {
        // The menu items have no listeners until this runs, so they do nothing while a background
        // re-login is pending.
        mainActivity.bindClickListeners();
    }

    private final void bindClickListeners() {
        // Runs each time the menu is bound, that is once per creation that reaches a logged-in
        // state, either directly or after a retried login.
        UpdateChecker.INSTANCE.checkUpdate(this, "192247");
        getView(id.imageView).setOnClickListener(this);
        getView(id.imageView2).setOnClickListener(this);
        getView(id.imageView3).setOnClickListener(this);
        getView(id.main_logout).setOnClickListener(this);
        getView(id.main_about).setOnClickListener(this);
    }

    public final void navigateToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing means Back on the login screen does not return here.
        finish();
    }

    public final void showLogoutDialog() {
        // Only a confirm button is set; closing the dialog any other way leaves the user logged
        // in.
        new android.support.v7.app.AlertDialog.Builder(this).setTitle("提示").setMessage("确定要退出登陆吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
        // The evaluation and logout items act in place and return; the other three items fall
        // through to the shared startActivity.
        switch (view.getId()) {
            case R.id.imageView:
                intent = new Intent(this, CardActivity.class);
                break;
            case R.id.imageView2:
                intent = new Intent(this, Grade2Activity.class);
                break;
            case R.id.imageView3:
                TeacherReviewUtil.runEvaluation(this);
                return;
            case R.id.main_about:
                intent = new Intent(this, AboutActivity.class);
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
        // Back is handled on key-up and starts the intent from TeacherReviewUtil.createHomeIntent
        // instead of finishing, so this screen stays alive; other keys get the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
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
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    // Reuses the credentials already held in NetUtil; the result code goes to the
                    // handler above.
                    MainActivity.this.getHandler().sendEmptyMessage(NetUtil.login(NetUtil.studentNo, NetUtil.password));
                }
            }).start();
        } else {
            // With no session and an empty student number there is nothing to log in with, so the
            // user is sent to LoginActivity.
            navigateToLogin();
        }
    }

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
