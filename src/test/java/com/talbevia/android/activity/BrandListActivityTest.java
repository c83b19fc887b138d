/*
 * Opens the brand list of category 1 with a title extra and checks the first page of rows. It then
 * loads the second page, which adds one row holding a single brand. Once that last page arrives
 * the load-more view is gone, and tapping a brand opens its detail with the brand's id.
 */
package com.talbevia.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talbevia.android.R;

import org.junit.Test;

/** The brands of a brand category, two per row, a second page on load-more. */
public class BrandListActivityTest extends ShopperTestCase {

    @Test
    public void categoryBrandsLoadPageByPageAndOpenTheirBrand() throws Exception {
        Intent intent = intent(BrandListActivity.class, "id", "1").putExtra("title", "Masters");
        BrandListActivity activity = launch(BrandListActivity.class, intent);
        assertEquals("Masters", text(activity, R.id.txt_title));
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        assertEquals(5, count(list));
        assertEquals("Li Studio", text(((ViewGroup) row(list, 0)).getChildAt(1), R.id.txt_name));

        activity.findViewById(R.id.load_more_text_view).performClick();
        idleRequests();
        assertEquals(6, count(list));
        // Row 5 is the last row. Only its first cell holds a brand, so the second cell is
        // invisible, and load-more is hidden because nothing is left to load.
        ViewGroup last = (ViewGroup) row(list, 5);
        assertEquals("Gao Studio", text(last.getChildAt(0), R.id.txt_name));
        assertEquals(View.INVISIBLE, last.getChildAt(1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.load_more_text_view).getVisibility());

        last.getChildAt(0).performClick();
        // The "Gao Studio" brand has id "11".
        assertEquals("11", nextStarted(activity, BrandDetailActivity.class).getStringExtra("id"));
    }
}
