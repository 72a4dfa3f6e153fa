/*
 * Shows the about screen full-screen without a title bar, tints the header icons white and wires
 * three taps: the back icon closes the screen, one text opens FeedbackActivity, and another passes
 * this activity to TeacherReviewUtil.share. Views are fetched through a per-activity map from id
 * to view that is filled on first lookup.
 */
package grade.xyj.com.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import grade.xyj.com.R;
import grade.xyj.com.ViewIds.id;
import grade.xyj.com.review.TeacherReviewUtil;

import java.util.HashMap;

public final class AboutActivity extends BaseActivity {
    /**
     * This class's own cache, separate from the private map in BaseActivity, and used only by the
     * getView override below.
     */
    private HashMap<Integer, View> views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws, so this call has to stay ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_about);
        ((ImageView) getView(id.imageView4)).setColorFilter(Color.WHITE);
        TextView textView = (TextView) getView(id.bar_title);
        textView.setText("关于");
        textView.setTextColor(Color.WHITE);
        ImageView imageView = (ImageView) getView(id.bar_back);
        imageView.setColorFilter(Color.WHITE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AboutActivity.this.finish();
            }
        });
        ((TextView) getView(id.about_versionname)).setText("版本信息: v6.6");
        getView(id.textView11).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AboutActivity.this.startActivity(new Intent(AboutActivity.this, FeedbackActivity.class));
            }
        });
        getView(id.textView12).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TeacherReviewUtil.share(AboutActivity.this);
            }
        });
    }

    @Override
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
