/*
 * Reads its launch extra once in onCreate and hands it on from the start button's listener, so the
 * value survives the pass through this screen.
 */
package com.talbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talbevia.android.R;

/**
 * First-run screen. Its button opens the main screen with the "notification" extra the splash
 * forwarded, and closes this one.
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Null when the launching intent had no such extra; it is then forwarded as null.
     */
    private String mNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        mNotification = getIntent().getStringExtra("notification");

        Button btnStart = (Button) findViewById(R.id.btn_start);
        btnStart.setOnClickListener(mBtnStartOnClickListener);
    }

    private View.OnClickListener mBtnStartOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            intent.putExtra("notification", mNotification);
            startActivity(intent);
            // Finishing keeps this screen off the back stack, so pressing back on the main screen
            // does not return here.
            finish();
        }

    };
}
