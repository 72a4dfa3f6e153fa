/*
 * Builds, but does not show, an alert dialog with a fixed title, the given message and one
 * positive button; the null listener leaves the button to close the dialog.
 */
package grade.xyj.com.util.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class DialogHelper {

    public static AlertDialog createMessageDialog(Context context, String message) {
        return new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
                .setPositiveButton("确定", null).create();
    }
}
