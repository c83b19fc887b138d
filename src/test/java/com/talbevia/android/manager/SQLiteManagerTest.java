/*
 * Checks through ActivityHelper how search histories and read article ids are stored in the
 * database of BaseApplication.getSQLiteManager(), and reads them back through the same manager.
 * Before each test, and again inside the read-articles test, the static mReadArticles cache is set
 * to null by reflection, so checkArticleRead has to read the database again.
 */
package com.talbevia.android.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talbevia.android.activity.ActivityHelper;
import com.talbevia.android.api.Search;
import com.talbevia.android.base.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The local database as ActivityHelper uses it: search histories by type and read articles. */
@RunWith(RobolectricTestRunner.class)
public class SQLiteManagerTest {

    /** Drops ActivityHelper's cache of read articles, as a new process starts without it. */
    @Before
    public void newProcess() throws Exception {
        // The field is private and static: getDeclaredField with setAccessible reaches it, and set
        // takes null as its target.
        Field field = ActivityHelper.class.getDeclaredField("mReadArticles");
        field.setAccessible(true);
        field.set(null, null);
    }

    private List<String> keywords(String type) {
        List<String> keywords = new ArrayList<>();
        // Histories are read for one type only, in the order the manager returns them; the
        // assertions expect that order to be newest first.
        for (Search search : BaseApplication.getSQLiteManager().getSearchHistories(type)) {
            keywords.add(search.getKeyword());
        }
        return keywords;
    }

    @Test
    public void searchHistoryKeepsTheFiveLatestKeywordsOfEachTypeNewestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityHelper.updateHistoryList(context, "rank", "Gu");
        for (String keyword : new String[] {"Stone", "Round", "Lotus", "Old", "Cup", "Round"}) {
            ActivityHelper.updateHistoryList(context, "mall", keyword);
        }
        // "Round" was searched twice: the repeat moves it to the front rather than adding a second
        // entry, leaving five distinct keywords.
        assertEquals(Arrays.asList("Round", "Cup", "Old", "Lotus", "Stone"), keywords("mall"));
        ActivityHelper.updateHistoryList(context, "mall", "Tray");
        // A sixth keyword pushes out "Stone", the oldest, so each type keeps at most five.
        assertEquals(Arrays.asList("Tray", "Round", "Cup", "Old", "Lotus"), keywords("mall"));
        // The limit applies per type, so the "rank" entry is untouched by the mall searches.
        assertEquals(Collections.singletonList("Gu"), keywords("rank"));
    }

    @Test
    public void readArticlesAreStoredOnceAndReadBackByANewProcess() throws Exception {
        ActivityHelper.updateArticleRead("3");
        // Marking the same id twice must still leave a single stored row, as the last assertion
        // checks.
        ActivityHelper.updateArticleRead("3");
        // Clearing the cache here imitates a restart, so the check below must be answered from the
        // database.
        newProcess();
        assertTrue(ActivityHelper.checkArticleRead("3"));
        assertFalse(ActivityHelper.checkArticleRead("4"));
        assertEquals(Collections.singletonList("3"), BaseApplication.getSQLiteManager().getReadArticles());
    }
}
