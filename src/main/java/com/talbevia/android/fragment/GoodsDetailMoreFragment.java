/*
 * Shows a goods item's detail page in a web view on a GoodsDetailActivity tab. The host learns of
 * the fragment in onAttach. The wrapper is built and first loaded in onCreateView, and each
 * refresh callback loads the detail URL again from the activity's current detail. The web view
 * also receives activity results and answers the pull-readiness checks.
 */
package com.talbevia.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talbevia.android.R;
import com.talbevia.android.activity.GoodsDetailActivity;
import com.talbevia.android.api.GoodsDetail;
import com.talbevia.android.util.ViewUtils;
import com.talbevia.android.wrap.WebViewWrapper;

public class GoodsDetailMoreFragment extends BaseFragment implements GoodsDetailActivity.OnRefreshDetailListener {
    private WebViewWrapper mWebViewWrapper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_detail_more, container, false);

        // The wrapper is created here but used by onRefreshDetail, onDestroy, onActivityResult and
        // the pull checks, so none of them can run before this line.
        mWebViewWrapper = new WebViewWrapper(getActivity(), (FrameLayout) view.findViewById(R.id.layout_web));

        onRefreshDetail();

        return view;
    }

    @Override
    public void onDestroy() {
        mWebViewWrapper.destroy();

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The base class handles the result first, then the wrapper gets the same request code,
        // result code and data.
        mWebViewWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefreshDetail() {
        // The cast fails with ClassCastException if the fragment is hosted by any activity other
        // than GoodsDetailActivity.
        GoodsDetailActivity activity = (GoodsDetailActivity) getActivity();
        GoodsDetail goodsDetail = activity.getRefreshDetail();

        // This tab loads the detail URL, where the material tab loads the extend URL from the same
        // Goods.
        mWebViewWrapper.loadUrl(goodsDetail.getGoods().getDetailUrl());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        GoodsDetailActivity activity = (GoodsDetailActivity) getActivity();
        activity.addRefreshDetailListener(this);
    }

    @Override
    public boolean isReadyForPullStart() {
        return ViewUtils.isReadyForPullStart(mWebViewWrapper.getWebView());
    }

    @Override
    public boolean isReadyForPullEnd() {
        return ViewUtils.isReadyForPullEnd(mWebViewWrapper.getWebView());
    }
}
