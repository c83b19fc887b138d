/*
 * Lists the other goods that come with a goods detail, on a GoodsDetailActivity tab. The fragment
 * registers with the host on attach. It fills the list from the activity's current detail when the
 * view is made, and refills it each time the activity reports a refresh. Pull-readiness checks
 * look at the list view itself.
 */
package com.talbevia.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talbevia.android.R;
import com.talbevia.android.activity.GoodsDetailActivity;
import com.talbevia.android.adapter.GoodsAdapter;
import com.talbevia.android.api.Goods;
import com.talbevia.android.api.GoodsDetail;
import com.talbevia.android.util.ViewUtils;
import com.talbevia.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailOtherFragment extends BaseFragment implements GoodsDetailActivity.OnRefreshDetailListener {
    /**
     * The same list object is kept for the fragment's view lifetime and is never reassigned.
     */
    private List<Goods> mGoodsList;
    private GoodsAdapter mGoodsAdapter;

    private LoadMoreListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_detail_other, container, false);

        mGoodsList = new ArrayList<Goods>();
        mGoodsAdapter = new GoodsAdapter(getActivity(), mGoodsList);

        mListView = (LoadMoreListView) view.findViewById(R.id.list_view);
        mListView.setAdapter(mGoodsAdapter);

        onRefreshDetail();

        return view;
    }

    @Override
    public void onRefreshDetail() {
        // The cast throws ClassCastException unless the host is a GoodsDetailActivity.
        GoodsDetailActivity activity = (GoodsDetailActivity) getActivity();
        GoodsDetail goodsDetail = activity.getRefreshDetail();

        // The list is refilled in place rather than replaced, because this object is the one
        // handed to the GoodsAdapter in onCreateView.
        mGoodsList.clear();
        mGoodsList.addAll(goodsDetail.getOtherList());
        mGoodsAdapter.notifyDataSetInvalidated();
        // The whole list arrives with the detail, so paging is switched off after every refill.
        mListView.setHasMore(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        GoodsDetailActivity activity = (GoodsDetailActivity) getActivity();
        activity.addRefreshDetailListener(this);
    }

    @Override
    public boolean isReadyForPullStart() {
        return ViewUtils.isReadyForPullStart(mListView);
    }

    @Override
    public boolean isReadyForPullEnd() {
        return ViewUtils.isReadyForPullEnd(mListView);
    }
}
