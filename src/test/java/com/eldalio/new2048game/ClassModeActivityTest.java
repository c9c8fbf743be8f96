/*
 * Robolectric tests that play ClassModeActivity in its three play modes through real swipes,
 * clicks and main-looper idling. Each test saves a board to that mode's file with Boards.write and
 * opens the activity with the mode in the "playMode" extra. It then swipes across the board frame
 * and compares the tiles, read back by their "rc" tags, with expected rows. Score, best and win
 * flags are checked in the "ClassModeActivity" preferences, and the dialogs are found by their
 * fragment tags. The @Before step marks the help as seen, so opening starts no help screen unless
 * a test resets it.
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
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ClassModeActivityTest {
    /**
     * Indexed by play mode, so open(playMode, rows) saves to the file that mode reads; the order
     * must match the mode numbers 0, 1 and 2.
     */
    private static final String[] FILES = {"classic_four_four", "classic_four_four_plus", "classic_five_five"};
    private ActivityController<ClassModeActivity> controller;
    private ClassModeActivity activity;
    private FrameLayout board;

    private SharedPreferences prefs() {
        return Boards.context().getSharedPreferences("ClassModeActivity", Context.MODE_PRIVATE);
    }

    @Before
    public void helpAlreadySeen() {
        // With PROMT3 at 1 the game opens no help on start;
        // helpOpensOnTheFirstVisitAndFromItsButton sets it to 0 to see the other case. commit()
        // writes it before the activity reads it.
        prefs().edit().putInt("PROMT3", 1).commit();
    }

    private void open(int playMode) {
        Intent intent = new Intent(Boards.context(), ClassModeActivity.class).putExtra("playMode", playMode);
        // setup() takes the activity through create, start and resume, and the short idle lets
        // work it posted to the main looper run before the board is looked up.
        controller = Robolectric.buildActivity(ClassModeActivity.class, intent).setup();
        activity = controller.get();
        idle(100);
        board = activity.findViewById(R.id.classic_mode_frame);
    }

    private void open(int playMode, String... rows) {
        // The rows are saved before the activity starts, so it loads them instead of a fresh board
        // with one tile.
        Boards.write(FILES[playMode], rows);
        open(playMode);
    }

    /** Left 1, right 2, up 0, down 3, as the game numbers them; then the animations run out. */
    private void fling(int direction) {
        // Each move is 150 px from the centre, well past the 15 px drag that
        // aSwipeThatMovesNothingOrIsTooShortAddsNoTile shows is ignored; the one-second idle lets
        // slide and merge animations end before tiles are read.
        float cx = board.getWidth() / 2f, cy = board.getHeight() / 2f;
        float[][] moves = {{0, -150}, {-150, 0}, {150, 0}, {0, 150}};
        Boards.swipe(board, cx, cy, cx + moves[direction][0], cy + moves[direction][1]);
        idle(1000);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(500);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The board must hold the expected tiles and, where one is new, one more on an empty cell. */
    private void assertBoard(boolean spawned, String... rows) {
        // The expected rows go through the same tiles() reading as the board, so keys and texts
        // compare in one form; for example "2 2 . ." gives tags "00" and "01".
        Map<String, String> expected = tiles(rowsToBoard(rows));
        Map<String, String> actual = tiles(board);
        // Map keys are unique, so with one extra tile and every expected tag matched, the new tile
        // must stand on a cell the expected rows leave empty. Its value is not checked.
        assertEquals(expected.size() + (spawned ? 1 : 0), actual.size());
        for (Map.Entry<String, String> tile : expected.entrySet()) {
            assertEquals(tile.getKey(), tile.getValue(), actual.get(tile.getKey()));
        }
        // Every child of the board must be a tile on a cell, so a view left over from an animation
        // fails the test.
        assertEquals(actual.size(), board.getChildCount());
    }

    private ViewGroup rowsToBoard(String... rows) {
        // A detached frame that only holds the expected tiles for tiles() to read.
        FrameLayout expected = new FrameLayout(activity);
        for (Map<String, String> tile : Boards.save(rows)) {
            TextView view = new TextView(activity);
            view.setTag(tile.get("tag"));
            view.setText(tile.get("text"));
            expected.addView(view);
        }
        return expected;
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void eachModeShowsItsCellsAndOneStartingTileOnACell() {
        int[] sizes = {4, 4, 5};
        String[] titles = {"4*4", "4*4+", "5*5"};
        for (int mode = 0; mode < 3; mode++) {
            open(mode);
            assertEquals(titles[mode], text(R.id.classic_mode_text));
            ViewGroup grid = activity.findViewById(R.id.classic_mode_gird);
            assertEquals(sizes[mode], grid.getChildCount());
            assertEquals(1, board.getChildCount());
            View tile = board.getChildAt(0);
            String tag = (String) tile.getTag();
            // The tag's first digit is the row and the second the column; subtracting '0' works
            // because no board is wider than 5.
            ViewGroup row = (ViewGroup) grid.getChildAt(tag.charAt(0) - '0');
            assertEquals(sizes[mode], row.getChildCount());
            View cell = row.getChildAt(tag.charAt(1) - '0');
            // A tile's offset in the board must equal its cell's offset in the row plus the row's
            // offset in the grid, so board and grid are expected to share an origin.
            assertEquals(row.getLeft() + cell.getLeft(), tile.getLeft());
            assertEquals(row.getTop() + cell.getTop(), tile.getTop());
            assertEquals(cell.getWidth(), tile.getWidth());
            assertEquals(cell.getHeight(), tile.getHeight());
            // The bottom-right cell ends where the board does, so every tile sits on a drawn cell.
            View last = ((ViewGroup) grid.getChildAt(sizes[mode] - 1)).getChildAt(sizes[mode] - 1);
            // The board reaches 3 px past the last cell's right and bottom edges.
            assertEquals(board.getWidth(), ((View) last.getParent()).getLeft() + last.getRight() + 3);
            assertEquals(board.getHeight(), ((View) last.getParent()).getTop() + last.getBottom() + 3);
            // The activity is destroyed and the file removed, so the next mode does not start from
            // this mode's board.
            controller.pause().stop().destroy();
            Boards.file(FILES[mode]).delete();
        }
    }

    @Test
    public void flingsSlideAndMergeEachTileOnceAndAddTheScore() {
        // Left: "2 2 2 ." gives "4 2" because the third 2 finds no unmerged partner, "4 . 4 4"
        // gives "8 4", and "8 . . 8" gives "16". The score is 4 + 8 + 16 = 28, and Best follows it
        // because no best was saved.
        open(0, "2 2 2 .", "4 . 4 4", ". . . .", "8 . . 8");
        fling(1);
        assertBoard(true, "4 2 . .", "8 4 . .", ". . . .", "16 . . .");
        assertEquals("Score\n28", text(R.id.classic_mode_score));
        assertEquals("Best\n28", text(R.id.classic_mode_best));

        // Right: pairs merge from the far end, so "2 2 4 4" gives "4 8" and the new 4 and 8 do not
        // merge again.
        open(0, "2 2 4 4", ". . . .", ". . . .", ". . . .");
        fling(2);
        assertBoard(true, ". . 4 8", ". . . .", ". . . .", ". . . .");

        open(0, "2 . . .", "2 . . .", "4 . . .", "4 . . .");
        fling(0);
        assertBoard(true, "4 . . .", "8 . . .", ". . . .", ". . . .");

        // In mode 2 on 5×5, column 4 holds 2, 2 and 4 from the top; down leaves the 4 at the
        // bottom and makes a 4 above it. Column 0's two 2s become one 4 at the bottom.
        open(2, ". . . . 2", ". . . . .", "2 . . . 2", ". . . . .", "2 . . . 4");
        fling(3);
        assertBoard(true, ". . . . .", ". . . . .", ". . . . .", ". . . . 4", "4 . . . 4");
    }

    @Test
    public void aSwipeThatMovesNothingOrIsTooShortAddsNoTile() {
        // Left moves nothing on this board, so no tile may be added.
        open(0, "2 4 . .", "8 . . .", ". . . .", ". . . .");
        fling(1);
        assertBoard(false, "2 4 . .", "8 . . .", ". . . .", ". . . .");

        // A 15 px drag is too short to count as a move.
        Boards.swipe(board, 100, 100, 115, 100);
        idle(1000);
        assertBoard(false, "2 4 . .", "8 . . .", ". . . .", ". . . .");
    }

    @Test
    public void aMergeOnAFullBoardMakesRoomForANewTile() {
        // Only the first row's "2 2" merges. The freed cell takes the new tile, and the "4 4" left
        // on the full board keeps the game going.
        open(0, "2 2 4 8", "4 8 16 32", "8 16 32 64", "16 32 64 128");
        fling(1);
        assertBoard(true, "4 4 8 .", "4 8 16 32", "8 16 32 64", "16 32 64 128");
        assertNull(dialog("lose_dialogue"));
    }

    @Test
    public void playModeOneMergesZerosAndSpawnsByItsCellRule() {
        // Mode 1 merges "0 0" into one "0" for no points. The new tile's value comes from row ×
        // column mod 3, giving 0 → "2", 1 → "0" and 2 → "4"; at tag "12", 2 × 2 = 4 and 4 mod 3 =
        // 1 give "0".
        open(1, "0 0 . .", ". . . .", ". . . .", "2 . . .");
        fling(1);
        Map<String, String> tiles = tiles(board);
        assertEquals("0", tiles.remove("00"));
        assertEquals("2", tiles.remove("30"));
        assertEquals("Score\n0", text(R.id.classic_mode_score));
        assertEquals(1, tiles.size());
        String tag = tiles.keySet().iterator().next();
        int product = (tag.charAt(0) - '0') * (tag.charAt(1) - '0');
        assertEquals(new String[]{"2", "0", "4"}[product % 3], tiles.get(tag));
    }

    @Test
    public void returnUndoesOneSwipe() {
        open(0, "2 2 . .", ". . . .", ". . . .", ". . . .");
        fling(1);
        assertEquals("Score\n4", text(R.id.classic_mode_score));
        click(R.id.classic_mode_return);
        assertBoard(false, "2 2 . .", ". . . .", ". . . .", ". . . .");
        assertEquals("Score\n0", text(R.id.classic_mode_score));
        // The button is disabled after one undo, so only the last swipe can be taken back.
        assertFalse(activity.findViewById(R.id.classic_mode_return).isEnabled());
    }

    @Test
    public void afterRestartUndoHasNothingToBringBack() {
        open(0, "8 8 . .", "32 . . 32", ". . . .", ". . . .");
        fling(1);
        click(R.id.classic_mode_restart);
        Map<String, String> restarted = tiles(board);
        View undo = activity.findViewById(R.id.classic_mode_return);
        // The undo button gets dispatched touch events here rather than performClick, so it is
        // driven the way a finger would drive it.
        Boards.tap(undo, undo.getWidth() / 2f, undo.getHeight() / 2f, 0);
        idle(500);
        assertEquals(restarted, tiles(board));
        assertEquals("Score\n0", text(R.id.classic_mode_score));
    }

    @Test
    public void restartClearsTheBoardScoreAndWinFlag() {
        open(0, "2 2 . .", ". . . .", ". . . .", ". . . .");
        fling(1);
        // getBoolean is read with a default of true, so the assertion below passes only if restart
        // writes false, not if the key is simply absent.
        prefs().edit().putBoolean("classic_0_has_show", true).commit();
        click(R.id.classic_mode_restart);
        assertEquals(1, board.getChildCount());
        assertEquals("Score\n0", text(R.id.classic_mode_score));
        assertFalse(prefs().getBoolean("classic_0_has_show", true));
        assertFalse(Boards.file(FILES[0]).exists());
    }

    @Test
    public void leavingSavesEachModeInItsOwnFileAndTheNextVisitRestoresIt() {
        for (int mode = 0; mode < 3; mode++) {
            open(mode, "4 4 . .", ". . . .", ". . . .", ". . . .");
            fling(1);
            Map<String, String> shown = tiles(board);
            controller.pause().stop().destroy();
            assertTrue(Boards.file(FILES[mode]).exists());
            // The best score is kept per mode under "classic_<mode>_best"; "4 4" merged left gives
            // 8.
            assertEquals(8, prefs().getInt("classic_" + mode + "_best", 0));

            // Opening with no rows reads the file written when the last activity was destroyed.
            open(mode);
            assertEquals(shown, tiles(board));
            assertEquals("Score\n8", text(R.id.classic_mode_score));
            assertEquals("Best\n8", text(R.id.classic_mode_best));
        }
    }

    @Test
    public void reaching2048ShowsTheWinDialogOncePerMode() {
        // Each row's two 1024s merge into 2048 on the right swipe, which brings up the win dialog.
        open(0, "1024 1024 . .", ". . . .", "1024 1024 . .", ". . . .");
        fling(2);
        assertNotNull(dialog("win_dialogue"));
        inDialog(activity, "win_dialogue", R.id.windialogue_contine).performClick();
        idle(100);
        assertNull(dialog("win_dialogue"));
        assertFalse(activity.isFinishing());

        // Mode 0 has shown its win dialog, so a second 2048 shows none. Modes 1 and 2 below still
        // show theirs, so the flag is kept per mode.
        open(0, "1024 1024 . .", ". . . .", ". . . .", ". . . .");
        fling(2);
        assertNull(dialog("win_dialogue"));

        open(1, "1024 1024 . .", ". . . .", ". . . .", ". . . .");
        fling(2);
        inDialog(activity, "win_dialogue", R.id.windialogue_restart).performClick();
        idle(100);
        assertNull(dialog("win_dialogue"));
        assertEquals(1, board.getChildCount());
        assertEquals("Score\n0", text(R.id.classic_mode_score));

        open(2, "1024 1024 . . .", ". . . . .", ". . . . .", ". . . . .", ". . . . .");
        fling(2);
        inDialog(activity, "win_dialogue", R.id.windialogue_home).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void winAndGameOverDialogsShowTheirTextsWholeAndReadable() {
        // The NATIVE graphics mode is needed so Boards.assertReadable measures and draws real
        // text.
        open(0, "1024 1024 . .", ". . . .", ". . . .", ". . . .");
        fling(2);
        Boards.assertReadable(dialog("win_dialogue").getDialog().getWindow().getDecorView());
        open(0, STUCK);
        // The swipe is needed even on a stuck board, because the game-over check runs after a
        // swipe.
        fling(1);
        Boards.assertReadable(dialog("lose_dialogue").getDialog().getWindow().getDecorView());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTileShrinksLongTextAndGrowsBackForShortText() {
        open(0, ". . . .", ". . . .", ". . . .", ". . . 2");
        TextView tile = board.findViewWithTag("33");
        float configured = tile.getTextSize();
        // "131072" must shrink the text until it fits within the tile's width less 10 px, and "4"
        // must restore the configured size within 0.01.
        tile.setText("131072");
        assertTrue(tile.getTextSize() < configured);
        assertTrue(tile.getPaint().measureText("131072") <= tile.getWidth() - 10);
        tile.setText("4");
        assertEquals(configured, tile.getTextSize(), 0.01);
    }

    /**
     * A full 4×4 board with no two equal tiles side by side in any row or column, so no move is
     * possible.
     */
    private static final String[] STUCK = {"2 4 2 4", "4 2 4 2", "2 4 2 4", "4 2 4 8"};

    @Test
    public void aFullBoardWithNoEqualNeighboursEndsTheGame() {
        // The dialog reports score and best from these saved preferences, not from the tiles on
        // the board.
        prefs().edit().putInt("classic_0_best", 50).putInt("classic_0_score", 12).commit();
        open(0, STUCK);
        fling(1);
        assertEquals("Score:12", ((TextView) inDialog(activity, "lose_dialogue", R.id.gameover_score)).getText().toString());
        assertEquals("Best:50", ((TextView) inDialog(activity, "lose_dialogue", R.id.gameover_best)).getText().toString());
        inDialog(activity, "lose_dialogue", R.id.gameover_share).performClick();
        idle(100);
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(dialog("lose_dialogue"));

        // After a restart from the dialog the board holds one tile, and a further swipe brings no
        // game-over dialog.
        open(0, STUCK);
        fling(1);
        inDialog(activity, "lose_dialogue", R.id.gameover_restart).performClick();
        idle(100);
        assertNull(dialog("lose_dialogue"));
        assertEquals(1, board.getChildCount());
        fling(1);
        assertNull(dialog("lose_dialogue"));

        // Home deletes the save, and leaving then writes no board back.
        Boards.file(FILES[0]).delete();
        open(0, STUCK);
        // The file is removed after the game has loaded it, so its absence at the end can only
        // mean leaving wrote nothing back.
        Boards.file(FILES[0]).delete();
        fling(1);
        inDialog(activity, "lose_dialogue", R.id.gameover_home).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(Boards.file(FILES[0]).exists());
    }

    @Test
    public void aFullBoardWithEqualNeighboursPlaysOn() {
        // The board is full but its bottom row ends in "8 8". Up moves nothing and must not end
        // the game, and left then merges those 8s into 16.
        open(0, "2 4 2 4", "4 2 4 2", "2 4 2 4", "4 2 8 8");
        fling(0);
        assertNull(dialog("lose_dialogue"));
        fling(1);
        assertBoard(true, "2 4 2 4", "4 2 4 2", "2 4 2 4", "4 2 16 .");
    }

    @Test
    public void helpOpensOnTheFirstVisitAndFromItsButton() {
        // With PROMT3 at 0 the first open starts HelpActivity with gameMode 0. The second open
        // starts nothing, so the first visit must store that help was seen.
        prefs().edit().putInt("PROMT3", 0).commit();
        open(0);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(0, help.getIntExtra("gameMode", -1));
        open(0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(R.id.classic_mode_help);
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("gameMode", -1));
    }

    @Test
    public void homeShareAndRateButtons() {
        open(0);
        click(R.id.classic_mode_share);
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
        click(R.id.classic_mode_rate);
        // Rate opens the store page for the app's own package.
        assertEquals("market://details?id=com.eldalio.new2048game", shadowOf(activity).getNextStartedActivity().getDataString());
        click(R.id.classic_mode_home);
        assertTrue(activity.isFinishing());
    }
}
