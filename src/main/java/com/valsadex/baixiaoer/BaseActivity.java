package com.valsadex.baixiaoer;

import android.app.Activity;
import android.widget.TextView;

import com.valsadex.cchic.R;

/**
 * Function:所有页面的基类
 */
public class BaseActivity extends Activity {

    /**
     * A page that shows only the shared top bar: its title and a back button that closes the page.
     */
    protected void showTopBarPage(int titleRes) {
        setContentView(R.layout.app_topbar);
        ((TextView) findViewById(R.id.app_topbar_center_text)).setText(titleRes);
        findViewById(R.id.app_topbar_left_image).setOnClickListener(v -> finish());
    }
}
