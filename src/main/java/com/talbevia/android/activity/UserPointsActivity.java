/*
 * Shows the user's pay points and a server-supplied description, with pull-to-refresh. onCreate
 * wires the views, hides the content area and posts a runnable that turns the spinner on and sends
 * the first request. A swipe sends the same request again. Both request outcomes stop the spinner,
 * but only a success fills the two texts and reveals the content, so after a failed first load the
 * content stays hidden. The record button opens the record screen filtered to type "pay".
 */
package com.talbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.api.Response;
import com.talbevia.android.api.User;
import com.talbevia.android.request.GetUserAccountPayRequest;
import com.talbevia.android.util.AppUtils;

public class UserPointsActivity extends BaseActivity {
    private LinearLayout mLayoutContent;
    private TextView mTxtBody;
    private TextView mTxtDesc;
    private SwipeRefreshLayout mLayoutRefresh;

    /**
     * View.post queues this on the UI thread, so it runs after onCreate has returned and the views
     * are set up. That is why the first load shows the spinner explicitly.
     */
    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getUserAccountPay();
        }
    };


    /**
     * Shared by every request sent from getUserAccountPay, so overlapping refreshes all report
     * here.
     */
    private GetUserAccountPayRequest.OnFinishedListener mOnGetUserAccountPayFinishedListener = new GetUserAccountPayRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(UserPointsActivity.this, response);

            // Content visibility is left untouched on failure, so data from an earlier success
            // stays on screen.
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, User user, String desc) {
            // String.valueOf is needed because setText(int) would treat the number as a string
            // resource ID.
            mTxtBody.setText(String.valueOf(user.getPayPoints()));
            mTxtDesc.setText(desc);

            // The first success reveals the area that onCreate hid.
            mLayoutContent.setVisibility(View.VISIBLE);
            mLayoutRefresh.setRefreshing(false);
        }
    };

    /**
     * A swipe shows its own spinner, so unlike the initial runnable this does not call
     * setRefreshing(true).
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getUserAccountPay();
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener mBtnRecordOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UserPointsActivity.this, UserRecordActivity.class);
            // UserRecordActivity reads this extra and passes it on as the log type filter.
            intent.putExtra("type", "pay");

            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_points);

        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        TextView btnRecord = (TextView) findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(mBtnRecordOnClickListener);

        mLayoutContent = (LinearLayout) findViewById(R.id.layout_content);
        mTxtBody = (TextView) findViewById(R.id.txt_body);
        mTxtDesc = (TextView) findViewById(R.id.txt_desc);

        mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);

        // This still runs before the posted runnable, so the content is hidden before any request
        // is sent.
        mLayoutContent.setVisibility(View.GONE);
    }

    /**
     * A new request object is built on each call and sent with this activity as its context.
     */
    private void getUserAccountPay() {
        GetUserAccountPayRequest getUserAccountPayRequest = new GetUserAccountPayRequest();
        getUserAccountPayRequest.setListener(mOnGetUserAccountPayFinishedListener);

        getUserAccountPayRequest.send(this);
    }
}
