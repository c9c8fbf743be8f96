package com.eldalio.new2048game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Test helpers: boards written as the games save them, read back from the tiles, and gestures. */
final class Boards {
    private Boards() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static File file(String name) {
        return new File(context().getFilesDir(), name);
    }

    /** Rows of space-separated values, "." for an empty cell, into the games' save format. */
    static List<Map<String, String>> save(String... rows) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int r = 0; r < rows.length; r++) {
            String[] cells = rows[r].trim().split(" +");
            for (int c = 0; c < cells.length; c++) {
                if (!cells[c].equals(".")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("tag", "" + r + c);
                    map.put("text", cells[c]);
                    list.add(map);
                }
            }
        }
        return list;
    }

    static void write(String file, String... rows) {
        Utils.writeToFile(file(file), save(rows));
    }

    /** The tiles in a board layout that stand on a cell, by their "rc" tag. */
    static Map<String, String> tiles(ViewGroup board) {
        Map<String, String> tiles = new TreeMap<>();
        for (int i = 0; i < board.getChildCount(); i++) {
            View child = board.getChildAt(i);
            if (child instanceof TextView && child.getTag() instanceof String && ((String) child.getTag()).length() == 2) {
                tiles.put((String) child.getTag(), ((TextView) child).getText().toString());
            }
        }
        return tiles;
    }

    /** A view in the dialog that the game shows under that fragment tag. */
    static View inDialog(AppCompatActivity activity, String tag, int id) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog.getDialog().findViewById(id);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A quick finger move from one point to another, as the view's touch listener receives it. */
    static void swipe(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * step / 4, y0 + (y1 - y0) * step / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
