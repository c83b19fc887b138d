/*
 * Shows keyword groups for one search type (the "type" extra): local search history first, then
 * groups loaded from the server. Typing a keyword and pressing the editor action, or tapping a
 * listed keyword, opens the results screen for that type and closes this one. mGroupList is the
 * list the adapter shows. updateRankGroupList rebuilds it in place from the local history database
 * plus mKeywordGroups, the groups from the last successful index request. It rebuilds on create,
 * on each successful load and on each update-search broadcast, and the receiver stays registered
 * from onCreate to onDestroy.
 */
package com.talbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talbevia.android.R;
import com.talbevia.android.adapter.SearchIndexAdapter;
import com.talbevia.android.api.KeywordGroup;
import com.talbevia.android.api.Response;
import com.talbevia.android.api.Search;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.constant.SearchType;
import com.talbevia.android.request.GetSearchIndexRequest;
import com.talbevia.android.util.AppUtils;
import com.talbevia.android.widget.LoadMoreListView;
import com.talbevia.android.wrap.OnItemViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    private EditText mEditContent;

    private SwipeRefreshLayout mLayoutRefresh;

    private LoadMoreListView mListView;

    private SearchIndexAdapter mSearchAdapter;

    /**
     * Shared by reference with SearchIndexAdapter, so it must be changed in place and never
     * reassigned.
     */
    private List<KeywordGroup> mGroupList;

    /**
     * Server keyword groups from the last successful load; it starts empty, so the first rebuild
     * in onCreate shows only history.
     */
    private List<KeywordGroup> mKeywordGroups;

    /**
     * Search type string; it selects the history rows, the server index, the hint text and the
     * target screen in searchByType.
     */
    private String mSearchType;

    /**
     * Rebuilds the groups when another screen broadcasts the update-search action, for example
     * after the stored history changes.
     */
    private BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateRankGroupList();
        }
    };

    private Runnable mInitDataRunnable = new Runnable() {
        @Override
        public void run() {
            mLayoutRefresh.setRefreshing(true);
            getSearchIndex();
        }
    };

    /**
     * On failure mKeywordGroups is left as it was, so the previous server groups stay visible.
     */
    private GetSearchIndexRequest.OnFinishedListener mOnGetSearchIndexFinishedListener = new GetSearchIndexRequest.OnFinishedListener() {
        @Override
        public void onFailure(Response error) {
            AppUtils.handleErrorResponse(SearchActivity.this, error);
            mLayoutRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(Response response, List<KeywordGroup> list) {
            // Only the reference is stored; the groups reach the screen when updateRankGroupList
            // copies them into mGroupList.
            mKeywordGroups = list;
            updateRankGroupList();
            mLayoutRefresh.setRefreshing(false);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getSearchIndex();
        }
    };

    private View.OnClickListener mBtnCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Consumes every editor action; an empty trimmed keyword simply leaves the screen as it is.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            String keyword = mEditContent.getText().toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                searchByType(keyword);
            }
            return true;
        }
    };

    /**
     * The positions in the bundle index into mGroupList, where a non-empty history group sits at
     * index 0 and pushes the server groups down by one.
     */
    private OnItemViewClickListener<Bundle> mOnItemViewClickListener = new OnItemViewClickListener<Bundle>() {
        @Override
        public void onClick(View view, Bundle data) {
            int groupPosition = data.getInt("groupPosition");
            int childrenPosition = data.getInt("childrenPosition");
            KeywordGroup keywordGroup = mGroupList.get(groupPosition);
            searchByType(keywordGroup.getKeywords().get(childrenPosition));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.talbevia.android.UPDATE_SEARCH");
        registerReceiver(mHandleMessageReceiver, intentFilter);

        Intent intent = getIntent();
        String keyword = intent.getStringExtra("keyword");
        mSearchType = intent.getStringExtra("type");

        mKeywordGroups = new ArrayList<KeywordGroup>();

        TextView btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(mBtnCancelOnClickListener);

        mEditContent = (EditText) findViewById(R.id.edit_content);
        mEditContent.setOnEditorActionListener(mOnEditorActionListener);
        mEditContent.setHint(SearchType.getResTextByValue(mSearchType));
        // Prefills the box with the keyword passed by the caller, if any.
        mEditContent.setText(keyword);

        mGroupList = new ArrayList<KeywordGroup>();

        mSearchAdapter = new SearchIndexAdapter(this, mGroupList);
        mSearchAdapter.setOnItemViewClickListener(mOnItemViewClickListener);

        mListView = (LoadMoreListView) findViewById(R.id.list_view);
        mListView.setAdapter(mSearchAdapter);

        mLayoutRefresh = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
        mLayoutRefresh.setOnRefreshListener(mOnRefreshListener);
        mLayoutRefresh.post(mInitDataRunnable);

        // Runs after the adapter is attached, so history is visible at once, before the network
        // load finishes.
        updateRankGroupList();
    }

    /**
     * Example: 3 history rows and 2 server groups give 3 groups, a history group of 3 keywords at
     * index 0 followed by the 2 server groups; with no history only the 2 server groups appear.
     */
    private void updateRankGroupList() {
        mGroupList.clear();

        List<Search> histories = BaseApplication.getSQLiteManager().getSearchHistories(mSearchType);
        List<String> keywords = new ArrayList<String>();
        for (Search search : histories) {
            keywords.add(search.getKeyword());
        }

        KeywordGroup keywordGroup = new KeywordGroup();
        keywordGroup.setName(getString(R.string.search_history));
        keywordGroup.setKeywords(keywords);
        // An empty history group is left out instead of showing a heading with no keywords.
        if (keywordGroup.getKeywords().size() > 0) {
            mGroupList.add(keywordGroup);
        }

        mGroupList.addAll(mKeywordGroups);
        // The adapter's position data is refreshed after the list changes and before the list view
        // is invalidated.
        mSearchAdapter.refreshPositionMetadataList();
        mSearchAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mHandleMessageReceiver);
        super.onDestroy();
    }

    /**
     * Each call sends a new request for the current type; the first load and pull-to-refresh both
     * use it.
     */
    private void getSearchIndex() {
        GetSearchIndexRequest request = new GetSearchIndexRequest();
        request.setListener(mOnGetSearchIndexFinishedListener);
        request.setType(mSearchType);
        request.send(this);
    }

    /**
     * Maps the type to a results screen: "mall", "old" and "rim" open SearchGoodsActivity with
     * channel "all", "old" or "rim"; "rank", "news" and "brand" open their own screens. Any other
     * type opens nothing and this screen stays open.
     */
    private void searchByType(String keyword) {
        if (TextUtils.equals(mSearchType, "mall")) {
            Intent intent = new Intent(this, SearchGoodsActivity.class);
            // With CLEAR_TOP and SINGLE_TOP, an instance of the target already in the task gets
            // the new intent and the screens above it are closed, instead of a second copy being
            // stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("channel", "all");
            intent.putExtra("keyword", keyword);
            startActivity(intent);
            finish();
        } else if (TextUtils.equals(mSearchType, "old")) {
            Intent intent = new Intent(this, SearchGoodsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("channel", "old");
            intent.putExtra("keyword", keyword);
            startActivity(intent);
            finish();
        } else if (TextUtils.equals(mSearchType, "rim")) {
            Intent intent = new Intent(this, SearchGoodsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("channel", "rim");
            intent.putExtra("keyword", keyword);
            startActivity(intent);
            finish();
        } else if (TextUtils.equals(mSearchType, "rank")) {
            Intent intent = new Intent(this, SearchRankActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("keyword", keyword);
            startActivity(intent);
            finish();
        } else if (TextUtils.equals(mSearchType, "news")) {
            Intent intent = new Intent(this, SearchArticleActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("keyword", keyword);
            startActivity(intent);
            finish();
        } else if (TextUtils.equals(mSearchType, "brand")) {
            Intent intent = new Intent(this, SearchBrandActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("keyword", keyword);
            startActivity(intent);
            finish();
        }
    }

}
