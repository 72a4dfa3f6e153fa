package grade.xyj.com.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import grade.xyj.com.R;
import grade.xyj.com.ViewIds.id;
import grade.xyj.com.review.TeacherReviewUtil;

import java.util.HashMap;

public final class AboutActivity extends BaseActivity {
    private HashMap views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_about);
        ((ImageView) getView(id.imageView4)).setColorFilter(-1);
        TextView textView = (TextView) getView(id.bar_title);
        textView.setText((CharSequence) "关于");
        textView.setTextColor(-1);
        ImageView imageView = (ImageView) getView(id.bar_back);
        imageView.setColorFilter(-1);
        imageView.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AboutActivity.this.finish();
            }
        });
        TextView textView2 = (TextView) getView(id.about_versionname);
        textView2.setText((CharSequence) "版本信息: v6.6");
        ((TextView) getView(id.textView11)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AboutActivity.this.startActivity(new Intent((Context) AboutActivity.this, FeedbackActivity.class));
            }
        });
        ((TextView) getView(id.textView12)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TeacherReviewUtil.share((Context) AboutActivity.this);
            }
        });
    }

    @Override
    public View getView(int i) {
        if (this.views == null) {
            this.views = new HashMap();
        }
        View view = (View) this.views.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.views.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
