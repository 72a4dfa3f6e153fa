package grade.xyj.com.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import grade.xyj.com.Myapp;
import grade.xyj.com.R;
import grade.xyj.com.ViewIds.id;
import grade.xyj.com.review.NetUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;

public final class FeedbackActivity extends BaseActivity {
    private HashMap views2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle((CharSequence) "意见反馈");
        EditText editText = (EditText) getView(id.editText);
        editText.setInputType(131072);
        editText.setSingleLine(false);
        ((Button) getView(id.button)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EditText editText = (EditText) FeedbackActivity.this.getView(id.editText);
                String text = editText.getText().toString();
                if (text.length() > 400) {
                    Myapp.showErrorToast("字数超过限制");
                } else {
                    new Thread((Runnable) new Runnable() {
                        @Override
                        public final void run() {
                            String result = NetUtil.fetchPage(Myapp.serverUrl + "fb?cname=" + encodeParam(NetUtil.userName) + "&cno=" + encodeParam(NetUtil.studentNo) + "&text=" + encodeParam(text) + "&time=" + new Date().getTime());
                            Handler handler = FeedbackActivity.this.getHandler();
                            Message message = new Message();
                            message.obj = result;
                            handler.sendMessage(message);
                        }
                    }).start();
                }
            }
        });
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private final Handler mHandler = new Handler((Handler.Callback) FeedbackCallback.instance);

    public final Handler getHandler() {
        return mHandler;
    }

    @Override
    public View getView(int i) {
        if (this.views2 == null) {
            this.views2 = new HashMap();
        }
        View view = (View) this.views2.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.views2.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
