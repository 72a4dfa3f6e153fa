/*
 * Keeps the running application in a static field and sets up networking and user storage at
 * startup. The static toast methods show their messages using that stored application.
 */
package grade.xyj.com;

import android.app.Application;

import grade.xyj.com.review.NetUtil;
import grade.xyj.com.review.UserStore;
import grade.xyj.com.review.toast.ToastHelper;

public class Myapp extends Application {
    public static Application app;
    public static String serverUrl = "http://203.0.113.10:8080/myserver/wfh/";

    public static void showErrorToast(String message) {
        ToastHelper.error(app, message).show();
    }

    public static void showSuccessToast(String message) {
        ToastHelper.success(app, message).show();
    }

    public static void showInfoToast(String message) {
        ToastHelper.info(app, message).show();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this assignment the field is null, so the toast methods must not be called before
        // onCreate runs.
        app = this;
        NetUtil.init();
        UserStore.init(this);
    }
}
