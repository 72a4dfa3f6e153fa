/*
 * Stand-in for the status-bar utility (not served by a registry), under the name the app calls:
 * xMmIXIXi(activity, color) colours the activity's status bar.
 */
package com.xYSXaYyx.xMmIXIXi;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class xYSXaYyx_2 {

    public static void xMmIXIXi(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
