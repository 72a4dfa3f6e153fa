/*
 * Builds toasts without showing them: plain short or long platform toasts, or a short one that
 * ToastHelper styles on dark grey. Callers must call show() themselves.
 */
package grade.xyj.com.review.toast;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

public class ToastFactory {

    public static Toast makeToast(Context context, String message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast makeLongToast(Context context, String message) {
        return Toast.makeText(context, message, Toast.LENGTH_LONG);
    }

    public static Toast makeStyledToast(Context context, String message) {
        return ToastHelper.styled(context, message, Color.DKGRAY);
    }
}
