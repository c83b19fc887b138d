/*
 * Shows one goods item, named by the "id" intent extra, and lets the user favourite, share,
 * comment on, add to cart or buy it. onCreate binds views and listeners, then a posted runnable
 * sends GetGoodsDetailRequest. Its success callback stores the GoodsDetail in mGoodsDetail, fills
 * every section, reveals the content and notifies registered OnRefreshDetailListener objects.
 * Swipe-to-refresh and the UPDATE_COMMENT broadcast rerun the same request. The favourite, buy and
 * add-cart handlers check that mGoodsDetail is non-null and that the user is logged in before
 * acting.
 */
package com.talbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.talbevia.android.R;
import com.talbevia.android.api.Attribute;
import com.talbevia.android.api.Brand;
import com.talbevia.android.api.Comment;
import com.talbevia.android.api.Gallery;
import com.talbevia.android.api.Goods;
import com.talbevia.android.api.GoodsDetail;
import com.talbevia.android.api.Response;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.dialog.CommentDialog;
import com.talbevia.android.dialog.ShareDialog;
import com.talbevia.android.fragment.BaseFragment;
import com.talbevia.android.fragment.GoodsDetailMaterialFragment;
import com.talbevia.android.fragment.GoodsDetailMoreFragment;
import com.talbevia.android.fragment.GoodsDetailOtherFragment;
import com.talbevia.android.request.AddCartRequest;
import com.talbevia.android.request.GetGoodsDetailRequest;
import com.talbevia.android.request.SetFavoritesRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.util.DataUtils;
import com.talbevia.android.util.ViewUtils;
import com.talbevia.android.widget.CirclePageIndicator;
import com.talbevia.android.widget.SegmentBar;
import com.talbevia.android.widget.SplitScrollView;
import com.talbevia.android.wrap.ItemViewClickWrap;
import com.talbevia.android.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailActivity extends BaseActivity {
	/**
	 * Number of attribute cells per inflated row; it must match the child count of
	 * layout_goods_detail_attribute for the position arithmetic in initAttributeRow to cover every
	 * attribute exactly once.
	 */
	private static final int NUM_COLUMNS = 2;

	/**
	 * Reloads the whole detail when an UPDATE_COMMENT broadcast arrives, so comments published
	 * from another screen appear here; registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getGoodsDetail();
		}
	};

	/**
	 * Posted to mLayoutRefresh rather than run inline, so the refresh indicator is switched on
	 * once onCreate has returned and the layout is attached; then the first load starts.
	 */
	private Runnable mInitDataRunnable = new Runnable() {
		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getGoodsDetail();
		}
	};

	/**
	 * Taken from the intent once; every detail request and the comment screens use it, so comment
	 * actions work even before the detail has loaded.
	 */
	private String mGoodsId;
	/**
	 * Null until the first successful load; handlers that dereference it depend on that load
	 * having happened.
	 */
	private GoodsDetail mGoodsDetail;
	/**
	 * Receivers of dispatchRefreshDetail; filled through addRefreshDetailListener and never
	 * cleared.
	 */
	private List<OnRefreshDetailListener> mListeners;

	private ImageView mBtnShare;
	private ImageView mBtnCart;
	private ImageView mBtnFavourite;

	private Button mBtnAskNow;
	private Button mBtnBuyNow;
	private Button mBtnAddCart;

	private SplitScrollView mSplitScrollView;

	private LinearLayoutCompat mLayoutContent;
	private ScrollView mScrollView;
	private ProgressBar mProgressBar;

	private TextView mTxtTitle;
	private TextView mTxtName;
	private TextView mTxtPrice;
	private TextView mTxtOriginal;
	private TextView mTxtPeople;
	private TextView mTxtDesc;

	private LinearLayout mLayoutAttributes;
	private LinearLayout mLayoutDesc;
	private LinearLayout mLayoutIndex;
	private LinearLayout mLayoutPrice;
	private LinearLayout mLayoutStar;

	private ImageView mImgBrandUser;
	private TextView mTxtBrandName;
	private TextView mTxtBrandPro;
	private FrameLayout mLayoutBrand;

	private LinearLayout mBtnComment;
	private TextView mTxtCommentEmpty;
	private LinearLayout mLayoutComments;

	private ViewPager mViewPagerImages;
	/**
	 * Backing list for ImageAdapter; it is replaced, not mutated, on each load, which is why the
	 * adapter reads this field on every call.
	 */
	private List<Gallery> mImageList;
	private ImageAdapter mImageAdapter;
	private CirclePageIndicator mPageIndicator;

	private ViewPager mViewPager;
	private List<Fragment> mFragments;
	private TextView mTxtExtend;
	private SegmentBar mSegmentBar;

	private SwipeRefreshLayout mLayoutRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talbevia.android.UPDATE_COMMENT");
		// Must stay paired with the unregisterReceiver in onDestroy, or the receiver leaks past
		// this activity.
		registerReceiver(mHandleMessageReceiver, filter);

		mGoodsId = getIntent().getStringExtra("id");
		mListeners = new ArrayList<OnRefreshDetailListener>();

		ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		FrameLayout btnPublish = (FrameLayout) findViewById(R.id.btn_publish);
		btnPublish.setOnClickListener(mBtnPublishOnClickListener);

		mBtnShare = (ImageView) findViewById(R.id.btn_share);
		mBtnShare.setOnClickListener(mBtnShareOnClickListener);

		mBtnCart = (ImageView) findViewById(R.id.btn_cart);
		mBtnCart.setOnClickListener(mBtnCartOnClickListener);

		mBtnFavourite = (ImageView) findViewById(R.id.btn_favourite);
		mBtnFavourite.setOnClickListener(mBtnFavouriteOnClickListener);

		mBtnAskNow = (Button) findViewById(R.id.btn_ask);
		mBtnAskNow.setOnClickListener(mBtnAskNowOnClickListener);

		mBtnBuyNow = (Button) findViewById(R.id.btn_buy);
		mBtnBuyNow.setOnClickListener(mBtnBuyNowOnClickListener);

		mBtnAddCart = (Button) findViewById(R.id.btn_add);
		mBtnAddCart.setOnClickListener(mBtnAddCartOnClickListener);

		mSplitScrollView = (SplitScrollView) findViewById(R.id.split_view);
		mSplitScrollView.setOnPullScreenListener(mOnPullScreenListener);

		mLayoutContent = (LinearLayoutCompat) findViewById(R.id.layout_content);
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

		mTxtTitle = (TextView) findViewById(R.id.txt_title);
		mTxtName = (TextView) findViewById(R.id.txt_name);
		mTxtPrice = (TextView) findViewById(R.id.txt_price);
		mTxtOriginal = (TextView) findViewById(R.id.txt_original);
		mTxtPeople = (TextView) findViewById(R.id.txt_people);
		mTxtDesc = (TextView) findViewById(R.id.txt_desc);

		mLayoutAttributes = (LinearLayout) findViewById(R.id.layout_attributes);
		mLayoutDesc = (LinearLayout) findViewById(R.id.layout_desc);
		mLayoutIndex = (LinearLayout) findViewById(R.id.layout_index);
		mLayoutPrice = (LinearLayout) findViewById(R.id.layout_price);
		mLayoutStar = (LinearLayout) findViewById(R.id.layout_star);

		mLayoutBrand = (FrameLayout) findViewById(R.id.layout_user);
		mLayoutBrand.setOnClickListener(mBtnBrandOnClickListener);
		mImgBrandUser = (ImageView) mLayoutBrand.findViewById(R.id.img_user);
		mTxtBrandName = (TextView) mLayoutBrand.findViewById(R.id.txt_user);
		mTxtBrandPro = (TextView) mLayoutBrand.findViewById(R.id.txt_pro);

		mBtnComment = (LinearLayout) findViewById(R.id.btn_comment);
		mBtnComment.setOnClickListener(mBtnCommentOnClickListener);

		mLayoutComments = (LinearLayout) findViewById(R.id.layout_comments);
		mTxtCommentEmpty = (TextView) findViewById(R.id.txt_empty);

		mImageList = new ArrayList<Gallery>();
		mImageAdapter = new ImageAdapter();
		mViewPagerImages = (ViewPager) findViewById(R.id.view_images);
		// The adapter starts with an empty list, so the pager shows nothing until the first load
		// replaces mImageList.
		mViewPagerImages.setAdapter(mImageAdapter);
		mPageIndicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
		mPageIndicator.setOnPageChangeListener(mOnPageChangeListener);
		mPageIndicator.setViewPager(mViewPagerImages);

		mFragments = new ArrayList<Fragment>();
		// Page order here is the tab order the segment bar and the pull-screen callbacks index
		// into.
		mFragments.add(new GoodsDetailMoreFragment());
		mFragments.add(new GoodsDetailMaterialFragment());
		mFragments.add(new GoodsDetailOtherFragment());

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(new TabFragmentAdapter(
				getSupportFragmentManager(), mFragments));

		mTxtExtend = (TextView) findViewById(R.id.txt_extend);

		mSegmentBar = (SegmentBar) findViewById(R.id.segment_bar);
		mSegmentBar.setOnTabSelectedListener(mOnTabSelectedListener);
		mSegmentBar.setupWithViewPager(mViewPager);

		mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
		mLayoutRefresh.post(mInitDataRunnable);

		// Share stays disabled until a loaded detail carries share content, which is what keeps
		// the share handler from reading a null mGoodsDetail.
		mBtnShare.setEnabled(false);
		// Content stays hidden behind the progress bar until the first successful load; a failed
		// load leaves it hidden.
		mLayoutContent.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mHandleMessageReceiver);
		super.onDestroy();
	}

	/**
	 * Sends the detail request; the result arrives through mOnGetGoodsDetailFinishedListener. Each
	 * call builds a fresh request, so a refresh during a pending one sends a second request.
	 */
	private void getGoodsDetail() {
		GetGoodsDetailRequest request = new GetGoodsDetailRequest();
		request.setId(mGoodsId);
		request.setListener(mOnGetGoodsDetailFinishedListener);
		request.send(this);
	}

	/**
	 * Rebuilds the attribute grid from scratch. With 5 attributes and 2 columns the row count is
	 * (5 + 1) / 2 = 3; an empty list gives 0 rows and leaves the container empty.
	 */
	private void updateAttributeList(List<Attribute> attributeList) {
		mLayoutAttributes.removeAllViews();

		// Attributes are laid out NUM_COLUMNS per row
		int rows = (attributeList.size() + NUM_COLUMNS - 1) / NUM_COLUMNS;

		for (int row = 0; row < rows; row++) {
			initAttributeRow(mLayoutAttributes, row, attributeList);
		}
	}

	/**
	 * Fills one row of cells. The flat list position of a cell is row * NUM_COLUMNS + index, so
	 * row 2, cell 1 is position 5; with 5 attributes that cell is past the end and left blank.
	 */
	private void initAttributeRow(LinearLayout layoutParent, int row,
			List<Attribute> attributeList) {
		View convertView = getLayoutInflater().inflate(
				R.layout.layout_goods_detail_attribute, layoutParent, false);
		LinearLayout layoutItem = (LinearLayout) convertView;

		for (int index = 0; index < layoutItem.getChildCount(); index++) {
			int position = row * NUM_COLUMNS + index;
			TextView textView = (TextView) layoutItem.getChildAt(index);

			if (position < attributeList.size()) {
				Attribute attribute = attributeList.get(position);
				textView.setText(String.format("%s：%s",
						attribute.getKey(), attribute.getValue()));
			}

			// INVISIBLE rather than GONE keeps an unused cell taking up its width, so a lone
			// attribute in the last row stays aligned with the column above.
			textView.setVisibility(position < attributeList.size() ? View.VISIBLE
					: View.INVISIBLE);
			// The wrapped position lets mOnItemViewClickListener look the attribute up again in
			// mGoodsDetail when the cell is clicked.
			textView.setOnClickListener(new ItemViewClickWrap<Integer>(
					position, mOnItemViewClickListener));
		}

		layoutParent.addView(convertView);
	}

	/**
	 * Clears and re-adds one inflated view per comment, so repeated loads never stack duplicate
	 * rows.
	 */
	private void updateCommentList(List<Comment> commentList) {
		mLayoutComments.removeAllViews();

		for (int i = 0; i < commentList.size(); i++) {
			initCommentView(mLayoutComments, commentList.get(i));
		}
	}

	private void initCommentView(LinearLayout layoutParent, Comment comment) {
		View convertView = getLayoutInflater().inflate(
				R.layout.layout_comment_item, layoutParent, false);

		ImageView imgUser = (ImageView) convertView
				.findViewById(R.id.img_user);
		TextView txtUser = (TextView) convertView.findViewById(R.id.txt_user);
		TextView txtBody = (TextView) convertView.findViewById(R.id.txt_body);
		TextView txtTime = (TextView) convertView.findViewById(R.id.txt_time);

		// Falls back to the default head drawable as the placeholder for the user's avatar.
		BaseApplication.getImageManager().setImage(imgUser,
				comment.getUserHead(), R.drawable.img_default_head);
		txtUser.setText(comment.getUserName());
		txtBody.setText(comment.getContent());
		txtTime.setText(comment.getAddTime());

		layoutParent.addView(convertView);
	}

	private GetGoodsDetailRequest.OnFinishedListener mOnGetGoodsDetailFinishedListener = new GetGoodsDetailRequest.OnFinishedListener() {
		@Override
		public void onSuccess(Response response, GoodsDetail goodsDetail) {
			// Stored first, so listeners reached through dispatchRefreshDetail can read the new
			// data through getRefreshDetail.
			mGoodsDetail = goodsDetail;

			Goods goods = goodsDetail.getGoods();
			Brand brand = goodsDetail.getBrand();

			mTxtTitle.setText(goodsDetail.getTitle());
			mTxtName.setText(goods.getName());

			mTxtPrice.setText(DataUtils.getPrice(GoodsDetailActivity.this,
					goods.getPriceVip()));
			mTxtOriginal.setText(DataUtils.getPrice(GoodsDetailActivity.this,
					goods.getPrice()));
			// setFlags replaces the whole flag set, dropping any anti-alias flag, so anti-aliasing
			// is switched back on in the next step.
			mTxtOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			mTxtOriginal.getPaint().setAntiAlias(true);
			mTxtPeople.setText(goods.getPeople());
			mTxtDesc.setText(goods.getBrief());

			updateAttributeList(goodsDetail.getAttributeList());

			// isShowPrice picks one of two layouts: true shows the price block and Buy; false
			// hides both and shows Ask instead.
			mLayoutPrice.setVisibility(goods.isShowPrice() ? View.VISIBLE
					: View.GONE);
			mBtnAskNow.setVisibility(goods.isShowPrice() ? View.GONE
					: View.VISIBLE);
			mBtnBuyNow.setVisibility(goods.isShowPrice() ? View.VISIBLE
					: View.GONE);
			mLayoutDesc.setVisibility(TextUtils.isEmpty(goods.getBrief()) ? View.GONE
					: View.VISIBLE);
			// mTxtPeople and mLayoutIndex only apply to goods where isOld is true: stock 0 shows
			// the people text, positive stock shows the index block, and goods where isOld is
			// false show neither.
			mTxtPeople.setVisibility(goods.isOld() && goods.getStock() == 0 ? View.VISIBLE
					: View.GONE);
			mLayoutIndex.setVisibility(goods.isOld() && goods.getStock() > 0 ? View.VISIBLE
					: View.GONE);

			// Lights the first getStar() star views; for example a value of 3 over five stars
			// selects children 0 to 2 and clears 3 and 4.
			for (int i = 0; i < mLayoutStar.getChildCount(); i++) {
				mLayoutStar.getChildAt(i).setSelected(i < goods.getStar());
			}

			// A missing brand passes null image and text and then hides the brand block, which
			// also keeps mBtnBrandOnClickListener from being reached with no brand.
			BaseApplication.getImageManager().setImage(mImgBrandUser,
					brand == null ? null : brand.getLogo(),
					R.color.gray_white);

			mTxtBrandName.setText(brand == null ? null : brand.getName());
			mTxtBrandPro.setText(brand == null ? null : brand.getPro());

			mLayoutBrand.setVisibility(brand == null ? View.GONE
					: View.VISIBLE);

			// Shows either the empty notice or the comment list, chosen by the comment count
			// rather than by the size of the returned list.
			mTxtCommentEmpty.setVisibility(goods.getCommentCount() > 0 ? View.GONE
					: View.VISIBLE);
			mLayoutComments.setVisibility(goods.getCommentCount() > 0 ? View.VISIBLE
					: View.GONE);

			updateCommentList(goodsDetail.getCommentList());

			// The adapter reads mImageList, so assigning the new list and notifying both the
			// adapter and the indicator is what redraws the gallery and its dots.
			mImageList = goodsDetail.getGalleryList();
			mImageAdapter.notifyDataSetChanged();
			mPageIndicator.notifyDataSetChanged();

			mTxtExtend.setText(goods.getExtendName());

			mBtnFavourite.setSelected(goods.isFavorited());
			mBtnShare.setEnabled(goodsDetail.getShare() != null);
			mLayoutContent.setVisibility(View.VISIBLE);
			// Listeners are told after the views are filled and before the spinners stop.
			dispatchRefreshDetail();
			mProgressBar.setVisibility(View.GONE);
			mLayoutRefresh.setRefreshing(false);
		}

		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(GoodsDetailActivity.this, response);
			mProgressBar.setVisibility(View.GONE);
			mLayoutRefresh.setRefreshing(false);
		}
	};

	private OnItemViewClickListener<Integer> mOnItemViewClickListener = new OnItemViewClickListener<Integer>() {
		@Override
		public void onClick(View view, Integer position) {
			// The position comes from the cell's wrap and indexes the list held in mGoodsDetail,
			// which must be the same list the grid was built from.
			Attribute attribute = mGoodsDetail.getAttributeList().get(position);

			Intent intent = new Intent(GoodsDetailActivity.this,
					CategoryResultActivity.class);
			// The channel extra joins the attribute channel and id with a dot, such as "a.7" for
			// channel "a" and id 7.
			intent.putExtra("channel",
					String.format("%s.%s", attribute.getChannel(),
							attribute.getId()));
			startActivity(intent);
		}
	};

	private SegmentBar.OnTabSelectedListener mOnTabSelectedListener = new SegmentBar.OnTabSelectedListener() {
		@Override
		public void onTabSelected(int position) {
			// Keeps the fragment pager in step with the tab the user picked; setupWithViewPager
			// handles the other direction.
			mViewPager.setCurrentItem(position);
		}
	};

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Refresh uses the same request as the first load; the success and failure callbacks
			// both turn the spinner off.
			getGoodsDetail();
		}
	};

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
		}
	};

	private View.OnClickListener mBtnPublishOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			CommentDialog dialog = new CommentDialog(GoodsDetailActivity.this,
					R.style.Custom_Dialog_Animation);
			// Binds the dialog to this goods id with the same type value that the comment list
			// screen is given.
			dialog.setCommentRelated(mGoodsId, "1");
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.show();
		}
	};

	private View.OnClickListener mBtnCartOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// checkLogined returning false is taken to mean the user cannot go on; nothing else
			// happens here in that case.
			if (ActivityHelper.checkLogined(GoodsDetailActivity.this)) {
				Intent intent = new Intent(GoodsDetailActivity.this,
						UserCartActivity.class);
				startActivity(intent);
			}
		}
	};

	private View.OnClickListener mBtnFavouriteOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Nothing to act on until the detail has loaded.
			if (mGoodsDetail != null && ActivityHelper.checkLogined(GoodsDetailActivity.this)) {
				SetFavoritesRequest request = new SetFavoritesRequest();
				request.setId(mGoodsDetail.getGoods().getId());
				// The request type flips the current state: an item already favourited is sent
				// "unlike", otherwise "like".
				request.setType(mGoodsDetail.getGoods().isFavorited() ? "unlike"
						: "like");
				request.setListener(mOnSetFavoritesFinishedListener);
				request.send(GoodsDetailActivity.this);
			}
		}
	};

	private SetFavoritesRequest.OnFinishedListener mOnSetFavoritesFinishedListener = new SetFavoritesRequest.OnFinishedListener() {
		@Override
		public void onSuccess(Response response, int likeCount,
				boolean isFavorite) {
			AppUtils.showToast(GoodsDetailActivity.this, response.getMessage());
			// Tells other screens that the favourites changed before the local state is updated.
			sendBroadcast(new Intent("com.talbevia.android.UPDATE_FAVORITES"));

			// Keeping the local flag in step with the server means the next tap sends the opposite
			// type.
			mGoodsDetail.getGoods().setFavorited(isFavorite);
			mBtnFavourite.setSelected(isFavorite);
		}

		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(GoodsDetailActivity.this, response);
		}
	};

	private View.OnClickListener mBtnAskNowOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Opens the chat screen built by MQIntentBuilder; this button is only visible when the
			// price is hidden.
			Intent intent = new MQIntentBuilder(GoodsDetailActivity.this)
					.build();
			startActivity(intent);
		}
	};

	private View.OnClickListener mBtnBuyNowOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mGoodsDetail != null && ActivityHelper.checkLogined(GoodsDetailActivity.this)) {
				Intent intent = new Intent(GoodsDetailActivity.this,
						OrderConfirmActivity.class);
				// The single goods id is sent as a string in "ids", with is_cart false so the
				// order screen does not treat it as a cart checkout.
				intent.putExtra("ids",
						String.valueOf(mGoodsDetail.getGoods().getId()));
				intent.putExtra("is_cart", false);
				startActivity(intent);
			}
		}
	};

	private View.OnClickListener mBtnAddCartOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mGoodsDetail != null && ActivityHelper.checkLogined(GoodsDetailActivity.this)) {
				AddCartRequest request = new AddCartRequest();
				request.setGoodsId(mGoodsDetail.getGoods().getId());
				request.setListener(mOnAddCartFinishedListener);
				request.send(GoodsDetailActivity.this);
			}
		}
	};

	private AddCartRequest.OnFinishedListener mOnAddCartFinishedListener = new AddCartRequest.OnFinishedListener() {
		@Override
		public void onSuccess(Response response) {
			AppUtils.showToast(GoodsDetailActivity.this, response.getMessage());
			// On success, other screens are told the cart changed; the item is added once per
			// successful request.
			sendBroadcast(new Intent("com.talbevia.android.UPDATE_CART"));
		}

		@Override
		public void onFailure(Response response) {
			AppUtils.handleErrorResponse(GoodsDetailActivity.this, response);
		}
	};

	private View.OnClickListener mBtnBrandOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(GoodsDetailActivity.this,
					BrandDetailActivity.class);
			// Reads the brand from the loaded detail; the block is only visible when a brand was
			// returned.
			intent.putExtra("id", mGoodsDetail.getBrand().getId());
			startActivity(intent);
		}
	};

	private View.OnClickListener mBtnCommentOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(GoodsDetailActivity.this,
					CommentActivity.class);
			// Uses mGoodsId rather than mGoodsDetail, so the comment list opens even before the
			// detail has loaded.
			intent.putExtra("type", "1");
			intent.putExtra("id", mGoodsId);
			startActivity(intent);
		}
	};

	private View.OnClickListener mBtnShareOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ShareDialog dialog = new ShareDialog(GoodsDetailActivity.this,
					R.style.Custom_Dialog_Animation);
			// Runs only once the button is enabled, which the success callback does only when
			// getShare() is non-null.
			dialog.setShareContent(mGoodsDetail.getShare());
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.show();
		}
	};

	private SplitScrollView.OnPullScreenListener mOnPullScreenListener = new SplitScrollView.OnPullScreenListener() {
		@Override
		public boolean isReadyForPullStart(int position) {
			if (position == 0) {
				return ViewUtils.isReadyForPullStart(mScrollView);
			} else {
				int currentPosition = mViewPager.getCurrentItem();
				// Returns false for an out-of-range tab instead of indexing past mFragments.
				if (currentPosition > mFragments.size() - 1)
					return false;

				// Each page is cast to BaseFragment, so every fragment added in onCreate has to
				// extend it.
				BaseFragment fragment = (BaseFragment) mFragments
						.get(currentPosition);
				return fragment.isReadyForPullStart();
			}
		}

		@Override
		public boolean isReadyForPullEnd(int position) {
			// Mirror of isReadyForPullStart for the end edge, with the same split and the same
			// bounds check.
			if (position == 0) {
				return ViewUtils.isReadyForPullEnd(mScrollView);
			} else {
				int currentPosition = mViewPager.getCurrentItem();
				if (currentPosition > mFragments.size() - 1)
					return false;

				BaseFragment fragment = (BaseFragment) mFragments
						.get(currentPosition);
				return fragment.isReadyForPullEnd();
			}
		}
	};

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Pull-to-refresh is disabled while the gallery is dragged or settling, so a sideways
			// swipe cannot start a refresh; it comes back when the pager is idle.
			mLayoutRefresh.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
		}
	};

	private OnItemViewClickListener<Integer> mImgCoverOnItemViewClickListener = new OnItemViewClickListener<Integer>() {
		@Override
		public void onClick(View view, Integer position) {
			// The preview gets the full-size image of every gallery entry plus the tapped index,
			// while the pager itself shows the small images.
			ArrayList<String> images = new ArrayList<>();
			for (int i = 0; i < mImageList.size(); i++)
				images.add(mImageList.get(i).getMaxImage());

			Intent intent = new Intent(GoodsDetailActivity.this,
					PreviewImageActivity.class);
			intent.putStringArrayListExtra("images", images);
			intent.putExtra("index", position);
			startActivity(intent);
		}
	};

	/**
	 * Serves the fixed fragment list; the list is the same instance the outer class keeps.
	 */
	private class TabFragmentAdapter extends FragmentPagerAdapter {
		private List<Fragment> mFragments;

		public TabFragmentAdapter(FragmentManager fragmentManager,
				List<Fragment> fragments) {
			super(fragmentManager);
			mFragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		// Pages are kept instead of being destroyed
		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
		}
	}

	/**
	 * Implemented by parts that must redraw after each successful detail load; they read the data
	 * through getRefreshDetail.
	 */
	public interface OnRefreshDetailListener {
		void onRefreshDetail();
	}

	/**
	 * Gallery adapter that reads mImageList on every call, so replacing that list and calling
	 * notifyDataSetChanged is enough to refresh it.
	 */
	private class ImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(GoodsDetailActivity.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The page position travels with the click so the preview opens at the tapped image.
			imageView.setOnClickListener(new ItemViewClickWrap<Integer>(
					position, mImgCoverOnItemViewClickListener));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			String imageUrl = mImageList.get(position).getMinImage();
			BaseApplication.getImageManager().setImage(imageView, imageUrl,
					R.color.gray_white);

			// Each page is a new ImageView, added to the container and removed again in
			// destroyItem.
			container.addView(imageView, 0);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			container.removeView((View) obj);
		}
	}

	/**
	 * Returns null until the first successful load.
	 */
	public GoodsDetail getRefreshDetail() {
		return mGoodsDetail;
	}

	/**
	 * No duplicate check, so a listener added twice is notified twice.
	 */
	public void addRefreshDetailListener(OnRefreshDetailListener listener) {
		mListeners.add(listener);
	}

	/**
	 * Notifies listeners in the order they were added, on the thread that calls it, which from the
	 * load callback is the UI thread.
	 */
	public void dispatchRefreshDetail() {
		for (OnRefreshDetailListener listener : mListeners) {
			listener.onRefreshDetail();
		}
	}
}
