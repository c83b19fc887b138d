/*
 * Shows the signed-in user's profile dashboard: avatar, nickname, level, a service contact line,
 * and tiles with counts for favorites, articles, comments, money, points, orders by state, cart,
 * addresses and appraisals, where each tile opens its own activity. All displayed data comes from
 * one GetUserInfoRequest per load. A load starts from a runnable posted on the refresh layout,
 * from the swipe gesture, or from any of eleven app broadcasts registered in onCreate. The success
 * listener stores the User in mUser and writes every count view, and the failure listener hands
 * the response to AppUtils. Both listeners stop the spinner, and both write to view fields that
 * exist only after onCreateView has run.
 */
package com.talbevia.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.activity.AccountActivity;
import com.talbevia.android.activity.SettingActivity;
import com.talbevia.android.activity.UserAddressesActivity;
import com.talbevia.android.activity.UserAppraisalsActivity;
import com.talbevia.android.activity.UserBalanceActivity;
import com.talbevia.android.activity.UserCartActivity;
import com.talbevia.android.activity.UserCommentActivity;
import com.talbevia.android.activity.UserFavoritesActivity;
import com.talbevia.android.activity.UserFollowActivity;
import com.talbevia.android.activity.UserFreezeActivity;
import com.talbevia.android.activity.UserLevelActivity;
import com.talbevia.android.activity.UserOrdersActivity;
import com.talbevia.android.activity.UserPointsActivity;
import com.talbevia.android.activity.UserWalletActivity;
import com.talbevia.android.activity.WebActivity;
import com.talbevia.android.api.Response;
import com.talbevia.android.api.User;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.request.GetUserInfoRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.util.DataUtils;

/**
 * View references are kept as fields because the request listener fills them long after
 * onCreateView returns, and mUser is the only piece of a response kept beyond that listener.
 */
public class ProfileFragment extends BaseFragment {
	/**
	 * Drives both the pull-to-refresh gesture and the initial load, which is posted to this layout
	 * so the spinner is set on an attached view.
	 */
	private SwipeRefreshLayout mLayoutRefresh;
	/**
	 * Serves as both display text and click target; its click handler depends on mUser rather than
	 * on this text.
	 */
	private TextView mTxtService;
	private ImageView mImgUser;
	private TextView mTxtUser;
	private TextView mTxtLevel;
	/**
	 * Each count view below sits inside its own tile and shares the id txt_count with every other
	 * tile, which is why they are looked up through the tile instead of the root view.
	 */
	private TextView mTxtFavoritesCount;
	private TextView mTxtArticleCount;
	private TextView mTxtCommentCount;
	private TextView mTxtBalanceCount;
	private TextView mTxtFreezeCount;
	private TextView mTxtRankCount;
	private TextView mTxtPointsCount;
	private TextView mTxtOrderAllCount;
	private TextView mTxtOrderConfirmCount;
	private TextView mTxtOrderPendingCount;
	private TextView mTxtOrderDeliveryCount;
	private TextView mTxtOrderReceivedCount;
	private TextView mTxtCartCount;
	private TextView mTxtAddressCount;
	private TextView mTxtAppraisalCount;	
	
	/**
	 * Null until the first successful response and replaced on each later one; only the service
	 * click reads it.
	 */
	private User mUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Eleven app-defined actions share one receiver, and since onReceive never checks the
		// action, any of them triggers the same full reload of the profile.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talbevia.android.UPDATE_CART");
		filter.addAction("com.talbevia.android.DELETE_CART");
		filter.addAction("com.talbevia.android.UPDATE_ORDER");
		filter.addAction("com.talbevia.android.UPDATE_LOGIN");
		filter.addAction("com.talbevia.android.UPDATE_FOLLOW");
		filter.addAction("com.talbevia.android.UPDATE_COMMENT");
		filter.addAction("com.talbevia.android.UPDATE_BALANCE");
		filter.addAction("com.talbevia.android.UPDATE_PROFILE");
		filter.addAction("com.talbevia.android.UPDATE_FAVORITES");
		filter.addAction("com.talbevia.android.UPDATE_APPRAISAL");
		filter.addAction("com.talbevia.android.UPDATE_ADDRESSES");
		
		// Registered on the host activity here and removed in onDestroy; the two calls must stay
		// paired, because unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		getActivity().registerReceiver(mHandleMessageReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_profile, container,
				false);

		ImageView btnSetting = (ImageView) view.findViewById(R.id.btn_setting);
		btnSetting.setOnClickListener(mBtnSettingOnClickListener);
		
		mImgUser = (ImageView) view.findViewById(R.id.img_user);
		mTxtUser = (TextView) view.findViewById(R.id.txt_user);
		mTxtLevel = (TextView) view.findViewById(R.id.txt_level);
		mTxtService = (TextView) view.findViewById(R.id.txt_service);

		// Opens the service page only once a user has loaded; see the guard in the listener.
		mTxtService.setOnClickListener(mBtnServiceOnClickListener);

		
		LinearLayout btnUser = (LinearLayout) view.findViewById(R.id.btn_user);
		btnUser.setOnClickListener(mBtnUserOnClickListener);


		// Tile containers are only needed locally, to find their count children and to attach
		// click listeners.
		LinearLayout btnFavorites = (LinearLayout) view.findViewById(R.id.btn_favorites);
		LinearLayout btnArticle = (LinearLayout) view.findViewById(R.id.btn_article);
		LinearLayout btnComment = (LinearLayout) view.findViewById(R.id.btn_comment);
		LinearLayout btnWallet = (LinearLayout) view.findViewById(R.id.btn_wallet);
		LinearLayout btnBalance = (LinearLayout) view.findViewById(R.id.btn_balance);
		LinearLayout btnFreeze = (LinearLayout) view.findViewById(R.id.btn_freeze);
		LinearLayout btnRank = (LinearLayout) view.findViewById(R.id.btn_rank);
		LinearLayout btnPoints = (LinearLayout) view.findViewById(R.id.btn_points);

		LinearLayout btnOrderAll = (LinearLayout) view.findViewById(R.id.btn_order_all);
		FrameLayout btnOrderConfirm = (FrameLayout) view.findViewById(R.id.btn_order_confirm);
		FrameLayout btnOrderPending = (FrameLayout) view.findViewById(R.id.btn_order_pending);
		FrameLayout btnOrderDelivery = (FrameLayout) view.findViewById(R.id.btn_order_delivery);
		FrameLayout btnOrderReceived = (FrameLayout) view.findViewById(R.id.btn_order_received);
		LinearLayout btnCart = (LinearLayout) view.findViewById(R.id.btn_cart);
		LinearLayout btnAddresses = (LinearLayout) view.findViewById(R.id.btn_address);
		LinearLayout btnAppraisal = (LinearLayout) view.findViewById(R.id.btn_appraisal);
		
		// 设置收藏，文章，评论，余额，冻结，等级，积分等数量
		{
			// A search from the root view would return only the first txt_count in the hierarchy,
			// so each lookup is scoped to its tile to get that tile's own count.
			mTxtFavoritesCount = (TextView) btnFavorites.findViewById(R.id.txt_count);
			mTxtArticleCount = (TextView) btnArticle.findViewById(R.id.txt_count);
			mTxtCommentCount = (TextView) btnComment.findViewById(R.id.txt_count);
			mTxtBalanceCount = (TextView) btnBalance.findViewById(R.id.txt_count);
			mTxtFreezeCount = (TextView) btnFreeze.findViewById(R.id.txt_count);
			mTxtRankCount = (TextView) btnRank.findViewById(R.id.txt_count);
			mTxtPointsCount = (TextView) btnPoints.findViewById(R.id.txt_count);
		}

		// 设置全部订单，待确认，待付款，待发货，待收货，购物车，地址，评价数量
		{
			// The four order-state tiles are FrameLayouts whose counts act as badges and are
			// hidden when zero in the success listener, while the all-orders count is always
			// shown.
			mTxtOrderAllCount = (TextView) btnOrderAll.findViewById(R.id.txt_count);
			mTxtOrderConfirmCount = (TextView) btnOrderConfirm.findViewById(R.id.txt_count);
			mTxtOrderPendingCount = (TextView) btnOrderPending.findViewById(R.id.txt_count);
			mTxtOrderDeliveryCount = (TextView) btnOrderDelivery.findViewById(R.id.txt_count);
			mTxtOrderReceivedCount = (TextView) btnOrderReceived.findViewById(R.id.txt_count);
			mTxtCartCount = (TextView) btnCart.findViewById(R.id.txt_count);
			mTxtAddressCount = (TextView) btnAddresses.findViewById(R.id.txt_count);
			mTxtAppraisalCount = (TextView) btnAppraisal.findViewById(R.id.txt_count);
		}

		btnFavorites.setOnClickListener(mBtnFavoritesOnClickListener);
		btnArticle.setOnClickListener(mBtnArticleOnClickListener);
		btnComment.setOnClickListener(mBtnCommentOnClickListener);
		btnWallet.setOnClickListener(mBtnWalletOnClickListener);
		btnBalance.setOnClickListener(mBtnBalanceOnClickListener);
		btnFreeze.setOnClickListener(mBtnFreezeOnClickListener);
		btnRank.setOnClickListener(mBtnRankOnClickListener);
		btnPoints.setOnClickListener(mBtnPointsOnClickListener);
		btnOrderAll.setOnClickListener(mBtnOrderAllOnClickListener);
		btnOrderConfirm.setOnClickListener(mBtnOrderConfirmOnClickListener);
		btnOrderPending.setOnClickListener(mBtnOrderPendingOnClickListener);
		btnOrderDelivery.setOnClickListener(mBtnOrderDeliveryOnClickListener);
		btnOrderReceived.setOnClickListener(mBtnOrderReceivedOnClickListener);
		btnCart.setOnClickListener(mBtnCartOnClickListener);
		btnAddresses.setOnClickListener(mBtnAddressesOnClickListener);
		btnAppraisal.setOnClickListener(mBtnAppraisalOnClickListener);

		// 设置Loading
		mLayoutRefresh = (SwipeRefreshLayout) view
				.findViewById(R.id.layout_refresh);
		// On a user swipe SwipeRefreshLayout shows its own spinner, so the refresh listener only
		// needs to start the request.
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		// post defers the first load until the layout is attached, so setRefreshing(true) acts on
		// a laid-out view and the request starts once per view creation.
		mLayoutRefresh.post(mInitDataRunnable);
		
		return view;
	}

	@Override
	public void onDestroy() {
		
		// Unregistered before super.onDestroy so the activity reference from getActivity is still
		// in use by this fragment.
		getActivity().unregisterReceiver(mHandleMessageReceiver);
		
		super.onDestroy();
	}
	
	// 监听APP消息
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		
		// Reloads without turning the spinner on, though either listener outcome still calls
		// setRefreshing(false), which is harmless when it is not showing.
		@Override
		public void onReceive(Context context, Intent intent) {
			// 更新用户信息
			getUserInfo();
		}
	};

	// 初始化
	private Runnable mInitDataRunnable = new Runnable() {
		
		@Override
		public void run() {
			
			// Only the initial load shows the spinner programmatically; the listeners are
			// responsible for hiding it.
			mLayoutRefresh.setRefreshing(true);
			
			getUserInfo();
		}
	};

	// 获取用户信息
	private void getUserInfo() {
		// A new request is built on every call, and all of them report to the same listener, so
		// overlapping loads each overwrite the views and the last to finish decides what stays
		// shown.
		GetUserInfoRequest getUserInfoRequest = new GetUserInfoRequest();
		getUserInfoRequest.setListener(mOnGetUserInfoFinishedListener);
		getUserInfoRequest.send(getActivity());
	}

	// 加载完成
	private GetUserInfoRequest.OnFinishedListener mOnGetUserInfoFinishedListener = new GetUserInfoRequest.OnFinishedListener() {

		@Override
		public void onFailure(Response response) {
			// On failure the views and mUser keep whatever the last success wrote, so stale data
			// stays visible rather than being cleared.
			AppUtils.handleErrorResponse(getActivity(), response);

			mLayoutRefresh.setRefreshing(false);
		}

		@Override
		public void onSuccess(Response response, User user) {
			// Stored before the views are filled so the service click can use this user even if a
			// later line throws.
			mUser = user;
			
			// 加载用户头像
			{
				// The image manager receives img_default_head as the fallback drawable along with
				// the avatar value.
				BaseApplication.getImageManager().setImage(mImgUser, user.getAvatar(),
						R.drawable.img_default_head);
			}

			// 加载用户信息，等级
			{
				mTxtUser.setText(user.getNickName());
				mTxtLevel.setText(user.getUserRank());
			}

			// 加载客服信息
			{
				// The service name is inserted as the format argument of the exclusive_service
				// string resource.
				mTxtService.setText(getString(R.string.exclusive_service, user.getServiceName()));
			}

			// 加载默认数据
			{
				// Plain counts go through String.valueOf, so 12 shows as "12", while the two money
				// values below are formatted by DataUtils.getPrice with the activity as context.
				mTxtFavoritesCount.setText(String.valueOf(user.getFavoritesCount()));
				mTxtArticleCount.setText(String.valueOf(user.getArticleCount()));
				mTxtCommentCount.setText(String.valueOf(user.getCommentCount()));
				mTxtBalanceCount.setText(DataUtils.getPrice(getActivity(), user.getUserMoney()));
				mTxtFreezeCount.setText(DataUtils.getPrice(getActivity(), user.getFrozenMoney()));
				mTxtRankCount.setText(String.valueOf(user.getRankPoints()));
				mTxtPointsCount.setText(String.valueOf(user.getPayPoints()));
			}
			
			// 设置订单数量
			{
				// The four state counts are read into locals because each is used twice, once for
				// the badge text and once for its visibility.
				int orderConfirmCount = user.getOrderCount().getUnconfirmed();
				int orderPendingCount = user.getOrderCount().getNoPay();
				int orderDeliveryCount = user.getOrderCount().getNoShipped();
				int orderReceivedCount = user.getOrderCount().getNoReceived();
				
				// The all-orders count is written as a plain number with no visibility change,
				// unlike the four state badges below.
				mTxtOrderAllCount.setText(String.valueOf(user.getOrderCount().getAll()));
				// Each badge text comes from DataUtils.getUnreadCountText with the fixed first
				// argument 99 and the state count.
				mTxtOrderConfirmCount.setText(DataUtils.getUnreadCountText(99, orderConfirmCount));
				mTxtOrderPendingCount.setText(DataUtils.getUnreadCountText(99, orderPendingCount));
				mTxtOrderDeliveryCount.setText(DataUtils.getUnreadCountText(99, orderDeliveryCount));
				mTxtOrderReceivedCount.setText(DataUtils.getUnreadCountText(99, orderReceivedCount));
				// A badge is shown only for a count above zero; for example, a no-pay count of 0
				// sets that badge GONE, while 3 makes it VISIBLE with the text built from 3.
				mTxtOrderConfirmCount.setVisibility(orderConfirmCount > 0 ? View.VISIBLE : View.GONE);
				mTxtOrderPendingCount.setVisibility(orderPendingCount > 0 ? View.VISIBLE : View.GONE);
				mTxtOrderDeliveryCount.setVisibility(orderDeliveryCount > 0 ? View.VISIBLE : View.GONE);
				mTxtOrderReceivedCount.setVisibility(orderReceivedCount > 0 ? View.VISIBLE : View.GONE);
			}

			// 购物车、地址、评价数
			{
				mTxtCartCount.setText(String.valueOf(user.getCartCount()));
				mTxtAddressCount.setText(String.valueOf(user.getAddressCount()));
				mTxtAppraisalCount.setText(String.valueOf(user.getAppraisalCount()));
			}

			// The spinner is turned off only after every view has been written, so it stays
			// visible through the whole update.
			mLayoutRefresh.setRefreshing(false);
		}
	};

	// 下拉刷新监听
	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

		@Override
		public void onRefresh() {
			// A swipe runs the same load as a broadcast, so a pull and a broadcast arriving
			// together send two requests.
			getUserInfo();
		}
	};

	/**
	 * The settings button has no dependency on loaded data and works before the first response.
	 */
	private View.OnClickListener mBtnSettingOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener mBtnServiceOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Uses the service URL from the last successful load, not a fresh request, and so
			// opens nothing before one.
			if (mUser == null) {
				return;
			}
			Intent intent = new Intent(getActivity(), WebActivity.class);
			intent.putExtra("url", mUser.getServiceUrl());
			startActivity(intent);
		}
	};
	
	/**
	 * The whole user header row, not just the avatar, opens the account screen.
	 */
	private View.OnClickListener mBtnUserOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), AccountActivity.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener mBtnCartOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), UserCartActivity.class);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener mBtnWalletOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), UserWalletActivity.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener mBtnBalanceOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), UserBalanceActivity.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener mBtnFreezeOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), UserFreezeActivity.class);
			startActivity(intent);
		}
	};

	private View.OnClickListener mBtnRankOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), UserLevelActivity.class);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener mBtnPointsOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), UserPointsActivity.class);
			startActivity(intent);
		}
	};
	
	/**
	 * No "index" extra is set here, so UserOrdersActivity opens on whatever it does without one,
	 * while the four state tiles below each pass their own constant.
	 */
	private View.OnClickListener mBtnOrderAllOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), UserOrdersActivity.class);
			startActivity(intent);
		}
	};
	
	/**
	 * The "index" extra carries an order-state constant from UserOrdersActivity, so the tile opens
	 * that activity at the matching state.
	 */
	private View.OnClickListener mBtnOrderConfirmOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), UserOrdersActivity.class);
			intent.putExtra("index", UserOrdersActivity.ORDER_CONFIRM);
			startActivity(intent);
		}
	};
	
	/**
	 * Same pattern, passing ORDER_PENDING, the pending-orders constant, under the "index" key.
	 */
	private View.OnClickListener mBtnOrderPendingOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), UserOrdersActivity.class);
			intent.putExtra("index", UserOrdersActivity.ORDER_PENDING);
			startActivity(intent);
		}
	};
	
	/**
	 * Same pattern, passing ORDER_DELIVERY under the "index" key.
	 */
	private View.OnClickListener mBtnOrderDeliveryOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), UserOrdersActivity.class);
			intent.putExtra("index", UserOrdersActivity.ORDER_DELIVERY);
			startActivity(intent);
		}
	};
	
	/**
	 * Same pattern, passing ORDER_RECEIVED under the "index" key.
	 */
	private View.OnClickListener mBtnOrderReceivedOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), UserOrdersActivity.class);
			intent.putExtra("index", UserOrdersActivity.ORDER_RECEIVED);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener mBtnAddressesOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), UserAddressesActivity.class);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener mBtnFavoritesOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), UserFavoritesActivity.class);
			startActivity(intent);
		}
	};
	
	/**
	 * The appraisal tile opens UserAppraisalsActivity with no extras, like the cart and address
	 * tiles.
	 */
	private View.OnClickListener mBtnAppraisalOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), UserAppraisalsActivity.class);
			startActivity(intent);
		}
	};
	
	/**
	 * The article tile opens UserFollowActivity, so the article count shown above and this
	 * destination come from different parts of the app.
	 */
	private View.OnClickListener mBtnArticleOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), UserFollowActivity.class);
			startActivity(intent);
		}
	};
	
	/**
	 * The comment tile starts UserCommentActivity with no extras; its count was filled from
	 * getCommentCount in the success listener.
	 */
	private View.OnClickListener mBtnCommentOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), UserCommentActivity.class);
			startActivity(intent);
		}
	};
}
