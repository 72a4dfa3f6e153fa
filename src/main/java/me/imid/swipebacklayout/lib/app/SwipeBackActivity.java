package me.imid.swipebacklayout.lib.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class SwipeBackActivity extends AppCompatActivity {
    private SwipeBackActivityHelper mHelper;

    public SwipeBackActivity() {
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Views missing from the Activity's own hierarchy are looked up in mHelper. Before
        // onCreate, a miss returns null.
        View v = super.findViewById(id);
        return (T) (v == null && this.mHelper != null ? this.mHelper.findViewById(id) : v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be created here, because onPostCreate uses mHelper without a null
        // check.
        this.mHelper = new SwipeBackActivityHelper(this);
        this.mHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.mHelper.onPostCreate();
    }
}
