package me.imid.swipebacklayout.lib.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class SwipeBackActivity extends AppCompatActivity {
    private xYSXaYyx_2 MSmiYXXy;

    public SwipeBackActivity() {
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Views missing from the Activity's own hierarchy are looked up in MSmiYXXy. Before
        // onCreate, a miss returns null.
        View v = super.findViewById(id);
        return (T) (v == null && this.MSmiYXXy != null ? this.MSmiYXXy.xMmIXIXi(id) : v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be created here, because onPostCreate calls MSmiYXXy.xYSXaYyx() without a null
        // check.
        this.MSmiYXXy = new xYSXaYyx_2(this);
        this.MSmiYXXy.xMmIXIXi();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.MSmiYXXy.xYSXaYyx();
    }
}
