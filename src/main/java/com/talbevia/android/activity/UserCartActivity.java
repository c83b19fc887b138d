/*
 * Shows the user's shopping cart as a swipe-refreshable list where rows can be checked, have their
 * quantity changed, be deleted, or be sent on to order confirmation. Each change to the data goes
 * through a request object, and the request's finished listener updates mCartList in place and
 * notifies CartAdapter. It then calls updateBottomView to recompute the total, the select-all icon
 * and the enabled state of the buttons. A full reload runs on first layout, on swipe-to-refresh
 * and when an UPDATE_CART broadcast arrives. Full reloads and deletions also leave edit mode
 * through updateViewByCount, while Edit and Complete only switch the visible buttons.
 */
package com.talbevia.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.adapter.CartAdapter;
import com.talbevia.android.api.Cart;
import com.talbevia.android.api.Goods;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.DeleteCartRequest;
import com.talbevia.android.request.GetUserCartRequest;
import com.talbevia.android.request.UpdateCartNumberRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.util.DataUtils;
import com.talbevia.android.widget.LoadMoreListView;
import com.talbevia.android.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class UserCartActivity extends BaseActivity {

	private SwipeRefreshLayout mLayoutRefresh;
	private LoadMoreListView mListView;
	private CartAdapter mCartAdapter;

	private ImageView mImgSelect;
	private TextView mTxtAmount;
	private TextView mBtnEdit;
	private TextView mBtnComplete;
	private Button mBtnSettlement;
	private Button mBtnDelete;
	private LinearLayout mLayoutBottom;

	private LinearLayout mLayoutEmpty;

	/**
	 * The one list shared with CartAdapter; it is cleared and refilled but only assigned in
	 * onCreate, so the adapter keeps reading the same object.
	 */
	private List<Cart> mCartList;

	/**
	 * Any broadcast matching the filter set up in onCreate starts a full reload, without turning
	 * on the refresh spinner.
	 */
	private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getUserCart();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_cart);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talbevia.android.UPDATE_CART");
		// Paired with the unregister in onDestroy, so reloads can also be triggered while the
		// activity is in the background.
		registerReceiver(mHandleMessageReceiver, filter);

		ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		LinearLayout btnCheck = (LinearLayout) findViewById(R.id.btn_check);
		btnCheck.setOnClickListener(mBtnCheckOnClickListener);

		mBtnEdit = (TextView) findViewById(R.id.btn_edit);
		mBtnEdit.setOnClickListener(mBtnEditOnClickListener);

		mBtnComplete = (TextView) findViewById(R.id.btn_complete);
		mBtnComplete.setOnClickListener(mBtnCompleteOnClickListener);

		mLayoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);

		mImgSelect = (ImageView) findViewById(R.id.img_select);
		mTxtAmount = (TextView) findViewById(R.id.txt_amount);

		mBtnSettlement = (Button) findViewById(R.id.btn_settlement);
		mBtnSettlement.setOnClickListener(mBtnSettlementOnClickListener);

		mBtnDelete = (Button) findViewById(R.id.btn_delete);
		mBtnDelete.setOnClickListener(mBtnDeleteOnClickListener);

		mLayoutEmpty = (LinearLayout) findViewById(R.id.layout_empty);
		ImageView imgEmpty = (ImageView) findViewById(R.id.img_empty);
		imgEmpty.setImageResource(R.drawable.img_empty_cart);

		Button btnLookat = (Button) findViewById(R.id.btn_lookat);
		btnLookat.setOnClickListener(mBtnLookatOnClickListener);
		btnLookat.setText(R.string.lookat_mall);
		btnLookat.setVisibility(View.VISIBLE);

		mCartList = new ArrayList<Cart>();
		mCartAdapter = new CartAdapter(this, mCartList);
		mCartAdapter.setOnItemViewClickListener(mOnItemViewClickListener);

		mListView = (LoadMoreListView) findViewById(R.id.list_view);
		mListView.setAdapter(mCartAdapter);

		mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
		mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);

		// Posting waits until the refresh layout is attached, so the setRefreshing(true) call in
		// the runnable can show the spinner for the first load.
		mLayoutRefresh.post(mInitDataRunnable);

		// Edit, Complete and the bottom bar start hidden; the first successful load decides their
		// state through updateViewByCount.
		mBtnEdit.setVisibility(View.GONE);
		mBtnComplete.setVisibility(View.GONE);
		mLayoutBottom.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mHandleMessageReceiver);
		super.onDestroy();
	}

	private Runnable mInitDataRunnable = new Runnable() {
		@Override
		public void run() {
			mLayoutRefresh.setRefreshing(true);
			getUserCart();
		}
	};

	private void getUserCart() {
		GetUserCartRequest getUserCartRequest = new GetUserCartRequest();
		getUserCartRequest.setListener(mOnGetUserCartFinishedListener);
		getUserCartRequest.send(this);
	}

	// 获取购物车列表
	private GetUserCartRequest.OnFinishedListener mOnGetUserCartFinishedListener = new GetUserCartRequest.OnFinishedListener() {
		@Override
		public void onFailure(Response error) {
			AppUtils.handleErrorResponse(UserCartActivity.this, error);

			// A failed load keeps the rows already shown and only stops the loading indicators.
			mListView.setHasMore(false);
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}

		@Override
		public void onSuccess(Response response, List<Cart> data) {
			mCartList.clear();
			mCartList.addAll(data);
			mCartAdapter.notifyDataSetInvalidated();

			mLayoutEmpty.setVisibility(mCartList.size() == 0 ? View.VISIBLE : View.GONE);

			updateBottomView();
			// Runs after every full reload. It puts the rows and the bar back to their normal
			// Settlement layout and hides Edit when the cart is empty.
			updateViewByCount();

			// The whole cart arrives in one response, so load-more is switched off after every
			// load.
			mListView.setHasMore(false);
			mListView.setLoadingMore(false);
			mLayoutRefresh.setRefreshing(false);
		}
	};

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			getUserCart();
		}
	};

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			UserCartActivity.this.finish();
		}
	};

	private View.OnClickListener mBtnLookatOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(UserCartActivity.this, MainActivity.class);
			intent.putExtra("index", MainActivity.TAB_MALL);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	};

	private View.OnClickListener mBtnCheckOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Toggles against the icon's current state. With 2 of 3 rows checked the icon is not
			// selected, so all 3 become checked; with all 3 checked, all become unchecked.
			final boolean isCheck = !mImgSelect.isSelected();
			for (int i = 0; i < mCartList.size(); i++) {
				mCartList.get(i).setChecked(isCheck);
			}
			mCartAdapter.notifyDataSetChanged();
			updateBottomView();
		}
	};

	private View.OnClickListener mBtnEditOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			updateViewByMode(true);
		}
	};

	private View.OnClickListener mBtnCompleteOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			updateViewByMode(false);
		}
	};

	private View.OnClickListener mBtnSettlementOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Ids are gathered in list order; the button is enabled only when updateBottomView
			// counted at least one checked row.
			List<String> checkedCarts = new ArrayList<String>();

			for (int i = 0; i < mCartList.size(); i++) {
				if (mCartList.get(i).isChecked()) {
					checkedCarts.add(mCartList.get(i).getId());
				}
			}

			Intent intent = new Intent(UserCartActivity.this, OrderConfirmActivity.class);
			// The checked ids travel as one string built by DataUtils.jointText, with is_cart
			// marking that they are cart row ids.
			intent.putExtra("ids", DataUtils.jointText(checkedCarts));
			intent.putExtra("is_cart", true);
			startActivity(intent);
		}
	};

	private View.OnClickListener mBtnDeleteOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			AlertDialog.Builder builder = new AlertDialog.Builder(UserCartActivity.this);
			builder.setMessage(R.string.ask_delete_cart_item);
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The checked rows are read when Confirm is pressed, not when the dialog
					// opens.
					List<String> checkedCarts = new ArrayList<String>();

					for (int i = 0; i < mCartList.size(); i++) {
						if (mCartList.get(i).isChecked()) {
							checkedCarts.add(mCartList.get(i).getId());
						}
					}

					deleteCart(DataUtils.jointText(checkedCarts));
				}
			});
			builder.setNegativeButton(R.string.cancel, null);
			builder.create().show();
		}
	};

	/**
	 * Dispatches on the id of the clicked child view inside a row; position is the row's index in
	 * mCartList.
	 */
	private OnItemViewClickListener<Integer> mOnItemViewClickListener = new OnItemViewClickListener<Integer>() {
		@Override
		public void onClick(View view, Integer position) {
			switch (view.getId()) {
			case R.id.img_cover:
				onClickImage(position);
				break;

			case R.id.btn_check:
				onClickCheck(position);
				break;

			case R.id.btn_delete:
				onClickDelete(position);
				break;

			case R.id.btn_add:
				onClickAddCount(position);
				break;

			case R.id.btn_sub:
				onClickSubCount(position);
				break;

			default:
				break;
			}
		}
	};

	private void onClickImage(int position) {
		Intent intent = new Intent(UserCartActivity.this, GoodsDetailActivity.class);
		intent.putExtra("id", mCartList.get(position).getGoods().getId());
		startActivity(intent);
	}

	private void onClickCheck(int position) {
		final boolean isChecked = !mCartList.get(position).isChecked();
		mCartList.get(position).setChecked(isChecked);

		mCartAdapter.notifyDataSetChanged();
		updateBottomView();
	}

	/**
	 * Asks before deleting a single row, then sends its id to the same deleteCart path used by the
	 * bulk Delete button.
	 */
	private void onClickDelete(final int position) {
		// The row is taken when the dialog opens, as a reload meanwhile may move it.
		final String id = mCartList.get(position).getId();
		AlertDialog.Builder builder = new AlertDialog.Builder(UserCartActivity.this);
		builder.setMessage(R.string.ask_delete_cart_item);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteCart(id);
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	private void onClickAddCount(int position) {
		Cart cart = mCartList.get(position);
		// The new quantity is only requested here; the row changes locally when the request
		// succeeds. For example, a row holding 2 asks for 3.
		updateCartNumber(cart.getId(), cart.getNumber() + 1);
	}

	private void onClickSubCount(int position) {
		Cart cart = mCartList.get(position);
		// For example, a row holding 3 asks for 2; the value is sent without being checked here.
		updateCartNumber(cart.getId(), cart.getNumber() - 1);
	}

	private void updateCartNumber(String id, int number) {
		UpdateCartNumberRequest updateCartNumberRequest = new UpdateCartNumberRequest();
		updateCartNumberRequest.setId(id);
		updateCartNumberRequest.setNumber(number);
		updateCartNumberRequest.setListener(mOnUpdateCartNumberFinishedListener);
		updateCartNumberRequest.send(this);
	}

	// 更新数量
	private UpdateCartNumberRequest.OnFinishedListener mOnUpdateCartNumberFinishedListener = new UpdateCartNumberRequest.OnFinishedListener() {
		@Override
		public void onFailure(Response error) {
			AppUtils.handleErrorResponse(UserCartActivity.this, error);
		}

		@Override
		public void onSuccess(Response response, String id, int number) {
			AppUtils.showToast(UserCartActivity.this, response.getMessage());

			// Matches by id, not position, because a reload may have reordered mCartList before
			// the response arrived; every row with that id gets the new number.
			for (int i = 0; i < mCartList.size(); i++) {
				if (TextUtils.equals(mCartList.get(i).getId(), id)) {
					mCartList.get(i).setNumber(number);
				}
			}

			mCartAdapter.notifyDataSetChanged();
			// The total depends on quantities, so it is recomputed after any change.
			updateBottomView();
		}
	};

	private void deleteCart(String ids) {
		// The progress dialog shown here is hidden in both the failure and success branches of the
		// delete listener.
		showProgressDialog();

		DeleteCartRequest deleteCartRequest = new DeleteCartRequest();
		deleteCartRequest.setIds(ids);
		deleteCartRequest.setListener(mOnDeleteCartFinishedListener);
		deleteCartRequest.send(this);
	}

	// 删除购物车商品
	private DeleteCartRequest.OnFinishedListener mOnDeleteCartFinishedListener = new DeleteCartRequest.OnFinishedListener() {
		@Override
		public void onFailure(Response error) {
			AppUtils.handleErrorResponse(UserCartActivity.this, error);
			hideProgressDialog();
		}

		@Override
		public void onSuccess(Response response, String ids) {
			AppUtils.showToast(UserCartActivity.this, response.getMessage());
			// Announces the deletion to other receivers; this activity listens only for
			// UPDATE_CART, so it does not reload itself.
			sendBroadcast(new Intent("com.talbevia.android.DELETE_CART"));

			List<String> deletedList = DataUtils.splitText(ids);
			// Walks backwards so that removing index i does not shift the rows not yet visited.
			for (int i = mCartList.size() - 1; i >= 0; i--) {
				if (deletedList.contains(mCartList.get(i).getId())) {
					mCartList.remove(i);
				}
			}
			mCartAdapter.notifyDataSetChanged();

			mLayoutEmpty.setVisibility(mCartList.size() == 0 ? View.VISIBLE : View.GONE);

			updateBottomView();
			// After a delete, edit mode is left, and Edit and the bottom bar are hidden if the
			// cart is now empty.
			updateViewByCount();

			hideProgressDialog();
		}
	};

	private int getSelectedCount() {
		int selectedCount = 0;
		for (int i = 0; i < mCartList.size(); i++) {
			if (mCartList.get(i).isChecked()) {
				selectedCount++;
			}
		}
		return selectedCount;
	}

	/**
	 * Sums VIP price times quantity over checked rows only. If any checked row's goods hides its
	 * price, the price-auditing text is returned for the whole total. For example, checked rows of
	 * 2 × 10.0 and 1 × 5.5 give 25.5, which is then formatted by DataUtils.getPrice.
	 */
	private String getTotalAmount() {
		double amount = 0;
		for (int i = 0; i < mCartList.size(); i++) {
			Cart cart = mCartList.get(i);
			if (cart.isChecked()) {
				Goods goods = cart.getGoods();
				if (goods.isShowPrice()) {
					amount += goods.getPriceVip() * cart.getNumber();
				} else {
					return getString(R.string.price_auditing);
				}
			}
		}
		return DataUtils.getPrice(this, amount);
	}

	private void updateBottomView() {
		final int selectedCount = getSelectedCount();
		mTxtAmount.setText(getString(R.string.total_amount, getTotalAmount()));
		// The selectedCount > 0 test keeps the select-all icon off for an empty cart, where 0 == 0
		// would otherwise mark it selected.
		mImgSelect.setSelected(selectedCount > 0 && selectedCount == mCartList.size());
		// Settlement and Delete are both disabled when no row is checked, so their handlers
		// normally run with at least one id.
		mBtnSettlement.setEnabled(selectedCount > 0);
		mBtnDelete.setEnabled(selectedCount > 0);
	}

	/**
	 * Forces normal mode whatever mode was showing; Edit and the bottom bar are visible only while
	 * the cart has rows.
	 */
	private void updateViewByCount() {
		mCartAdapter.setEditMode(false);
		mBtnComplete.setVisibility(View.GONE);
		mBtnEdit.setVisibility(mCartList.size() > 0 ? View.VISIBLE : View.GONE);
		mLayoutBottom.setVisibility(mCartList.size() > 0 ? View.VISIBLE : View.GONE);
		mBtnSettlement.setVisibility(View.VISIBLE);
		mBtnDelete.setVisibility(View.GONE);
	}

	/**
	 * Changes only what is visible; row check states carry across modes, so Delete acts on the
	 * rows that were already checked.
	 */
	private void updateViewByMode(boolean showEditMode) {
		mCartAdapter.setEditMode(showEditMode);
		mCartAdapter.notifyDataSetChanged();

		mBtnEdit.setVisibility(showEditMode ? View.GONE : View.VISIBLE);
		mBtnComplete.setVisibility(showEditMode ? View.VISIBLE : View.GONE);
		mBtnSettlement.setVisibility(showEditMode ? View.GONE : View.VISIBLE);
		mBtnDelete.setVisibility(showEditMode ? View.VISIBLE : View.GONE);
	}
}
