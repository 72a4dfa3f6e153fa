package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;

public class SwipeBackActivityHelper {
    private Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        this.mActivity = activity;
    }

    public View findViewById(int id) {
        // Returns null until onActivityCreate() has inflated the layout.
        return mSwipeBackLayout != null ? mSwipeBackLayout.findViewById(id) : null;
    }

    public void onActivityCreate() {
        // A transparent background lets content behind the window show through.
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mActivity.getWindow().getDecorView().setBackgroundDrawable(null);
        // The layout is inflated with no parent. onPostCreate() dereferences this field, so it must
        // run after this method.
        mSwipeBackLayout = (SwipeBackLayout) LayoutInflater.from(mActivity).inflate(me.imid.swipebacklayout.lib.R.layout.swipeback_layout, null);
        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onEdgeTouch(int edgeFlag) {
                Utils.convertActivityToTranslucent(mActivity);
            }

            @Override
            public void onScrollOverThreshold() {

            }

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }
        });
    }

    /**
     * SwipeBackActivity meets this order by calling this from onPostCreate, after onCreate.
     */
    public void onPostCreate() {
        mSwipeBackLayout.attachToActivity(mActivity);
    }
}
