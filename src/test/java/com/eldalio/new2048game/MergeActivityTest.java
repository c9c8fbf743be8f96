/*
 * Plays the merge game under Robolectric by saving boards and tile pools to files, opening the
 * activity and dragging what waits in the producer onto board cells. save writes the board rows
 * and the pool file before open, so the activity loads them. The producer's offer varies between
 * openings, so openWaiting reopens until a wanted single tile or a pair appears. cell turns a row
 * and column into screen coordinates, and dragFirstTo swipes the first waiting tile there and
 * idles while the drop settles. tiles(board) reads the board back as tag-to-text pairs, each tag
 * being the row digit followed by the column digit.
 */
package com.eldalio.new2048game;

import static com.eldalio.new2048game.Boards.idle;
import static com.eldalio.new2048game.Boards.inDialog;
import static com.eldalio.new2048game.Boards.tiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MergeActivityTest {
    /**
     * Background drawables for powers of two from 2 upwards, at index log2(value) - 1: 2 maps to 0
     * and 64 maps to 5.
     */
    private static final int[] COLOURS = {R.drawable.merge_two, R.drawable.merge_four, R.drawable.merge_eight,
            R.drawable.merge_eighteen, R.drawable.merge_thirty_two, R.drawable.merge_sixty_four};
    private ActivityController<MergeActivity> controller;
    private MergeActivity activity;
    private ViewGroup touch;
    private ViewGroup board;

    private void open() {
        controller = Robolectric.buildActivity(MergeActivity.class).setup();
        activity = controller.get();
        idle(100);
        touch = activity.findViewById(R.id.touch_layout);
        board = activity.findViewById(R.id.merge_mode_frame);
    }

    /**
     * Both files must exist before open, because the activity reads them when it starts. Rows use
     * the text form that Boards.write takes, for example "2 . . . .", with a dot for each empty
     * cell.
     */
    private void save(List<Integer> pool, String... rows) {
        Boards.write("merge", rows);
        Utils.writeToFile(Boards.file("mergeNum"), new ArrayList<>(pool));
    }

    private TextView first() {
        return touch.findViewById(R.id.text_view_first);
    }

    private TextView second() {
        return touch.findViewById(R.id.text_view_second);
    }

    /** Opens the game until the producer offers one tile of that value, or a pair for 0. */
    private void openWaiting(int value) {
        // Up to 80 fresh activities are built. A pair is recognised by the second text view
        // existing. For value 0 any pair is accepted; otherwise a single tile must read exactly
        // that value, such as "2".
        for (int attempt = 0; attempt < 80; attempt++) {
            open();
            boolean pair = second() != null;
            if (value == 0 ? pair : !pair && first().getText().toString().equals("" + value)) {
                return;
            }
        }
        fail("the producer never offered " + value);
    }

    private static Point centre(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return new Point(rect.centerX(), rect.centerY());
    }

    private Point cell(int row, int column) {
        Rect frame = new Rect();
        board.getGlobalVisibleRect(frame);
        View last = activity.findViewById(R.id.merge_mode_lastcell);
        // The pitch is the last cell's size plus 30 px of gap, and a cell's centre lies half a
        // pitch into its slot. For example, with 100 px cells the pitch is 130, so cell(1, 3) is
        // at frame.left + 455, frame.top + 195.
        int pitchX = last.getWidth() + 30, pitchY = last.getHeight() + 30;
        return new Point(frame.left + pitchX * column + pitchX / 2, frame.top + pitchY * row + pitchY / 2);
    }

    /** Drags what waits in the producer so that the first tile's centre ends on the point. */
    private void dragFirstTo(Point to) {
        Point from = centre(first());
        Boards.swipe(touch, from.x, from.y, to.x, to.y);
        // 3000 ms of idling lets the drop, any merges and the next offer finish before assertions
        // read the board.
        idle(3000);
    }

    /** A tap on the round icon, with event times that many milliseconds from now. */
    private void tapIcon(long later) {
        Point icon = centre(activity.findViewById(R.id.merge_mode_round));
        Boards.tap(touch, icon.x, icon.y, later);
    }

    /** Tiles are placed to a pixel or two, by integer halves of their sizes. */
    private static void assertNear(Point expected, Point actual) {
        // A tolerance of 3 px on each axis absorbs that rounding.
        assertTrue(expected + " ~ " + actual, Math.abs(expected.x - actual.x) <= 3 && Math.abs(expected.y - actual.y) <= 3);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private List<Integer> savedPool() {
        // Pausing makes the activity write its pool, which is then read back from the "mergeNum"
        // file.
        controller.pause();
        return (List<Integer>) Utils.getObjectFromFile(Boards.file("mergeNum"));
    }

    private static void assertTile(TextView tile, String value) {
        assertEquals(value, tile.getText().toString());
        assertEquals(Color.TRANSPARENT, tile.getCurrentTextColor());
        // The exponent picks the colour. For "8", there are 3 trailing zeros, giving index 2 and
        // merge_eight; values above 64 fall back to merge_zero. The text itself must be drawn
        // transparent.
        int index = Integer.numberOfTrailingZeros(Integer.parseInt(value)) - 1;
        assertEquals(index < COLOURS.length ? COLOURS[index] : R.drawable.merge_zero,
                shadowOf(tile.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aTileOrADifferentPairWaitsInTheProducer() {
        // A single tile waits centred on the producer with the round icon hidden. A pair shows the
        // icon animating, holds two different values side by side on one row, and has the icon
        // midway between them.
        openWaiting(2);
        assertTile(first(), "2");
        assertNear(centre(activity.findViewById(R.id.merge_mode_producer)), centre(first()));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.merge_mode_round).getVisibility());

        openWaiting(0);
        View icon = activity.findViewById(R.id.merge_mode_round);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertNotNull(icon.getAnimation());
        assertFalse(first().getText().toString().equals(second().getText().toString()));
        Point left = centre(first()), right = centre(second()), middle = centre(icon);
        assertNear(middle, new Point((left.x + right.x) / 2, left.y));
        assertEquals(left.y, right.y);
        assertTile(first(), first().getText().toString());
    }

    @Test
    public void tapsTurnThePairAQuarterTurnEachAndQueue() {
        openWaiting(0);
        TextView a = first(), b = second();
        Point left = centre(a), right = centre(b), middle = centre(activity.findViewById(R.id.merge_mode_round));
        // The radius is the horizontal distance from the left tile to the icon centre. One tap
        // turns the pair a quarter turn, which moves the left tile above the icon and the right
        // tile below it.
        int radius = middle.x - left.x;
        tapIcon(0);
        idle(1000);
        assertNear(new Point(middle.x, middle.y - radius), centre(a));
        assertNear(new Point(middle.x, middle.y + radius), centre(b));

        // Two quick taps, 150 ms apart: the second waits for the first turn and then turns once
        // more.
        tapIcon(0);
        tapIcon(150);
        idle(2000);
        assertNear(new Point(middle.x, middle.y + radius), centre(a));
        assertNear(new Point(middle.x, middle.y - radius), centre(b));
    }

    @Test
    public void droppingOnAnEmptyCellPlacesTheTileAndANewOneFollows() {
        openWaiting(2);
        // A dropped single lands under tag "13", centred on its cell, and a new offer appears in
        // the producer.
        dragFirstTo(cell(1, 3));
        assertEquals(Map.of("13", "2"), tiles(board));
        assertTile((TextView) board.findViewWithTag("13"), "2");
        assertNear(cell(1, 3), centre(board.findViewWithTag("13")));
        assertNotNull(first());

        openWaiting(0);
        String a = first().getText().toString(), b = second().getText().toString();
        // A pair dropped with its first tile on (4, 0) puts the second tile at (4, 1), keeping the
        // offered order.
        dragFirstTo(cell(4, 0));
        assertEquals(Map.of("40", a, "41", b), tiles(board));
    }

    @Test
    public void aDropOutsideBetweenCellsOrOnATileSnapsBack() {
        save(Arrays.asList(2, 4), "8 . . . .");
        openWaiting(2);
        Point home = centre(first());
        // The board holds one 8 at (0, 0). The three misses are that occupied cell, a point
        // halfway between two cells of row 2, and a point 30 px above the producer. Each miss must
        // return the tile to its home and leave the board unchanged.
        Point[] misses = {cell(0, 0), new Point(cell(2, 2).x + (cell(2, 3).x - cell(2, 2).x) / 2, cell(2, 2).y),
                new Point(home.x, home.y - 30)};
        for (Point miss : misses) {
            dragFirstTo(miss);
            assertNear(home, centre(first()));
            assertEquals(Map.of("00", "8"), tiles(board));
        }
    }

    @Test
    public void threeConnectedEqualTilesMergeIntoTheDroppedOne() {
        // Two 2s stacked in column 0 and a 2 dropped at (2, 0) make three connected equal tiles.
        // They combine into a single 4 at the drop cell, which scores 4 and sets the best to 4.
        save(Arrays.asList(2, 4), "2 . . . .", "2 . . . .");
        openWaiting(2);
        dragFirstTo(cell(2, 0));
        assertEquals(Map.of("20", "4"), tiles(board));
        assertTile((TextView) board.findViewWithTag("20"), "4");
        assertEquals("Score\n4", text(R.id.merge_mode_score));
        assertEquals("Best\n4", text(R.id.merge_mode_best));
    }

    @Test
    public void twoEqualTilesDoNotMerge() {
        save(Arrays.asList(2, 4), "2 . . . .", ". . . . 2");
        openWaiting(2);
        dragFirstTo(cell(1, 0));
        assertEquals(Map.of("00", "2", "10", "2", "14", "2"), tiles(board));
        assertEquals("Score\n0", text(R.id.merge_mode_score));
    }

    @Test
    public void mergesChainAndUnlockTheirValues() {
        // Dropping a 32 at (2, 0) joins the two 32s above it into a 64. That 64 then connects with
        // the two 64s below and becomes 128, so the score is 64 + 128 = 192. The pool gains 128
        // and holds exactly 32, 64 and 128.
        save(Arrays.asList(32, 64), "32 . . . .", "32 . . . .", ". . . . .", "64 . . . .", "64 . . . .");
        openWaiting(32);
        dragFirstTo(cell(2, 0));
        assertEquals(Map.of("20", "128"), tiles(board));
        assertEquals("Score\n192", text(R.id.merge_mode_score));
        List<Integer> pool = savedPool();
        assertTrue(pool.containsAll(Arrays.asList(32, 64, 128)));
        assertEquals(3, pool.size());
    }

    @Test
    public void merging128sMakesAStarThatClearsTheBlockAroundIt() {
        // Three connected 128s make a star at (2, 0), and the star clears the 3-by-3 block around
        // it, itself included: the 8 and 4 in column 1 and both 2s in row 3. The 16 at (0, 1) and
        // the 2 at (1, 4) lie outside that block and survive.
        save(Arrays.asList(64, 128), "128 16 . . .", "128 8 . . 2", ". 4 . . .", "2 2 . . .", ". . . . .");
        openWaiting(128);
        dragFirstTo(cell(2, 0));
        assertEquals(Map.of("01", "16", "14", "2"), tiles(board));
        assertEquals("Score\n" + (128 + 128 + 8 + 4 + 2 + 2), text(R.id.merge_mode_score));
        assertEquals(2, board.getChildCount());
    }

    @Test
    public void aPairWhoseTilesBothMergeOneIntoAStarPlaysOn() {
        save(Arrays.asList(64, 128), "128 128 64 . .", ". 128 64 . .", ". . . . .", ". . . . .", ". . . 8 .");
        open();
        // Only a pair whose first tile reads 128 is accepted; with a pool of 64 and 128, its
        // second tile is expected to be 64.
        for (int attempt = 0; second() == null || !first().getText().toString().equals("128"); attempt++) {
            assertTrue("no 128|64 pair offered", attempt < 80);
            open();
        }
        // The 128 lands at (2, 1) and joins three 128s into a star, while the 64 at (2, 2) joins
        // two 64s into a 128 beside it. Only the 8 at (4, 3) then remains.
        dragFirstTo(cell(2, 1));
        assertEquals(Map.of("43", "8"), tiles(board));
        assertEquals(1, board.getChildCount());
        // The absorbed 128s and 64s score, and the star clears the 128 that the 64s made.
        assertEquals("Score\n" + (3 * 128 + 2 * 64 + 128), text(R.id.merge_mode_score));
        assertNotNull(first());
    }

    @Test
    public void onlyASingleTileWaitsWhenNoTwoNeighbouringCellsAreFree() {
        // In this checkerboard of 8s no two free cells are neighbours, so none of 12 openings may
        // offer a pair. The second board frees (4, 3), which sits beside free cells, so a pair
        // becomes possible.
        save(Arrays.asList(2, 4), ". 8 . 8 .", "8 . 8 . 8", ". 8 . 8 .", "8 . 8 . 8", ". 8 . 8 .");
        for (int attempt = 0; attempt < 12; attempt++) {
            open();
            assertNull(second());
        }
        save(Arrays.asList(2, 4), ". 8 . 8 .", "8 . 8 . 8", ". 8 . 8 .", "8 . 8 . 8", ". 8 . . .");
        openWaiting(0);
    }

    @Test
    public void leavingSavesTheBoardPoolAndBestAndTheNextVisitRestoresThem() {
        // The 2s merge into a 4 at (2, 0). Destroying the activity must then leave best 4 in the
        // "MergeActivity" preferences and the pool unchanged, because 4 was already in it.
        // Reopening must restore the board, score and best.
        save(Arrays.asList(2, 4, 8), "2 . . . .", "2 . . . 8");
        openWaiting(2);
        dragFirstTo(cell(2, 0));
        controller.pause().stop().destroy();
        assertEquals(4, Boards.context().getSharedPreferences("MergeActivity", 0).getInt("merge_best", 0));
        assertEquals(Arrays.asList(2, 4, 8), Utils.getObjectFromFile(Boards.file("mergeNum")));

        open();
        assertEquals(Map.of("20", "4", "14", "8"), tiles(board));
        assertEquals("Score\n4", text(R.id.merge_mode_score));
        assertEquals("Best\n4", text(R.id.merge_mode_best));
    }

    /**
     * Every cell differs from each of its neighbours and none is free, so the game is already lost
     * when it opens.
     */
    private static final String[] FULL = {"2 4 8 16 32", "4 8 16 32 64", "2 4 8 16 32", "4 8 16 32 64", "2 4 8 16 32"};

    @Test
    public void aFullBoardEndsTheGame() {
        save(Arrays.asList(2, 4, 8, 16), FULL);
        open();
        // Restart must close the lose dialog, empty the board and score, offer a new tile and
        // reset the pool to 2 and 4, even though 8 and 16 had been saved.
        inDialog(activity, "lose_dialogue", R.id.gameover_restart).performClick();
        idle(100);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("lose_dialogue"));
        assertEquals(0, board.getChildCount());
        assertEquals("Score\n0", text(R.id.merge_mode_score));
        assertNotNull(first());
        assertEquals(Arrays.asList(2, 4), savedPool());

        save(Arrays.asList(2, 4), FULL);
        open();
        // The board file is deleted before home is chosen and must still be absent after destroy,
        // so leaving a lost game writes no board.
        Boards.file("merge").delete();
        inDialog(activity, "lose_dialogue", R.id.gameover_home).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(Boards.file("merge").exists());
    }

    @Test
    public void homeHelpShareAndRateButtons() {
        open();
        // Each press is followed by 500 ms of idling so its delayed action runs. Help must open
        // with gameMode 1.
        activity.findViewById(R.id.merge_mode_help).performClick();
        idle(500);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(1, help.getIntExtra("gameMode", -1));
        activity.findViewById(R.id.merge_mode_share).performClick();
        idle(500);
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.merge_mode_rate).performClick();
        idle(500);
        assertEquals("market://details?id=com.eldalio.new2048game", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.merge_mode_home).performClick();
        idle(500);
        assertTrue(activity.isFinishing());
    }
}
