/*
 * Exercises the search screen for its three types: goods ("mall"), articles ("news") and brands.
 * The search list shows header rows with keyword cells in two columns, cell reaches a keyword by
 * row and column, and type sends the IME search action as the keyboard would. A search closes the
 * search screen and starts the result screen for its type. The test then launches that screen to
 * check paging, item taps and the empty state.
 */
package com.talbevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talbevia.android.R;

import org.junit.Test;

/** Keyword search of goods, articles and brands, with the local history and hot keywords. */
public class SearchActivityTest extends ShopperTestCase {

    private SearchActivity open(String type) throws Exception {
        // The type extra sets both what is searched and the box's hint.
        return launch(SearchActivity.class, intent(SearchActivity.class, "type", type));
    }

    /** Types the keyword into the search box and sends the keyboard's search action. */
    private static void type(SearchActivity search, String keyword) {
        EditText edit = (EditText) search.findViewById(R.id.edit_content);
        edit.setText(keyword);
        // The editor action, not a button, starts the search, as the keyboard's search key does.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The keyword cell of the search list at the row and column. */
    private View cell(SearchActivity search, int row, int column) {
        // Rows are ViewGroups of keyword cells, and row 0 is a header.
        return ((ViewGroup) row((ListView) search.findViewById(R.id.list_view), row)).getChildAt(column);
    }

    @Test
    public void searchRecordsHistoryAndHotKeywordsStartASearch() throws Exception {
        SearchActivity search = open("mall");
        assertEquals("Search goods", ((EditText) search.findViewById(R.id.edit_content)).getHint().toString());
        assertEquals("Hot", text(row((ListView) search.findViewById(R.id.list_view), 0), R.id.txt_name));
        // A blank keyword starts nothing and leaves the screen open.
        type(search, "  ");
        assertNull(shadowOf(search).getNextStartedActivity());
        type(search, "pot");
        assertTrue(search.isFinishing());
        Intent intent = nextStarted(search, SearchGoodsActivity.class);
        // A goods search from this screen covers every channel.
        assertEquals("all", intent.getStringExtra("channel"));
        SearchGoodsActivity goods = launch(SearchGoodsActivity.class, intent);
        ListView list = (ListView) goods.findViewById(R.id.list_view);
        // The first page has five results, and load more brings three more.
        assertEquals(5, count(list));
        goods.findViewById(R.id.load_more_text_view).performClick();
        idleRequests();
        assertEquals(8, count(list));

        goods.findViewById(R.id.btn_search).performClick();
        search = launch(SearchActivity.class, nextStarted(goods, SearchActivity.class));
        // Reopened from the results, the list shows the history header first, with the last
        // keyword, "pot", at row 1, column 0.
        assertEquals(search.getString(R.string.search_history), text(row((ListView) search.findViewById(R.id.list_view), 0), R.id.txt_name));
        assertEquals("pot", ((TextView) cell(search, 1, 0)).getText().toString());
        // Row 4, column 1 holds the keyword "Round", which starts a goods search for it.
        cell(search, 4, 1).performClick();
        assertEquals("Round", nextStarted(search, SearchGoodsActivity.class).getStringExtra("keyword"));

        search = open("news");
        // On the news type, row 1, column 1 is a keyword that starts an article search; of its two
        // results, the second is article 13.
        cell(search, 1, 1).performClick();
        SearchArticleActivity articles = launch(SearchArticleActivity.class, nextStarted(search, SearchArticleActivity.class));
        ListView articleList = (ListView) articles.findViewById(R.id.list_view);
        assertEquals(2, count(articleList));
        articleList.performItemClick(row(articleList, 1), 1, 1);
        assertEquals("13", nextStarted(articles, ArticleDetailActivity.class).getStringExtra("id"));

        search = open("brand");
        type(search, "Lin");
        SearchBrandActivity brands = launch(SearchBrandActivity.class, nextStarted(search, SearchBrandActivity.class));
        // "Lin" matches a brand, so the empty layout stays hidden, and the first cell of row 0
        // opens brand 12.
        assertVisible(false, brands.findViewById(R.id.layout_empty));
        ((ViewGroup) row((ListView) brands.findViewById(R.id.list_view), 0)).getChildAt(0).performClick();
        assertEquals("12", nextStarted(brands, BrandDetailActivity.class).getStringExtra("id"));
        search = open("brand");
        // A keyword with no match shows the empty layout.
        type(search, "nobody");
        brands = launch(SearchBrandActivity.class, nextStarted(search, SearchBrandActivity.class));
        assertVisible(true, brands.findViewById(R.id.layout_empty));
    }
}
