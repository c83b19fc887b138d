/*
 * Shows a brand's introduction in a web view that is refreshed by pulling. Each fetch of the brand
 * detail hands the result to the hosting BrandDetailActivity and loads the returned URL into the
 * web view wrapper. onCreateView creates that wrapper and onDestroy destroys it. Scroll events
 * from the web view gate pull-to-refresh, and activity results are passed on to the wrapper.
 */
package com.talbevia.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talbevia.android.R;
import com.talbevia.android.activity.BrandDetailActivity;
import com.talbevia.android.api.BrandDetail;
import com.talbevia.android.api.Response;
import com.talbevia.android.request.GetBrandDetailRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.FixedWebView;
import com.talbevia.android.wrap.WebViewWrapper;

public class BrandDetailIntroFragment extends BaseFragment {

    private String mBrandId;

    private WebViewWrapper mWebViewWrapper;

    private SwipeRefreshLayout mLayoutRefresh;

    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getBrandDetail();
        }
    };

    private GetBrandDetailRequest.OnFinishedListener mOnGetBrandDetailFinishedListener = new GetBrandDetailRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response response) {
            AppUtils.handleErrorResponse(getActivity(), response);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, BrandDetail brandDetail) {
            // The cast requires the fragment to be hosted by BrandDetailActivity; any other host
            // throws ClassCastException here.
            BrandDetailActivity activity = (BrandDetailActivity) getActivity();
            activity.setBrandDetail(brandDetail);
            // The URL is loaded on every successful fetch, including each refresh.
            mWebViewWrapper.loadUrl(brandDetail.getUrl());
            mLayoutRefresh.setRefreshing(false);
        }
    };

    private FixedWebView.OnScrollListener mOnScrollListener = new FixedWebView.OnScrollListener() {
        @Override
        public void onScroll(int x, int y) {
            // Pull-to-refresh is allowed only while the web content is scrolled to the very top (y
            // == 0). Otherwise pulling down inside the page would start a reload.
            mLayoutRefresh.setEnabled(y == 0);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull fetches the brand detail again rather than reloading the page directly, so
            // the activity also receives fresh data.
            getBrandDetail();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        mBrandId = bundle.getString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand_detail_intro, container, false);

        mWebViewWrapper = new WebViewWrapper(getActivity(), (FrameLayout)view.findViewById(R.id.layout_web));
        // This listener keeps refresh disabled whenever the page is scrolled away from the top.
        mWebViewWrapper.getWebView().setOnScrollListener(mOnScrollListener);

        mLayoutRefresh = (SwipeRefreshLayout) view.findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);

        return view;
    }

    @Override
    public void onDestroy() {
        // Releases the web view held by the wrapper, which is created anew in each onCreateView.
        mWebViewWrapper.destroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded after the base handling, so the wrapper sees every result delivered to this
        // fragment.
        mWebViewWrapper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends only the brand id, with no page; the reply goes to the shared finish listener.
     */
    private void getBrandDetail() {
        GetBrandDetailRequest getBrandDetailRequest = new GetBrandDetailRequest();
        getBrandDetailRequest.setId(mBrandId);
        getBrandDetailRequest.setListener(mOnGetBrandDetailFinishedListener);
        getBrandDetailRequest.send(getActivity());
    }

}
