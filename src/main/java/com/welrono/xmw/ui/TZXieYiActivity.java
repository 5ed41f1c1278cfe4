/*
 * Screen that shows one agreement text with its title, and a back button that finishes the
 * activity.
 */
package com.welrono.xmw.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrono.xmw.R;

/**
 * 协议页：xieyiTag 1 用户协议，2 隐私政策
 */
public class TZXieYiActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tz_xieyi_layout);
        TextView title = findViewById(R.id.tz_xieyi_title);
        TextView content = findViewById(R.id.tz_xieyi_content);
        // Only an xieyiTag extra of 2 selects the privacy text; a missing extra, 1 or any other
        // value shows the user agreement.
        if (getIntent().getIntExtra("xieyiTag", 1) == 2) {
            title.setText(R.string.tz_privacy_xieyi);
            content.setText(R.string.tz_privacy_xieyi_content);
        } else {
            title.setText(R.string.tz_user_xieyi);
            content.setText(R.string.tz_user_xieyi_content);
        }
        findViewById(R.id.tz_xieyi_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
