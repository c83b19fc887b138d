/*
 * Shows a goods item's extended-content page in a web view on a GoodsDetailActivity tab. onAttach
 * registers the fragment as a refresh listener on the host. onCreateView builds the WebViewWrapper
 * in the layout_web frame and does the first load. Each later onRefreshDetail reloads from the
 * detail the activity holds at that moment. Activity results go to the wrapper, and pull-readiness
 * checks go to its inner web view.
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

public class GoodsDetailMaterialFragment extends BaseFragment implements GoodsDetailActivity.OnRefreshDetailListener {
    private WebViewWrapper mWebViewWrapper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_detail_material, container, false);

        // Every other method here uses this wrapper, so each of them needs onCreateView to have
        // run first.
        mWebViewWrapper = new WebViewWrapper(getActivity(), (FrameLayout) view.findViewById(R.id.layout_web));

        // The first load comes from the detail the host already holds, not from a refresh
        // callback.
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

        mWebViewWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefreshDetail() {
        // The cast throws ClassCastException unless the host activity is a GoodsDetailActivity.
        GoodsDetailActivity activity = (GoodsDetailActivity) getActivity();
        GoodsDetail goodsDetail = activity.getRefreshDetail();

        mWebViewWrapper.loadUrl(goodsDetail.getGoods().getExtendUrl());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        GoodsDetailActivity activity = (GoodsDetailActivity) getActivity();
        activity.addRefreshDetailListener(this);
    }

    @Override
    public boolean isReadyForPullStart() {
        // The check uses the web view inside the wrapper rather than the frame that holds it.
        return ViewUtils.isReadyForPullStart(mWebViewWrapper.getWebView());
    }

    @Override
    public boolean isReadyForPullEnd() {
        return ViewUtils.isReadyForPullEnd(mWebViewWrapper.getWebView());
    }
}
