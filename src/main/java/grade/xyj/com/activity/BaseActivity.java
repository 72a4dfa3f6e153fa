/*
 * Common base for the swipe-back screens: setTitle writes into the shared header bar and makes its
 * back icon close the activity, while getView caches views by id.
 */
package grade.xyj.com.activity;

import android.view.View;
import android.widget.TextView;

import grade.xyj.com.ViewIds.id;

import java.util.HashMap;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaseActivity extends SwipeBackActivity {
    private HashMap<Integer, View> views;

    @Override
    public void setTitle(CharSequence title) {
        ((TextView) getView(id.bar_title)).setText(title);
        getView(id.bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BaseActivity.this.finish();
            }
        });
    }

    // Looks a view up by id once and caches it.
    public View getView(int i) {
        if (this.views == null) {
            this.views = new HashMap<>();
        }
        View view = this.views.get(i);
        if (view == null) {
            view = findViewById(i);
            this.views.put(i, view);
        }
        return view;
    }
}
