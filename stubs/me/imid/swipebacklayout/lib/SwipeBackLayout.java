/*
 * Stand-in for the swipe-back library's layout (not served by a registry): addSwipeListener adds
 * a swipe listener, attachToActivity wraps the activity's content. A drag that starts at the left
 * edge moves the content with the finger; let go past the threshold, it closes the activity, short
 * of it, the content moves back.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    private static final float SCROLL_THRESHOLD = 0.3f;

    public interface SwipeListener {
        // A drag started at an edge.
        void onEdgeTouch(int edgeFlag);

        // The drag passed the threshold: the activity closes.
        void onScrollOverThreshold();

        // The drag moved (STATE_DRAGGING) or ended (STATE_IDLE), with its share of the width.
        void onScrollStateChange(int state, float scrollPercent);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int edgeSize;
    private Activity activity;
    private View content;
    private float downX = -1;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN || event.getX() > edgeSize) {
            return false;
        }
        downX = event.getX();
        for (SwipeListener listener : listeners) {
            listener.onEdgeTouch(EDGE_LEFT);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (downX < 0) {
            return false;
        }
        float dx = Math.max(0, event.getX() - downX);
        float percent = dx / getWidth();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            content.setTranslationX(dx);
            for (SwipeListener listener : listeners) {
                listener.onScrollStateChange(STATE_DRAGGING, percent);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            downX = -1;
            boolean close = percent > SCROLL_THRESHOLD;
            content.setTranslationX(close ? getWidth() : 0);
            for (SwipeListener listener : listeners) {
                if (close) {
                    listener.onScrollOverThreshold();
                }
                listener.onScrollStateChange(STATE_IDLE, percent);
            }
            if (close) {
                activity.finish();
            }
        }
        return true;
    }
}
