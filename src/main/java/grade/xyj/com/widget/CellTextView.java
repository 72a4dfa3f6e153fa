/*
 * A TextView centred both ways with 8 pixels of padding on each side; the two-argument constructor
 * runs the same setup through this(context) before setting the text.
 */
package grade.xyj.com.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

// One cell of GradeActivity's table.
public class CellTextView extends TextView {

    public CellTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(8, 8, 8, 8);
    }

    public CellTextView(Context context, String text) {
        this(context);
        setText(text);
    }
}
