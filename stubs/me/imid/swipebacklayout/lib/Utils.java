/*
 * Stand-in for the swipe-back library's utility (not served by a registry):
 * convertActivityToTranslucent(activity) makes the activity's window translucent, so that the
 * screen below shows while this one is dragged away.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;

public class Utils {

    public static void convertActivityToTranslucent(Activity activity) {
        activity.setTranslucent(true);
    }
}
