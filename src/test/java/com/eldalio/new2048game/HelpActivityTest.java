/*
 * Drives the help screen under Robolectric for each game mode and checks that three things agree:
 * the pager, its row of indicator views and the start button. open builds the activity from an
 * intent carrying the "gameMode" extra and caches the views that the tests read. assertShown then
 * checks the pager's current item, checks that only the matching indicator uses the selected
 * drawable, and checks that start is visible only on the final page. Each test must call open
 * first, because the fields stay null until then.
 */
package com.eldalio.new2048game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    /**
     * Expected background drawable of each help page, indexed first by game mode 0 to 2 and then
     * by page. The row lengths (3, 2, 3) are also the expected page and indicator counts.
     */
    private static final int[][] PAGES = {
            {R.drawable.classic_help1, R.drawable.classic_help2, R.drawable.classic_help3},
            {R.drawable.merge_help1, R.drawable.merge_help2},
            {R.drawable.drop_one, R.drawable.drop_two, R.drawable.drop_there}};

    private HelpActivity activity;
    private ViewPager pager;
    private ViewGroup indicators;
    private View start;

    /**
     * Builds a fresh activity on every call and overwrites the fields, so a test may reopen with
     * another mode and later assertions read only the newest screen.
     */
    private void open(int gameMode) {
        Intent intent = new Intent(Boards.context(), HelpActivity.class).putExtra("gameMode", gameMode);
        activity = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        pager = activity.findViewById(R.id.help_viewpager);
        indicators = activity.findViewById(R.id.help_viewpager_indicator);
        start = activity.findViewById(R.id.help_start);
    }

    /**
     * Reads, through the Robolectric shadow, which drawable resource the view's background was
     * created from.
     */
    private static int resourceOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private void assertShown(int page) {
        assertEquals(page, pager.getCurrentItem());
        for (int i = 0; i < indicators.getChildCount(); i++) {
            assertEquals(i == page ? R.drawable.select : R.drawable.unselect, resourceOf(indicators.getChildAt(i)));
        }
        // The last page is derived from the indicator count. For example, mode 1 has 2 indicators,
        // so page 1 is last and start must be VISIBLE there and GONE on page 0.
        boolean last = page == indicators.getChildCount() - 1;
        assertEquals(last ? View.VISIBLE : View.GONE, start.getVisibility());
    }

    @Test
    public void eachGameShowsItsPagesWithOneIndicatorEach() {
        for (int mode = 0; mode < 3; mode++) {
            open(mode);
            // Mode n's adapter and indicator row must each hold PAGES[n].length entries; for
            // example, mode 1 expects 2.
            assertEquals(PAGES[mode].length, pager.getAdapter().getCount());
            assertEquals(PAGES[mode].length, indicators.getChildCount());
            for (int page = 0; page < PAGES[mode].length; page++) {
                // instantiateItem is called straight on the adapter, so every page view is
                // checked, including pages the pager has not laid out yet.
                View view = (View) pager.getAdapter().instantiateItem(pager, page);
                assertEquals(PAGES[mode][page], resourceOf(view));
            }
            assertShown(0);
        }
    }

    @Test
    public void tappingAnIndicatorOrSwipingShowsThatPage() {
        open(0);
        // Clicking an indicator child must move the pager. setCurrentItem then stands in for a
        // swipe and must update the indicators in turn.
        indicators.getChildAt(2).performClick();
        assertShown(2);
        indicators.getChildAt(1).performClick();
        assertShown(1);
        pager.setCurrentItem(0);
        assertShown(0);
    }

    @Test
    public void startShowsOnTheLastPageOnlyAndClosesHelp() {
        // Mode 1 has two pages, so index 1 is already last there. In mode 2, index 1 is checked as
        // not last before index 2 is reached and start is clicked.
        open(1);
        indicators.getChildAt(1).performClick();
        assertShown(1);
        open(2);
        indicators.getChildAt(1).performClick();
        assertShown(1);
        indicators.getChildAt(2).performClick();
        assertShown(2);
        start.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnknownGameShowsAnEmptyPager() {
        // 7 lies beyond the three modes in PAGES, and the activity must still open, with zero
        // pages, zero indicators, no start button and without finishing.
        open(7);
        assertEquals(0, pager.getAdapter().getCount());
        assertEquals(0, indicators.getChildCount());
        assertEquals(View.GONE, start.getVisibility());
        assertFalse(activity.isFinishing());
    }
}
