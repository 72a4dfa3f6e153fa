/*
 * Collects free-text feedback and sends it, together with NetUtil's user name and student number,
 * as a GET request to the app server on a worker thread. The response string is posted as a
 * Message to a Handler whose callback, FeedbackCallback, shows a success or error toast.
 */
package grade.xyj.com.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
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
    private HashMap<Integer, View> views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle("意见反馈");
        EditText editText = (EditText) getView(id.editText);
        editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setSingleLine(false);
        getView(id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String text = editText.getText().toString();
                // Text over 400 characters is rejected before any request; exactly 400 is still
                // sent.
                if (text.length() > 400) {
                    Myapp.showErrorToast("字数超过限制");
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            // Each value is URL-encoded; the time parameter is the current time in
                            // epoch milliseconds.
                            String result = NetUtil.fetchPage(Myapp.serverUrl + "fb?cname=" + encodeParam(NetUtil.userName) + "&cno=" + encodeParam(NetUtil.studentNo) + "&text=" + encodeParam(text) + "&time=" + new Date().getTime());
                            Message message = new Message();
                            // A null result from fetchPage is passed on too, and FeedbackCallback
                            // reports it as a network error.
                            message.obj = result;
                            FeedbackActivity.this.getHandler().sendMessage(message);
                        }
                    }).start();
                }
            }
        });
    }

    private static String encodeParam(String value) {
        // String.valueOf turns a null value into the text "null" instead of failing; UTF-8 is a
        // standard charset, so the catch only wraps the checked exception.
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so messages sent from the
     * worker thread are handled there, where toasts can be shown.
     */
    private final Handler mHandler = new Handler(FeedbackCallback.instance);

    public final Handler getHandler() {
        return mHandler;
    }

    @Override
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
