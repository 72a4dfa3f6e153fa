/*
 * Stand-in for the swipe-back library's utility (not served by a registry), under the name the
 * app calls: xMmIXIXi(activity) makes the activity's window translucent, so that the screen
 * below shows while this one is dragged away.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;

public class xYSXaYyx_2 {

    public static void xMmIXIXi(Activity activity) {
        activity.setTranslucent(true);
    }
}
