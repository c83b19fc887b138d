/*
 * Shows a paged list of orders filtered by the "status" argument. A posted runnable and
 * pull-to-refresh request page 1, load-more requests the next page, and one listener replaces or
 * appends rows. Row buttons route through mOnItemViewClickListener to the track, cancel, pay,
 * confirm-delivery and delete handlers. Cancel, confirm and delete first ask in a dialog, then
 * send a request while the host activity's progress dialog is shown. On success these three
 * broadcast an update action; this fragment listens for it from onCreate to onDestroy and reloads
 * page 1 when it arrives.
 */
package com.talbevia.android.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talbevia.android.R;
import com.talbevia.android.activity.OrderDetailActivity;
import com.talbevia.android.activity.OrderExpressActivity;
import com.talbevia.android.activity.OrderPayActivity;
import com.talbevia.android.activity.UserOrdersActivity;
import com.talbevia.android.adapter.OrderAdapter;
import com.talbevia.android.api.Order;
import com.talbevia.android.api.Page;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.CancelOrderRequest;
import com.talbevia.android.request.ConfirmDeliveryRequest;
import com.talbevia.android.request.DeleteOrderRequest;
import com.talbevia.android.request.GetUserOrdersRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.util.DataUtils;
import com.talbevia.android.widget.LoadMoreListView;
import com.talbevia.android.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class UserOrdersFragment extends BaseFragment {

    /**
     * Value of the "status" argument, sent unchanged with every page request; it is null if the
     * argument is absent.
     */
    private String mOrderStatus;

    /**
     * Page reported by the last successful reply. Load-more asks for this value plus one, so
     * before any success it asks for page 1.
     */
    private int mCurrentPage = 0;

    // 下拉列表
    private SwipeRefreshLayout mLayoutRefresh;
    private LoadMoreListView mListView;
    private LinearLayout mLayoutEmpty;

    /**
     * Created in onCreateView and shared with mOrderAdapter; replies clear and fill it in place
     * rather than replacing it.
     */
    private List<Order> mOrderList;
    private OrderAdapter mOrderAdapter;

    /**
     * Any UPDATE_ORDER broadcast reloads page 1 without turning the spinner on, including the
     * broadcasts this fragment sends after delete, cancel or confirm.
     */
    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            getUserOrders(1);
        }

    };

    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            // The spinner is set by hand, because only a swipe turns it on.
            mLayoutRefresh.setRefreshing(true);
            getUserOrders(1);
        }

    };

    private GetUserOrdersRequest.OnFinishedListener mOnGetUserOrdersFinishedListener =
            new GetUserOrdersRequest.OnFinishedListener() {

                @Override
                public void onFailure(Response response) {
                    AppUtils.handleErrorResponse(getActivity(), response);

                    // After a failure the list is told that no more pages follow, until a later
                    // success reads hasMore from the page again.
                    mListView.setHasMore(false);
                    mListView.setLoadingMore(false);
                    mLayoutRefresh.setRefreshing(false);
                }

                @Override
                public void onSuccess(Response response, Page page, List<Order> orderList) {
                    // If the list holds pages 1 and 2 and a broadcast reloads page 1, the reply
                    // clears both pages and mCurrentPage drops back to 1, so the next load-more
                    // asks for page 2 again.
                    mCurrentPage = page.getCurrentPage();
                    if (mCurrentPage == 1) {
                        mOrderList.clear();
                        mOrderList.addAll(orderList);
                        mOrderAdapter.notifyDataSetInvalidated();
                    } else {
                        mOrderList.addAll(orderList);
                        mOrderAdapter.notifyDataSetChanged();
                    }
                    // The check runs on the merged list, so an empty later page leaves earlier
                    // rows and a hidden empty layout.
                    mLayoutEmpty.setVisibility(mOrderList.size() == 0
                            ? View.VISIBLE
                            : View.GONE);

                    mListView.setHasMore(page.hasMore());
                    mListView.setLoadingMore(false);
                    mLayoutRefresh.setRefreshing(false);
                }

            };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    getUserOrders(1);
                }

            };

    private LoadMoreListView.OnLoadMoreListener mOnLoadMoreListener =
            new LoadMoreListView.OnLoadMoreListener() {

                @Override
                public void onLoadMore() {
                    getUserOrders(mCurrentPage + 1);
                }

            };

    private OnItemViewClickListener<Integer> mOnItemViewClickListener =
            new OnItemViewClickListener<Integer>() {

                @Override
                public void onClick(View view, Integer position) {
                    // position is the row's position in mOrderList. The values are read at click
                    // time, so they belong to the row currently shown.
                    Order order = mOrderList.get(position);
                    // All three values are read here, but only the pay button uses the number and
                    // amount; every other button uses just the id.
                    String orderId = order.getOrderId();
                    String orderNumber = order.getOrderNumber();
                    double amount = order.getGoodsAmount();

                    // A view id that matches no case does nothing.
                    switch (view.getId()) {
                        case R.id.btn_express:
                            handleOperateExpress(orderId);
                            break;
                        case R.id.btn_cancel:
                            handleOperateCancel(orderId);
                            break;
                        case R.id.btn_buy:
                            handleOperateBuy(orderNumber, amount);
                            break;
                        case R.id.btn_confirm:
                            handleOperateConfirm(orderId);
                            break;
                        case R.id.btn_delete:
                            handleOperateDelete(orderId);
                            break;
                    }
                }

            };

    private DeleteOrderRequest.OnFinishedListener mOnDeleteOrderFinishedListener =
            new DeleteOrderRequest.OnFinishedListener() {

                @Override
                public void onFailure(Response response) {
                    // A failure only reports the error and closes the progress dialog, and the
                    // list is left as it was.
                    AppUtils.handleErrorResponse(getActivity(), response);

                    hideProgressDialog();
                }

                @Override
                public void onSuccess(Response response) {
                    // The server's message is shown, then the update broadcast reaches this
                    // fragment's own receiver, which reloads page 1 so the changed order shows.
                    AppUtils.showToast(getActivity(), response.getMessage());

                    Intent intent = new Intent("com.talbevia.android.UPDATE_ORDER");
                    getActivity().sendBroadcast(intent);

                    hideProgressDialog();
                }

            };

    private CancelOrderRequest.OnFinishedListener mOnCancelOrderFinishedListener =
            new CancelOrderRequest.OnFinishedListener() {

                @Override
                public void onFailure(Response response) {
                    AppUtils.handleErrorResponse(getActivity(), response);

                    hideProgressDialog();
                }

                @Override
                public void onSuccess(Response response) {
                    // The success path is the same as for delete: a toast, the update broadcast,
                    // then the dialog closes.
                    AppUtils.showToast(getActivity(), response.getMessage());

                    Intent intent = new Intent("com.talbevia.android.UPDATE_ORDER");
                    getActivity().sendBroadcast(intent);

                    hideProgressDialog();
                }

            };

    private ConfirmDeliveryRequest.OnFinishedListener mOnConfirmDeliveryFinishedListener =
            new ConfirmDeliveryRequest.OnFinishedListener() {

                @Override
                public void onFailure(Response response) {
                    AppUtils.handleErrorResponse(getActivity(), response);

                    hideProgressDialog();
                }

                @Override
                public void onSuccess(Response response) {
                    // The success path is the same as for delete and cancel.
                    AppUtils.showToast(getActivity(), response.getMessage());

                    Intent intent = new Intent("com.talbevia.android.UPDATE_ORDER");
                    getActivity().sendBroadcast(intent);

                    hideProgressDialog();
                }

            };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
            // position indexes mOrderList directly, and the order id goes under "id".
            intent.putExtra("id", mOrderList.get(position).getOrderId());
            startActivity(intent);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null when this runs.
        mOrderStatus = getArguments().getString("status");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talbevia.android.UPDATE_ORDER");
        // Registered on the activity here and unregistered in onDestroy, so the receiver lasts as
        // long as the fragment instance, not only its view.
        getActivity().registerReceiver(mHandleMessageReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_orders, container, false);

        mLayoutEmpty = (LinearLayout) view.findViewById(R.id.layout_empty);
        ImageView imgEmpty = (ImageView) view.findViewById(R.id.img_empty);
        imgEmpty.setImageResource(R.drawable.img_empty_order);

        // The list and adapter are rebuilt with each view, so every onCreateView starts empty
        // until the posted first load.
        mOrderList = new ArrayList<Order>();
        mOrderAdapter = new OrderAdapter(getActivity(), mOrderList);
        // Row buttons report back through this listener with the row's position.
        mOrderAdapter.setOnItemViewClickListener(mOnItemViewClickListener);

        mListView = (LoadMoreListView) view.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mListView.setAdapter(mOrderAdapter);

        mLayoutRefresh = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        // Posted, so the spinner and the first request start after the view is attached.
        mLayoutRefresh.post(mInitDataRunnable);

        return view;
    }

    @Override
    public void onDestroy() {
        // This call must pair with the registerReceiver in onCreate, and it runs before
        // super.onDestroy while the host activity is still reachable.
        getActivity().unregisterReceiver(mHandleMessageReceiver);
        super.onDestroy();
    }

    /**
     * Sends a request for one page with the current status; the result comes back only through
     * mOnGetUserOrdersFinishedListener.
     */
    private void getUserOrders(int page) {
        GetUserOrdersRequest request = new GetUserOrdersRequest();
        request.setPage(page);
        request.setStatus(mOrderStatus);
        request.setListener(mOnGetUserOrdersFinishedListener);
        request.send(getActivity());
    }

    /**
     * Only the confirm button shows the progress dialog and sends the delete; the cancel button
     * just dismisses the dialog. orderId is final because the anonymous listener captures it.
     */
    private void handleOperateDelete(final String orderId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.ask_delete_order);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();

                DeleteOrderRequest request = new DeleteOrderRequest();
                request.setOrderId(orderId);
                request.setListener(mOnDeleteOrderFinishedListener);
                request.send(getActivity());
            }
        });
        builder.setNegativeButton(R.string.cancel, null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same confirm-then-send pattern as delete, with CancelOrderRequest and its own listener.
     */
    private void handleOperateCancel(final String orderId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.ask_cancel_order);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();

                CancelOrderRequest request = new CancelOrderRequest();
                request.setOrderId(orderId);
                request.setListener(mOnCancelOrderFinishedListener);
                request.send(getActivity());
            }
        });
        builder.setNegativeButton(R.string.cancel, null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * No confirmation here; it opens OrderExpressActivity with the id under "id".
     */
    private void handleOperateExpress(String orderId) {
        Intent intent = new Intent(getActivity(), OrderExpressActivity.class);
        intent.putExtra("id", orderId);
        startActivity(intent);
    }

    /**
     * Opens OrderPayActivity with the number under "number", and under "amount" puts the value
     * returned by DataUtils.getPrice rather than the raw double.
     */
    private void handleOperateBuy(String orderNumber, double amount) {
        Intent intent = new Intent(getActivity(), OrderPayActivity.class);
        intent.putExtra("amount", DataUtils.getPrice(getActivity(), amount));
        intent.putExtra("number", orderNumber);
        startActivity(intent);
    }

    /**
     * Same confirm-then-send pattern, with ConfirmDeliveryRequest.
     */
    private void handleOperateConfirm(final String orderId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.ask_confirm_delivery);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();

                ConfirmDeliveryRequest request = new ConfirmDeliveryRequest();
                request.setOrderId(orderId);
                request.setListener(mOnConfirmDeliveryFinishedListener);
                request.send(getActivity());
            }
        });
        builder.setNegativeButton(R.string.cancel, null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Casts the host, so this fragment must be attached to a UserOrdersActivity; any other host
     * throws ClassCastException.
     */
    private void showProgressDialog() {
        UserOrdersActivity activity = (UserOrdersActivity) getActivity();
        activity.showProgressDialog();
    }

    /**
     * Each delete, cancel and confirm listener calls this on both success and failure, so every
     * operation started with showProgressDialog ends here either way.
     */
    private void hideProgressDialog() {
        UserOrdersActivity activity = (UserOrdersActivity) getActivity();
        activity.hideProgressDialog();
    }

}
