/*
 * Fetches the user's rank name, rank points and a description, and shows them with pull-to-refresh
 * and a link to the rank records. The content layout is hidden in onCreate and shown only after a
 * successful reply. The posted first load and every pull-to-refresh both go through
 * getUserAccountRank. One listener fills the three text views and stops the spinner.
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
import com.talbevia.android.request.GetUserAccountRankRequest;
import com.talbevia.android.util.AppUtils;

public class UserLevelActivity extends BaseActivity {

	private LinearLayout mLayoutContent;
	private SwipeRefreshLayout mLayoutRefresh;
	private TextView mTxtBody;
	private TextView mTxtDesc;
	private TextView mTxtName;

	private Runnable mInitDataRunnable =
			new Runnable() {
				@Override
				public void run() {
					// This load is started by code rather than by a pull, so the spinner has to be
					// switched on here.
					mLayoutRefresh.setRefreshing(true);
					
					getUserAccountRank();
				}
			};

	private GetUserAccountRankRequest.OnFinishedListener mOnGetUserAccountRankFinishedListener =
			new GetUserAccountRankRequest.OnFinishedListener() {
				@Override
				public void onFailure(Response response) {
					// The error goes to AppUtils, and the spinner is stopped; previously shown
					// values are left in place.
					AppUtils.handleErrorResponse(UserLevelActivity.this, response);
					mLayoutRefresh.setRefreshing(false);
				}

				@Override
				public void onSuccess(Response response, User user, String desc) {
					mTxtName.setText(user.getUserRank());
					// The points are turned into a string first, because setText with a bare
					// number would look it up as a string resource id.
					mTxtBody.setText(String.valueOf(user.getRankPoints()));
					mTxtDesc.setText(desc);
					
					// The content stays visible after the first success, even if a later refresh
					// fails.
					mLayoutContent.setVisibility(View.VISIBLE);
					mLayoutRefresh.setRefreshing(false);
				}
			};

	private View.OnClickListener mBtnBackOnClickListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			};

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener =
			new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					getUserAccountRank();
				}
			};

	private View.OnClickListener mBtnRecordOnClickListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the shared record screen with type "rank"; UserFreezeActivity uses
					// "freeze" for the same screen.
					Intent intent = new Intent(UserLevelActivity.this, UserRecordActivity.class);
					intent.putExtra("type", "rank");
					startActivity(intent);
				}
			};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_level);

		ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		TextView btnRecord = (TextView) findViewById(R.id.btn_record);
		btnRecord.setOnClickListener(mBtnRecordOnClickListener);

		mLayoutContent = (LinearLayout) findViewById(R.id.layout_content);
		mTxtName = (TextView) findViewById(R.id.txt_name);
		mTxtBody = (TextView) findViewById(R.id.txt_body);
		mTxtDesc = (TextView) findViewById(R.id.txt_desc);

		mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);

		mLayoutRefresh.post(mInitDataRunnable);
		
		// This call comes before the queued first load can run, so the content is hidden before
		// any reply arrives.
		mLayoutContent.setVisibility(View.GONE);
	}
	
	/**
	 * Sends a new request on each call, with no page number, and the reply goes to
	 * mOnGetUserAccountRankFinishedListener.
	 */
	private void getUserAccountRank() {
		GetUserAccountRankRequest request = new GetUserAccountRankRequest();
		request.setListener(mOnGetUserAccountRankFinishedListener);
		request.send(this);
	}
}
