package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class xYSXaYyx_2 {
    private Activity xMmIXIXi;
    private SwipeBackLayout xYSXaYyx;

    public xYSXaYyx_2(Activity activity) {
        this.xMmIXIXi = activity;
    }

    public View xMmIXIXi(int id) {
        // Returns null until xMmIXIXi() has inflated the layout.
        return xYSXaYyx != null ? xYSXaYyx.findViewById(id) : null;
    }

    public void xMmIXIXi() {
        // ColorDrawable(0) is fully transparent, so content behind the window can show through.
        xMmIXIXi.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        xMmIXIXi.getWindow().getDecorView().setBackgroundDrawable(null);
        // The layout is inflated with no parent. xYSXaYyx() dereferences this field, so it must
        // run after this method.
        xYSXaYyx = (SwipeBackLayout) LayoutInflater.from(xMmIXIXi).inflate(me.imid.swipebacklayout.lib.R.layout.swipeback_layout, null);
        xYSXaYyx.xMmIXIXi(new SwipeBackLayout.xMmIXIXi_2() {
            @Override
            public void xMmIXIXi(int i) {
                me.imid.swipebacklayout.lib.xYSXaYyx_2.xMmIXIXi(xYSXaYyx_2.this.xMmIXIXi);
            }

            @Override
            public void xMmIXIXi() {

            }

            @Override
            public void xMmIXIXi(int i, float v) {

            }
        });
    }

    /**
     * SwipeBackActivity meets this order by calling this from onPostCreate, after onCreate.
     */
    public void xYSXaYyx() {
        xYSXaYyx.xMmIXIXi(xMmIXIXi);
    }
}
