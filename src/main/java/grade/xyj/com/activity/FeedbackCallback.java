/*
 * Turns the feedback response into a toast: any text containing "成功" gives a success message, a
 * null response a network error, and any other text is shown itself as the error.
 */
package grade.xyj.com.activity;

import android.os.Handler;
import android.os.Message;

import grade.xyj.com.Myapp;

final class FeedbackCallback implements Handler.Callback {
    public static final FeedbackCallback instance = new FeedbackCallback();

    FeedbackCallback() {
    }

    @Override
    public final boolean handleMessage(Message message) {
        String str;
        if (message.obj == null) {
            str = "网络错误";
        } else if (message.obj.toString().contains("成功")) {
            Myapp.showInfoToast("提交成功");
            return true;
        } else {
            str = message.obj.toString();
        }
        Myapp.showErrorToast(str);
        return true;
    }
}
