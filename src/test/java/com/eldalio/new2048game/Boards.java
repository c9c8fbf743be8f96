package com.eldalio.new2048game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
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

    /** A tap at one point, as the view's touch handling receives it, stamped that much later. */
    static void tap(View view, float x, float y, long later) {
        long t = SystemClock.uptimeMillis() + later;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Draws the view and checks every text in it: a button's label must stand on one line inside
     * the button, and each text must reach a contrast of 4.5 against the colour drawn most often
     * behind it. Needs real text measurement and drawing, GraphicsMode NATIVE.
     */
    static void assertReadable(View root) {
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        assertReadable((ViewGroup) root, root, shot);
    }

    private static void assertReadable(ViewGroup root, View view, Bitmap shot) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertReadable(root, ((ViewGroup) view).getChildAt(i), shot);
            }
        }
        if (!(view instanceof TextView) || view.getVisibility() != View.VISIBLE || ((TextView) view).length() == 0) {
            return;
        }
        TextView text = (TextView) view;
        int inside = text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight();
        if (text instanceof Button) {
            assertEquals(text.getText() + " on one line", 1, text.getLayout().getLineCount());
            assertTrue(text.getText() + " inside its button", text.getLayout().getLineWidth(0) <= inside);
        }
        Rect area = new Rect(text.getTotalPaddingLeft(), text.getTotalPaddingTop(),
                text.getTotalPaddingLeft() + inside, text.getHeight() - text.getTotalPaddingBottom());
        root.offsetDescendantRectToMyCoords(text, area);
        Map<Integer, Integer> counts = new HashMap<>();
        int background = 0;
        for (int x = area.left; x < area.right; x++) {
            for (int y = area.top; y < area.bottom; y++) {
                int pixel = shot.getPixel(x, y);
                counts.merge(pixel, 1, Integer::sum);
                if (counts.get(pixel) > counts.getOrDefault(background, 0)) {
                    background = pixel;
                }
            }
        }
        int drawn = ColorUtils.compositeColors(text.getCurrentTextColor(), background);
        double contrast = ColorUtils.calculateContrast(drawn, background);
        assertTrue(text.getText() + " readable, contrast " + contrast, contrast >= 4.5);
    }
}
