/*
 * Each public method picks a fixed background colour and passes it to styled, which swaps the
 * platform toast's view for a TextView with white text on that colour. The returned toast is not
 * shown yet.
 */
package grade.xyj.com.review.toast;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

// Toasts whose colour tells their kind.
public class ToastHelper {

    public static Toast error(Context context, String message) {
        return styled(context, message, Color.rgb(0xD5, 0x00, 0x00));
    }

    public static Toast success(Context context, String message) {
        return styled(context, message, Color.rgb(0x38, 0x8E, 0x3C));
    }

    public static Toast info(Context context, String message) {
        return styled(context, message, Color.rgb(0x19, 0x76, 0xD2));
    }

    public static Toast warning(Context context, String message) {
        return styled(context, message, Color.rgb(0xE6, 0x51, 0x00));
    }

    static Toast styled(Context context, String message, int color) {
        // makeText still supplies the short duration; setView then replaces the view it built with
        // the styled TextView.
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        // These are pixel values, not dp, so the padding looks smaller on denser screens.
        view.setPadding(32, 16, 32, 16);
        toast.setView(view);
        return toast;
    }
}
