/*
 * Shows the stored splash advert with a five-second skip countdown, then opens the welcome or main
 * screen. In the same launch it fetches the next advert and stores it. The advert is marked not
 * ready until its image has loaded, so a later launch can show it. The countdown is a 500 ms
 * Handler tick that starts in onResume and stops in onPause. The remaining time is measured from
 * the moment the advert was shown, so a pause does not extend it. Tapping the timer skips ahead,
 * and tapping the cover also opens the advert.
 */
package com.talbevia.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.talbevia.android.R;
import com.talbevia.android.api.Advert;
import com.talbevia.android.api.Response;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.manager.ImageManager;
import com.talbevia.android.request.GetSplashRequest;

public class SplashActivity extends BaseActivity {

    private TextView mTxtTime;
    private ImageView mImgCover;
    private FrameLayout mLayoutContent;

    /**
     * Created in onCreate on the main thread, so ticks run on the UI thread and may touch views.
     */
    private Handler mCountdownHandler;
    private CountdownTask mCountdownTask;

    /**
     * Wall-clock time at which the advert was shown. Each tick measures the five seconds from
     * here.
     */
    private long mCountdownStartTime;

    /**
     * Forwarded unchanged to whichever screen opens next.
     */
    private String mNotification;

    /**
     * The advert shown, which a tap on the cover opens even after a newer one has been stored.
     */
    private Advert mAdvert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mNotification = getIntent().getStringExtra("notification");

        // 初始化倒计时任务
        mCountdownHandler = new Handler();
        mCountdownTask = new CountdownTask();

        mTxtTime = (TextView) findViewById(R.id.txt_time);
        mTxtTime.setOnClickListener(mTxtTimeOnClickListener);

        mImgCover = (ImageView) findViewById(R.id.img_cover);
        mImgCover.setOnClickListener(mImgCoverOnClickListener);

        mLayoutContent = (FrameLayout) findViewById(R.id.layout_content);

        // The advert stored by an earlier launch is shown first. The one fetched next only
        // replaces it in storage.
        showSplashAdvert();
        getSplash();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);

        // The elapsed time comes from the start time, so if the pause lasted past five seconds,
        // the first tick after resuming navigates at once.
        startCountdown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        stopCountdown();
    }

    private TextView.OnClickListener mTxtTimeOnClickListener = new TextView.OnClickListener() {

        @Override
        public void onClick(View view) {
            stopCountdown();
            startNextActivity();
            finish();
        }

    };

    private ImageView.OnClickListener mImgCoverOnClickListener = new ImageView.OnClickListener() {

        @Override
        public void onClick(View view) {
            stopCountdown();
            startNextActivity();
            // The next screen is started first and the advert second, so the advert opens above
            // it.
            startAdvertActivity();
            finish();
        }

    };

    private void startCountdown() {
        // Schedules one tick. onHandleCountdown schedules the next tick itself while time remains.
        mCountdownHandler.postDelayed(mCountdownTask, 500);
    }

    private void stopCountdown() {
        // Drops the pending tick so none fires after navigating away or while paused.
        mCountdownHandler.removeCallbacks(mCountdownTask);
    }

    private class CountdownTask implements Runnable {

        @Override
        public void run() {
            onHandleCountdown();
        }

    }

    private void showSplashAdvert() {
        // Not ready means the stored advert's image had not finished loading. INVISIBLE then hides
        // the content but keeps its space.
        Boolean isReady = BaseApplication.getConfigManager().getSplashReady();
        mAdvert = BaseApplication.getConfigManager().getSplashAdvert();
        BaseApplication.getImageManager().setImage(mImgCover, mAdvert.getImage());
        // The label starts at the full five seconds before the first tick.
        mTxtTime.setText(getString(R.string.jump_advert, 5));
        mLayoutContent.setVisibility(isReady ? View.VISIBLE : View.INVISIBLE);

        // 设定时间
        mCountdownStartTime = System.currentTimeMillis();
    }

    // 跳转到下一页面，如果是新版本，跳转到欢迎页面，否则跳转到首页面
    private void startNextActivity() {
        int oldWelcomeVersion = BaseApplication.getConfigManager().getWelcomeVersion();
        // A stored version other than 1 opens the welcome screen. Writing 1 straight away means it
        // shows only once.
        boolean showWelcome = oldWelcomeVersion != 1;
        BaseApplication.getConfigManager().setWelcomeVersion(1);

        Intent intent = new Intent(SplashActivity.this, showWelcome ? WelcomeActivity.class : MainActivity.class);
        intent.putExtra("notification", mNotification);
        startActivity(intent);
    }

    private void onHandleCountdown() {
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - mCountdownStartTime;
        // Example: after 1700 ms, remainTime is 3300 and the label shows 3. After 4600 ms, 400
        // remains and the label shows 0 while ticking goes on. From 5000 ms on, the else branch
        // navigates.
        int remainTime = (int) (5000L - diffTime);

        if (remainTime > 0) {
            mTxtTime.setText(getString(R.string.jump_advert, remainTime / 1000));
            startCountdown();
        } else {
            startNextActivity();
            finish();
        }
    }

    private void startAdvertActivity() {
        ActivityHelper.skipAdvert(this, mAdvert);
    }

    private GetSplashRequest.OnFinishedListener mOnGetSplashFinishedListener = new GetSplashRequest.OnFinishedListener() {

        @Override
        public void onSuccess(Response response, Advert advert) {
            // The flag is cleared before the new advert is stored, so the advert is never flagged
            // ready before its image has loaded.
            BaseApplication.getConfigManager().setSplashReady(false);
            BaseApplication.getConfigManager().setSplashAdvert(advert);

            // 加载图片
            BaseApplication.getImageManager().loadImage(SplashActivity.this, advert.getImage(), mOnLoadFinishedListener);
        }

        @Override
        public void onFailure(Response response) {

        }

    };

    private ImageManager.OnLoadFinishedListener mOnLoadFinishedListener = new ImageManager.OnLoadFinishedListener() {

        @Override
        public void onLoadFinished(Bitmap result) {
            // Only now may a later launch show the stored advert's content.
            BaseApplication.getConfigManager().setSplashReady(true);
        }

    };

    private void getSplash() {
        GetSplashRequest getSplashRequest = new GetSplashRequest();
        getSplashRequest.setListener(mOnGetSplashFinishedListener);
        // The application context keeps the request independent of this short-lived activity,
        // which may finish before the reply arrives.
        getSplashRequest.send(getApplicationContext());
    }

}
