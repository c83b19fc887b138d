/*
 * Shows an order summary for the items named by the "ids" extra, lets the user change address,
 * shipping method and message, then places the order. Data loads through GetOrderConfirmRequest,
 * first from a runnable posted after creation and again on each swipe refresh. A successful load
 * fills mOrderConfirm, picks a default shipping method and reveals the bottom bar with the total.
 * The adapter renders the order and reports row clicks through one listener keyed by row type,
 * which opens address screens or dialogs. Confirming checks for an address and a shipping method,
 * sends ConfirmOrderRequest, broadcasts a cart update, then opens the order detail and closes this
 * screen.
 */
package com.talbevia.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.adapter.OrderConfirmAdapter;
import com.talbevia.android.api.Address;
import com.talbevia.android.api.Express;
import com.talbevia.android.api.OrderConfirm;
import com.talbevia.android.api.OrderGoods;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.ConfirmOrderRequest;
import com.talbevia.android.request.GetOrderConfirmRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.util.DataUtils;
import com.talbevia.android.widget.LoadMoreListView;
import com.talbevia.android.wrap.OnItemViewClickListener;

import java.util.List;

public class OrderConfirmActivity extends BaseActivity {

    public static final int REQUEST_SELECT_ADDRESS = 1;

    /**
     * mIsCart and mIds are passed unchanged to both the load request and the confirm request.
     */
    private boolean mIsCart;
    private String mIds;

    /**
     * Null until the first successful load; the address, shipping and confirm handlers read it
     * without a null check.
     */
    private OrderConfirm mOrderConfirm;
    /**
     * Reset to the first shipping method on every load and changed by the picker dialog; an empty
     * list leaves it null, which blocks confirming.
     */
    private Express mExpress;
    /**
     * Null until the user submits the input dialog, and sent as it stands with the confirm
     * request.
     */
    private String mMessage;

    private LoadMoreListView mListView;
    private SwipeRefreshLayout mLayoutRefresh;
    private OrderConfirmAdapter mOrderConfirmAdapter;

    private TextView mTxtAmount;
    private LinearLayout mLayoutBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        Intent intent = getIntent();
        mIds = intent.getStringExtra("ids");
        mIsCart = intent.getBooleanExtra("is_cart", false);
        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);
        Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(mBtnConfirmOnClickListener);
        mOrderConfirmAdapter = new OrderConfirmAdapter(this);
        mOrderConfirmAdapter.setOnItemViewClickListener(mOnItemViewClickListener);
        mListView = (LoadMoreListView) findViewById(R.id.list_view);
        mListView.setAdapter(mOrderConfirmAdapter);
        mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        // Posting defers the first load until the layout is attached, so the refresh spinner
        // started in the runnable can show.
        mLayoutRefresh.post(mInitDataRunnable);
        mTxtAmount = (TextView) findViewById(R.id.txt_amount);
        mLayoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
        // Stays hidden until a load succeeds and the total is filled in.
        mLayoutBottom.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Creating and selecting an address share one request code, so the "address" returned by
        // either screen replaces the order's address; position metadata is rebuilt before
        // invalidating so the rows match the new data.
        if (resultCode == RESULT_OK && requestCode == REQUEST_SELECT_ADDRESS) {
            Address address = data.getParcelableExtra("address");
            mOrderConfirm.setAddress(address);
            mOrderConfirmAdapter.setOrderConfirm(mOrderConfirm);
            mOrderConfirmAdapter.refreshPositionMetadataList();
            mOrderConfirmAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Both outcomes of the request, reported to mOnGetOrderConfirmFinishedListener, stop the
     * refresh spinner.
     */
    private void getOrderConfirm() {
        GetOrderConfirmRequest getOrderConfirmRequest = new GetOrderConfirmRequest();
        getOrderConfirmRequest.setIds(mIds);
        getOrderConfirmRequest.setCart(mIsCart);
        getOrderConfirmRequest.setListener(mOnGetOrderConfirmFinishedListener);
        getOrderConfirmRequest.send(this);
    }

    private void startOrderDetailActivity(String id) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
        // Finishing after the start means back from the detail screen skips this already-placed
        // order.
        finish();
    }

    /**
     * Sums buy price times quantity and formats it with DataUtils.getPrice; 2 × 10.0 plus 1 × 5.5
     * gives 25.5. If any item hides its price, the audit text is returned instead of a partial
     * sum.
     */
    private String getTotalAmount() {
        double totalAmount = 0;
        for (int i = 0; i < mOrderConfirm.getGoodsList().size(); i++) {
            OrderGoods orderGoods = mOrderConfirm.getGoodsList().get(i);
            if (!orderGoods.isShowPrice()) {
                return getString(R.string.price_auditing);
            }
            totalAmount += orderGoods.getBuyPrice() * orderGoods.getBuyNumber();
        }
        return DataUtils.getPrice(this, totalAmount);
    }

    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getOrderConfirm();
        }
    };

    private GetOrderConfirmRequest.OnFinishedListener mOnGetOrderConfirmFinishedListener = new GetOrderConfirmRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(OrderConfirmActivity.this, response);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, OrderConfirm orderConfirm) {
            mOrderConfirm = orderConfirm;
            List<Express> expressList = orderConfirm.getExpressList();
            // A reload discards any shipping method picked earlier and falls back to the first
            // entry.
            mExpress = expressList.size() > 0 ? expressList.get(0) : null;
            mOrderConfirmAdapter.setExpress(mExpress);
            mOrderConfirmAdapter.setOrderConfirm(orderConfirm);
            // Metadata is refreshed before invalidating, in the same order as onActivityResult.
            mOrderConfirmAdapter.refreshPositionMetadataList();
            mOrderConfirmAdapter.notifyDataSetInvalidated();
            mTxtAmount.setText(getString(R.string.total_amount, getTotalAmount()));
            mLayoutBottom.setVisibility(View.VISIBLE);
            mLayoutRefresh.setRefreshing(false);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getOrderConfirm();
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener mBtnConfirmOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Address is checked before shipping method, and each gap shows an alert with nothing
            // sent; the progress dialog is shown only when a request goes out, and both callbacks
            // hide it.
            if (mOrderConfirm.getAddress() == null) {
                AppUtils.showAlertDialog(OrderConfirmActivity.this, R.string.create_address);
            } else if (mExpress == null) {
                AppUtils.showAlertDialog(OrderConfirmActivity.this, R.string.order_express_hint);
            } else {
                showProgressDialog();
                ConfirmOrderRequest confirmOrderRequest = new ConfirmOrderRequest();
                confirmOrderRequest.setIds(mIds);
                confirmOrderRequest.setCart(mIsCart);
                confirmOrderRequest.setAddressId(mOrderConfirm.getAddress().getId());
                confirmOrderRequest.setExpressId(mExpress.getId());
                confirmOrderRequest.setMessage(mMessage);
                confirmOrderRequest.setListener(mOnConfirmOrderFinishedListener);
                confirmOrderRequest.send(OrderConfirmActivity.this);
            }
        }
    };

    private ConfirmOrderRequest.OnFinishedListener mOnConfirmOrderFinishedListener = new ConfirmOrderRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(OrderConfirmActivity.this, response);
            hideProgressDialog();
        }

        @Override
        public void onSuccess(Response response, String orderId) {
            AppUtils.showToast(OrderConfirmActivity.this, response.getMessage());
            // Notifies receivers of the cart-update action that an order was placed from these
            // items.
            sendBroadcast(new Intent("com.talbevia.android.UPDATE_CART"));
            startOrderDetailActivity(orderId);
            hideProgressDialog();
        }
    };

    private OnItemViewClickListener<Integer> mOnItemViewClickListener = new OnItemViewClickListener<Integer>() {
        @Override
        public void onClick(View view, Integer type) {
            // Routes each adapter row click by the type constant it reports.
            if (type == OrderConfirmAdapter.TYPE_CREATE_ADDRESS) {
                onCreateAddress();
            } else if (type == OrderConfirmAdapter.TYPE_SELECT_ADDRESS) {
                onSelectAddress();
            } else if (type == OrderConfirmAdapter.TYPE_SELECT_EXPRESS) {
                onSelectExpress();
            } else if (type == OrderConfirmAdapter.TYPE_INPUT_MESSAGE) {
                onInputMessage();
            }
        }
    };

    private void onCreateAddress() {
        Intent intent = new Intent(this, AddressPublishActivity.class);
        startActivityForResult(intent, REQUEST_SELECT_ADDRESS);
    }

    private void onSelectAddress() {
        Intent intent = new Intent(this, AddressSelectActivity.class);
        // Reads the current address id, so this path needs a non-null address on mOrderConfirm.
        intent.putExtra("id", mOrderConfirm.getAddress().getId());
        startActivityForResult(intent, REQUEST_SELECT_ADDRESS);
    }

    private void onSelectExpress() {
        // Names are built in list order, so the dialog's "which" index maps straight back into the
        // shipping list.
        String[] expresses = new String[mOrderConfirm.getExpressList().size()];
        for (int i = 0; i < mOrderConfirm.getExpressList().size(); i++) {
            expresses[i] = mOrderConfirm.getExpressList().get(i).getName();
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mExpress = mOrderConfirm.getExpressList().get(which);
                mOrderConfirmAdapter.setExpress(mExpress);
                mOrderConfirmAdapter.notifyDataSetChanged();
            }
        };
        dialog.setItems(expresses, listener);
        dialog.setTitle(R.string.order_express_hint);
        dialog.show();
    }

    private void onInputMessage() {
        // A full-width dialog anchored at the bottom, prefilled with the current message; only an
        // editor action commits the trimmed text, so closing it any other way keeps the old
        // message.
        final Dialog dialog = new Dialog(this, R.style.Custom_Dialog_Animation);
        dialog.setContentView(R.layout.dialog_input);
        final EditText editContent = (EditText) dialog.findViewById(R.id.edit_content);
        editContent.setHint(R.string.order_message_hint);
        editContent.setText(mMessage);
        editContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                mMessage = textView.getText().toString().trim();
                mOrderConfirmAdapter.setMessage(mMessage);
                mOrderConfirmAdapter.notifyDataSetChanged();
                dialog.dismiss();
                return true;
            }
        });
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Forces the soft keyboard open when the dialog appears, so the user can type at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

}
