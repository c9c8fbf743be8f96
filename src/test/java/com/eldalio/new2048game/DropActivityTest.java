/*
 * Robolectric tests that play DropActivity, where a block falls down a board of 6 columns and 8
 * rows and merges with equal blocks. Boards are saved bottom row first to the "drop" file before
 * the game opens. openFalling reopens until the preview shows the value a test needs, because the
 * tests cannot set it. The falling block is found by its "chen" tag and landed blocks by "rc"
 * tags, with positions read from translations in whole column and row pitches. Time moves only
 * through idle calls, and some tests pause the Choreographer so animation frames follow that clock
 * step by step.
 */
package com.eldalio.new2048game;

import static com.eldalio.new2048game.Boards.idle;
import static com.eldalio.new2048game.Boards.inDialog;
import static com.eldalio.new2048game.Boards.tiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DropActivityTest {
    private static final String EMPTY_ROWS = ". . . . . .";
    private ActivityController<DropActivity> controller;
    private DropActivity activity;
    private ViewGroup board;

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE, under the same preferences name the activity uses.
        return Boards.context().getSharedPreferences("DropActivity", 0);
    }

    @Before
    public void helpAlreadySeen() {
        // With PROMT1 at 1 no help screen starts on open; the help test sets it to 0.
        prefs().edit().putInt("PROMT1", 1).commit();
    }

    private void open() {
        // No extras are given, so the game reads whatever "drop" file exists, or starts empty
        // without one.
        controller = Robolectric.buildActivity(DropActivity.class).setup();
        activity = controller.get();
        board = activity.findViewById(R.id.drop_mode_frame);
    }

    /** Saves a board of 8 rows, given from the bottom up, and opens the game on it. */
    private void open(String... bottomRows) {
        // The game open before is left first, so its ticks stop.
        if (activity != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Rows are filled in reverse, so bottomRows[0] becomes row 7; open(". . . 128 . .") puts
        // 128 under tag "73". Rows not given are left empty.
        String[] rows = new String[8];
        for (int row = 0; row < 8; row++) {
            rows[7 - row] = row < bottomRows.length ? bottomRows[row] : EMPTY_ROWS;
        }
        Boards.write("drop", rows);
        open();
    }

    private String preview() {
        ViewGroup product = activity.findViewById(R.id.drop_mode_product);
        return ((TextView) product.getChildAt(0)).getText().toString();
    }

    /** Opens the game until the first block to fall is of that value. */
    private void openFalling(String value, String... bottomRows) {
        // Each attempt reloads the same saved board, so only the previewed value changes; after
        // 200 misses the test fails.
        for (int attempt = 0; attempt < 200; attempt++) {
            open(bottomRows);
            if (preview().equals(value)) {
                return;
            }
        }
        fail("no " + value + " to fall");
    }

    private TextView falling() {
        return board.findViewWithTag("chen");
    }

    private int pitchX() {
        // Integer division, so the positions below are compared within 0.5 px.
        return board.getWidth() / 6;
    }

    private int pitchY() {
        return board.getHeight() / 8;
    }

    private void assertFallingAt(int row, int column) {
        // The falling block is placed by translation, not by layout, at column × pitchX and row ×
        // pitchY.
        assertEquals(column * pitchX(), falling().getTranslationX(), 0.5);
        assertEquals(row * pitchY(), falling().getTranslationY(), 0.5);
    }

    private void drag(int columns) {
        float y = board.getHeight() / 2f, x = board.getWidth() / 2f;
        // Each column is dragged 1.1 pitches, so the swipe passes a whole column width.
        Boards.swipe(board, x, y, x + columns * pitchX() * 1.1f, y);
        idle(10);
    }

    private void dropDown() {
        // A fixed 250 px downward swipe, far longer than a column pitch.
        Boards.swipe(board, 100, 50, 100, 300);
    }

    /** The first block appears at the first tick, 300 ms after the screen shows. */
    private void firstBlock() {
        idle(300);
    }

    private void tick() {
        // One call is taken as one row step; the tests expect exactly one row per call.
        idle(650);
    }

    private Map<String, String> landed() {
        return tiles(board);
    }

    /**
     * Arguments alternate tag and value, e.g. cells("73", "16") maps "73" to "16".
     */
    private static Map<String, String> cells(String... tagAndValue) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < tagAndValue.length; i += 2) {
            map.put(tagAndValue[i], tagAndValue[i + 1]);
        }
        return map;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(10);
    }

    @Test
    public void aBlockOfThePreviewedValueAppearsInColumnThreeAndFallsARowATick() {
        open();
        String next = preview();
        firstBlock();
        assertEquals(next, falling().getText().toString());
        // A new block appears in row 0, column 3.
        assertFallingAt(0, 3);
        assertNotEquals(next, preview());
        tick();
        assertFallingAt(1, 3);
        tick();
        assertFallingAt(2, 3);
    }

    @Test
    public void aSidewaysDragMovesTheBlockAColumnButNotPastAWallOrIntoABlock() {
        // The seventh row given, counted from the bottom, is row 1, so 128 stands at row 1, column
        // 4.
        open(EMPTY_ROWS, EMPTY_ROWS, EMPTY_ROWS, EMPTY_ROWS, EMPTY_ROWS, EMPTY_ROWS, ". . . . 128 .");
        firstBlock();
        drag(-1);
        assertFallingAt(0, 2);
        drag(-1);
        drag(-1);
        assertFallingAt(0, 0);
        // Column 0 is the wall, so a further left drag leaves the block there.
        drag(-1);
        assertFallingAt(0, 0);
        drag(1);
        drag(1);
        drag(1);
        assertFallingAt(0, 3);
        tick();
        // Row 1, column 4 holds a block.
        drag(1);
        assertFallingAt(1, 3);
    }

    @Test
    public void aDownwardFlingDropsTheBlockOntoTheHighestFreeCell() {
        // Column 3 holds 128 in row 7 and 256 in row 6, so the first free cell is row 5, tag "53".
        open(". . . 128 . .", ". . . 256 . .");
        firstBlock();
        String value = falling().getText().toString();
        dropDown();
        idle(500);
        assertNull(falling());
        assertEquals(value, landed().get("53"));
    }

    @Test
    public void aBlockLandsOnTheBottomOrOnAnUnequalBlock() {
        open();
        firstBlock();
        String value = falling().getText().toString();
        // Eight ticks are enough to bring the block from row 0 to row 7 and land it.
        for (int row = 1; row <= 8; row++) {
            tick();
        }
        assertEquals(cells("73", value), landed());

        open(". . . 128 . .");
        firstBlock();
        value = falling().getText().toString();
        for (int row = 1; row <= 8; row++) {
            tick();
        }
        assertEquals(cells("73", "128", "63", value), landed());
    }

    @Test
    public void aFlingOnTheBottomRowLandsTheBlockAndPlayGoesOn() {
        // Frames follow the clock, so the block can be caught between two rows.
        ShadowChoreographer.setPaused(true);
        open();
        firstBlock();
        for (int row = 1; row <= 6; row++) {
            tick();
        }
        // The fling comes while the block steps into the bottom row.
        while (falling().getTranslationY() <= 6 * pitchY()) {
            // The loop idles until the block has passed row 6's position, so it is caught between
            // rows 6 and 7.
            idle(20);
        }
        dropDown();
        tick();
        // The flinged block has landed; no second block has landed yet.
        assertEquals(1, landed().size());
        // The next block appears and falls a row.
        for (int waited = 0; falling() == null || falling().getTranslationY() < pitchY(); waited += 20) {
            assertTrue("the next block does not fall", waited < 3000);
            idle(20);
        }
        assertFallingAt(1, 3);
        // The new block still takes sideways drags after the previous landing.
        drag(-1);
        assertFallingAt(1, 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBottomRowAndThePreviewShowWhole() {
        open(". . . . . 2");
        idle(10);
        View bottom = board.findViewWithTag("75");
        View next = ((ViewGroup) activity.findViewById(R.id.drop_mode_product)).getChildAt(0);
        for (View view : new View[]{bottom, next}) {
            Rect shown = new Rect();
            assertTrue(view.getGlobalVisibleRect(shown));
            // A visible height equal to the full height means the bottom row and the preview are
            // not clipped by the screen.
            assertEquals(view.getHeight(), shown.height());
        }
    }

    @Test
    public void landingOnAnEqualBlockDoublesItAndScores() {
        // The 8 lands on the 8 at "73", making 16 and scoring 16.
        openFalling("8", ". . . 8 . .");
        firstBlock();
        dropDown();
        idle(1000);
        assertEquals(cells("73", "16"), landed());
        assertEquals("Score\n16", text(R.id.drop_mode_score));
        assertEquals("Best\n16", text(R.id.drop_mode_best));
    }

    @Test
    public void landingBesideEqualBlocksMergesThemAndTheColumnAboveFallsIn() {
        // The dropped 4 lands at "73" beside the 4 at "72", which merges into it as 8. The 128
        // above the old 4 then falls into "72", and the score is 8.
        openFalling("4", ". . 4 . . .", ". . 128 . . .");
        firstBlock();
        dropDown();
        idle(2000);
        assertEquals(cells("73", "8", "72", "128"), landed());
        assertEquals("Score\n8", text(R.id.drop_mode_score));

        // The 2 at "74" merges into the dropped 2 at "73", making 4.
        openFalling("2", ". . . . 2 .");
        firstBlock();
        dropDown();
        idle(2000);
        assertEquals(cells("73", "4"), landed());
    }

    @Test
    public void aMergedBlockMergesOnWithTheBlockBesideIt() {
        // The 16 lands on the 16 at "73" for 32, then takes in the 32 at "72" for 64. The score is
        // 32 + 64 = 96.
        openFalling("16", ". . 32 16 . .");
        firstBlock();
        dropDown();
        idle(3000);
        assertEquals(cells("73", "64"), landed());
        assertEquals("Score\n" + (32 + 64), text(R.id.drop_mode_score));
    }

    @Test
    public void aMergedBlockTakesInTheEqualBlockAboveIt() {
        openFalling("4", ". 4 4 . . .", ". . 4 . . .", ". . 16 . . .");
        firstBlock();
        // The 4 lands beside the bottom 4s and takes in the one to its left; the 4 and 16 above
        // fall a row, the dropped 4 takes in the 4 beside it and then the 8, and the 16 that
        // now stands on the merged 16 slides down into it.
        dropDown();
        idle(3000);
        // The merges end in one 32 at "72", and its translation shows it settled on the bottom
        // row.
        assertEquals(cells("72", "32"), landed());
        TextView merged = board.findViewWithTag("72");
        assertEquals(7 * pitchY(), merged.getTranslationY(), 0.5);
    }

    @Test
    public void aHardDropLetsTheColumnAboveAMergeFallOn() {
        // Column 3 is filled up to row 5, so the dropped 4 lands at row 4 beside the 4 at "42".
        // Rows 5 to 7 of column 2 are empty, so 128 and 256 can fall to "72" and "62".
        openFalling("4", ". . . 2048 . .", ". . . 1024 . .", ". . . 2048 . .", ". . 4 . . .", ". . 128 . . .", ". . 256 . . .");
        // Frames follow the clock, so the next drop can end while the column is still falling.
        ShadowChoreographer.setPaused(true);
        // 340 ms is past the 300 ms at which the first block appears.
        idle(340);
        // The 4 lands on column 3 beside the 4 in column 2, which merges into it; the 128 and
        // 256 above then fall down column 2 a row at a time.
        dropDown();
        // The first loop waits for the dropped block to land and the second for the next block to
        // appear.
        while (falling() != null) {
            idle(10);
        }
        while (falling() == null) {
            idle(10);
        }
        // The next block's drop ends while the column still falls.
        idle(170);
        dropDown();
        // Idled in short steps: one long idle with paused frames holds the animations back.
        for (int waited = 0; waited < 2000; waited += 10) {
            idle(10);
        }
        // Only column 2's tags are kept, so where the second block lands does not matter.
        Map<String, String> column = new HashMap<>();
        for (Map.Entry<String, String> cell : landed().entrySet()) {
            if (cell.getKey().endsWith("2")) {
                column.put(cell.getKey(), cell.getValue());
            }
        }
        assertEquals(cells("72", "128", "62", "256"), column);
    }

    @Test
    public void pauseStopsTheTicksUntilPressedAgain() {
        open();
        firstBlock();
        View pause = activity.findViewById(R.id.drop_mode_pause);
        click(R.id.drop_mode_pause);
        idle(400);
        // While paused the button shows the play drawable, and two ticks leave the block in row 0.
        assertEquals(R.drawable.play, shadowOf(pause.getBackground()).getCreatedFromResId());
        tick();
        tick();
        assertFallingAt(0, 3);
        click(R.id.drop_mode_pause);
        idle(400);
        assertEquals(R.drawable.pause, shadowOf(pause.getBackground()).getCreatedFromResId());
        // The block has fallen one row since the second press, so ticks run again after it.
        assertFallingAt(1, 3);
    }

    @Test
    public void aDropEndingAfterTheScreenIsLeftStartsNoTickUntilItComesBack() {
        open();
        firstBlock();
        dropDown();
        // Pausing the activity before the drop lands; no tick may land it until resume.
        controller.pause();
        tick();
        tick();
        assertTrue(landed().isEmpty());
        controller.resume();
        idle(400);
        assertEquals(1, landed().size());
    }

    @Test
    public void leavingSavesTheBoardAndScoreAndTheNextVisitRestoresThem() {
        openFalling("8", ". . . 8 . .");
        firstBlock();
        dropDown();
        idle(1000);
        controller.pause().stop().destroy();
        // The best score is saved under "drop_best" when the activity is destroyed.
        assertEquals(16, prefs().getInt("drop_best", 0));

        open();
        assertEquals(cells("73", "16"), landed());
        assertEquals("Score\n16", text(R.id.drop_mode_score));
        assertEquals("Best\n16", text(R.id.drop_mode_best));
        TextView restored = board.findViewWithTag("73");
        // The restored block is placed by translation at column 3, row 7, like a block that fell
        // there.
        assertEquals(3 * pitchX(), restored.getTranslationX(), 0.5);
        assertEquals(7 * pitchY(), restored.getTranslationY(), 0.5);
    }

    /**
     * Rows 1 to 7 of column 3 are filled with 128, 256 and 512 in turn, with no two equal blocks
     * stacked, so a block appearing in row 0 cannot fall.
     */
    private static final String[] FULL_COLUMN = {". . . 128 . .", ". . . 256 . .", ". . . 512 . .",
            ". . . 128 . .", ". . . 256 . .", ". . . 512 . .", ". . . 128 . ."};

    @Test
    public void aBlockLandedInTheTopRowEndsTheGame() {
        // The game-over dialog reports these saved values, not ones worked out from the board.
        prefs().edit().putInt("drop_best", 40).putInt("drop_score", 20).commit();
        open(FULL_COLUMN);
        firstBlock();
        tick();
        tick();
        assertEquals("Score:20", ((TextView) inDialog(activity, "lose_dialogue", R.id.gameover_score)).getText().toString());
        assertEquals("Best:40", ((TextView) inDialog(activity, "lose_dialogue", R.id.gameover_best)).getText().toString());
        int blocks = board.getChildCount();
        tick();
        // After game over, further ticks add no block.
        assertEquals(blocks, board.getChildCount());

        inDialog(activity, "lose_dialogue", R.id.gameover_restart).performClick();
        idle(150);
        assertEquals("Score\n0", text(R.id.drop_mode_score));
        // After the restart the one child is the new falling block in row 0, column 3.
        assertEquals(1, board.getChildCount());
        assertNotNull(falling());
        assertFallingAt(0, 3);

        open(FULL_COLUMN);
        // The file is removed after loading, so its absence after leaving shows that home wrote
        // nothing back.
        Boards.file("drop").delete();
        firstBlock();
        tick();
        tick();
        inDialog(activity, "lose_dialogue", R.id.gameover_home).performClick();
        idle(10);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(Boards.file("drop").exists());
    }

    @Test
    public void helpOpensOnTheFirstVisitAndFromItsButton() {
        // With PROMT1 at 0 the first open starts HelpActivity with gameMode 2, and the second open
        // starts nothing.
        prefs().edit().putInt("PROMT1", 0).commit();
        open();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(2, help.getIntExtra("gameMode", -1));
        open();
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(R.id.drop_mode_help);
        idle(400);
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("gameMode", -1));
    }

    @Test
    public void homeShareAndRateButtons() {
        open();
        click(R.id.drop_mode_share);
        idle(400);
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
        click(R.id.drop_mode_rate);
        idle(400);
        // Rate opens the store page for the app's own package.
        assertEquals("market://details?id=com.eldalio.new2048game", shadowOf(activity).getNextStartedActivity().getDataString());
        click(R.id.drop_mode_home);
        idle(400);
        assertTrue(activity.isFinishing());
    }
}
