/*
 * Hosts five fragment tabs in a FragmentTabHost whose switching is driven by a SegmentBar. The bar
 * first asks mOnTabShouldSelectListener whether a tab may be chosen, which for the profile tab
 * depends on ActivityHelper.checkLogined, then reports the chosen index to mOnTabSelectedListener,
 * which moves the tab host. A "notification" extra in the launching intent is parsed as an advert
 * and opened. Later intents pick a tab by their "index" extra. The Back key needs two presses
 * within two seconds before it leaves the screen.
 */
package com.talbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.talbevia.android.R;
import com.talbevia.android.builder.AdvertBuilder;
import com.talbevia.android.builder.BuilderUnit;
import com.talbevia.android.fragment.AppraisalFragment;
import com.talbevia.android.fragment.ArticleFragment;
import com.talbevia.android.fragment.BrandFragment;
import com.talbevia.android.fragment.MallFragment;
import com.talbevia.android.fragment.ProfileFragment;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.FragmentTabHost;
import com.talbevia.android.widget.SegmentBar;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    /**
     * These indexes must follow the order of the addTab calls in onCreate, because bar indexes go
     * straight to the tab host.
     */
    public static final int TAB_MALL = 0;
    public static final int TAB_BRAND = 1;
    public static final int TAB_ARTICLE = 2;
    public static final int TAB_APPRAISAL = 3;
    public static final int TAB_PROFILE = 4;

    /**
     * Time of the last Back press that showed the hint. Starting at 0 means the first press always
     * shows it.
     */
    private long mClickTime = 0;
    private SegmentBar mSegmentBar;
    private FragmentTabHost mTabHost;
    private SegmentBar.OnTabSelectedListener mOnTabSelectedListener = new SegmentBar.OnTabSelectedListener() {
        @Override
        public void onTabSelected(int index) {
            // The bar's index is used as the tab host index without mapping, so the bar and the
            // tabs must list their items in the same order.
            mTabHost.setCurrentTab(index);
        }
    };
    private SegmentBar.OnTabShouldSelectListener mOnTabShouldSelectListener = new SegmentBar.OnTabShouldSelectListener() {
        @Override
        public boolean onTabShouldSelect(int index) {
            // Any tab other than the profile tab may always be selected; for the profile tab the
            // answer is whatever checkLogined returns.
            return index != TAB_PROFILE || ActivityHelper.checkLogined(MainActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mSegmentBar = (SegmentBar) findViewById(R.id.segment_bar);
        mSegmentBar.setOnTabSelectedListener(mOnTabSelectedListener);
        mSegmentBar.setOnTabShouldSelectListener(mOnTabShouldSelectListener);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab call; fragments are placed in the layout_content
        // container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.layout_content);
        mTabHost.addTab(mTabHost.newTabSpec("Mall").setIndicator(""), MallFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("Brand").setIndicator(""), BrandFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("Article").setIndicator(""), ArticleFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("appraisal").setIndicator(""), AppraisalFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("Profile").setIndicator(""), ProfileFragment.class, null);

        // An opened push notification's payload is an advert's JSON; it opens that advert's page.
        String notification = getIntent().getStringExtra("notification");
        if (!TextUtils.isEmpty(notification)) {
            try {
                ActivityHelper.skipAdvert(this, BuilderUnit.build(AdvertBuilder.class, new JSONObject(notification)));
            } catch (JSONException e) {
                // A payload that is not valid JSON is only logged, and the activity opens as
                // normal.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // An intent with no "index" extra selects the mall tab.
        int index = intent.getIntExtra("index", TAB_MALL);
        mSegmentBar.setCurrentTab(index);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // First back press within the interval only shows a hint
            if(System.currentTimeMillis() - mClickTime > 2000) {
                AppUtils.showToast(this, R.string.exit_app_tip);
                mClickTime = System.currentTimeMillis();
                // Returning true consumes the press, so the default Back handling does not run.
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
