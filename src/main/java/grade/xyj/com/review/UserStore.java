/*
 * Saves the login student number, password and display name in the private preferences file main.
 * init copies the stored values into NetUtil's static account fields. init must run before any
 * other method, since they all use prefs. Missing keys read back as empty strings.
 */
package grade.xyj.com.review;

import android.content.Context;
import android.content.SharedPreferences;

public class UserStore {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("main", Context.MODE_PRIVATE);
        NetUtil.studentNo = getStudentNo();
        NetUtil.userName = getName();
        NetUtil.password = getPassword();
    }

    public static void save(String studentNo, String password, String name) {
        // apply writes in the background, and the password is stored exactly as given.
        prefs.edit()
                .putString("cno", studentNo)
                .putString("name", name)
                .putString("pawd", password)
                .apply();
    }

    public static void clear() {
        // Removes only the saved values. NetUtil's static fields keep their contents until
        // NetUtil.reset runs.
        prefs.edit()
                .remove("cno")
                .remove("name")
                .remove("pawd")
                .apply();
    }

    public static String getStudentNo() {
        return prefs.getString("cno", "");
    }

    public static String getName() {
        return prefs.getString("name", "");
    }

    public static String getPassword() {
        return prefs.getString("pawd", "");
    }

}
