/*
 * Exercises the home screen under Robolectric: the classic submenu, the buttons that start each
 * game, share, rate, the more-apps dialog and the exit dialog on back. Each test gets a fresh,
 * fully set-up activity from start. click performs a click and then advances the main looper 500
 * ms, so the click's delayed work runs and the next click is not swallowed by the 300 ms gate.
 * Started activities are read back one at a time through nextStarted. emptyMoreApps resets the
 * static MoreappData.mores after every test, so a list set by one test does not carry into the
 * next.
 */
package com.eldalio.new2048game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // setup drives the activity through create, start and resume, so its views are laid out
        // and clickable before any test runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void emptyMoreApps() {
        // MoreappData.mores is static and outlives the activity, so it is emptied after every
        // test.
        MoreappData.mores = new More[0];
    }

    /** Clicks a button and lets its click animation and the 300 ms gate run out. */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Each call takes one intent from the shadow's record of started activities and returns null
     * once none are left, so tests can assert both the order and the count of starts.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The open submenu takes the place of the three mode buttons: the overlay must be VISIBLE
     * exactly when all three mode buttons are GONE, and the reverse.
     */
    private void assertSubmenuOpen(boolean open) {
        assertEquals(open ? View.VISIBLE : View.GONE, activity.findViewById(R.id.home_classic_mode_over).getVisibility());
        int modes = open ? View.GONE : View.VISIBLE;
        assertEquals(modes, activity.findViewById(R.id.home_classic_mode).getVisibility());
        assertEquals(modes, activity.findViewById(R.id.home_merge_mode).getVisibility());
        assertEquals(modes, activity.findViewById(R.id.home_teris_mode).getVisibility());
    }

    @Test
    public void launcherOpensHomeScreen() {
        // The launch intent that the package manager resolves for this package must name
        // MainActivity, and the home screen must open with the submenu folded.
        assertEquals(activity.getPackageName(), activity.getPackageManager()
                .getLaunchIntentForPackage(activity.getPackageName()).getComponent().getPackageName());
        assertEquals(MainActivity.class.getName(), activity.getPackageManager()
                .getLaunchIntentForPackage(activity.getPackageName()).getComponent().getClassName());
        assertSubmenuOpen(false);
        assertEquals("Classic", ((TextView) activity.findViewById(R.id.home_classic_mode)).getText().toString());
    }

    @Test
    public void classicSubmenuOpensAndFoldsByCloseBackAndPause() {
        click(R.id.home_classic_mode);
        assertSubmenuOpen(true);
        click(R.id.home_classic_mode_close);
        assertSubmenuOpen(false);

        click(R.id.home_classic_mode);
        // A full down and up pair of back keys is sent. With the submenu open, back must only fold
        // it: no exit dialog may appear and the activity must not finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertSubmenuOpen(false);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());

        click(R.id.home_classic_mode);
        // Pausing and resuming through the controller must also fold an open submenu.
        controller.pause().resume();
        assertSubmenuOpen(false);
    }

    @Test
    public void sizeButtonsStartClassicWithTheirPlayMode() {
        int[] buttons = {R.id.home_classic_mode_4X4, R.id.home_classic_mode_4X4_plus, R.id.home_classic_mode_5X5};
        click(R.id.home_classic_mode);
        // The button's index doubles as the expected playMode extra: 4X4 gives 0, 4X4_plus gives 1
        // and 5X5 gives 2.
        for (int mode = 0; mode < 3; mode++) {
            click(buttons[mode]);
            Intent started = nextStarted();
            assertEquals(ClassModeActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(mode, started.getIntExtra("playMode", -1));
        }
    }

    @Test
    public void mergeOpensHelpOnTopOnTheFirstLaunchOnly() {
        click(R.id.home_merge_mode);
        // The latest start comes first: help was started after the merge game, so it is on top.
        Intent help = nextStarted();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // gameMode 1 selects the merge game's help pages.
        assertEquals(1, help.getIntExtra("gameMode", -1));
        assertEquals(MergeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());

        // The second launch starts only the game, and the activity's own preferences then hold 2
        // under "PROMT".
        click(R.id.home_merge_mode);
        assertEquals(MergeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
        assertEquals(2, activity.getPreferences(0).getInt("PROMT", 0));
    }

    @Test
    public void dropStartsDropGame() {
        click(R.id.home_teris_mode);
        assertEquals(DropActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shareSendsTextNamingTheAppAndPackage() {
        click(R.id.home_share);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(activity.getString(R.string.app_name)));
        // The shared text must include both the app's name and the store id of this package.
        assertTrue(text.contains("id=com.eldalio.new2048game"));
    }

    @Test
    public void rateOpensTheMarketOrElseTheWebPage() {
        click(R.id.home_rate);
        assertEquals("market://details?id=com.eldalio.new2048game", nextStarted().getDataString());

        // No app takes market:// here once activities are checked; a browser takes the web page.
        shadowOf(activity.getApplication()).checkActivities(true);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        web.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("browser", "Browser"));
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("browser", "Browser"), web);
        click(R.id.home_rate);
        assertEquals("http://play.google.com/store/apps/details?id=com.eldalio.new2048game", nextStarted().getDataString());
    }

    @Test
    public void moreShowsTheFirstMissingAppAndNothingWhenEmpty() {
        click(R.id.home_more);
        assertNull(ShadowDialog.getLatestDialog());

        // Registering "installed.app" as installed makes the first entry count as present. The
        // dialog must therefore skip it and show the second entry, "Missing", with its image.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "installed.app";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        MoreappData.mores = new More[]{
                new More.Builder().setUri("installed.app").setDis("Installed").setImgRes(R.drawable.star).create(),
                new More.Builder().setUri("missing.app").setDis("Missing").setImgRes(R.drawable.stars).create()};
        click(R.id.home_more);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Missing", ((TextView) dialog.findViewById(R.id.ti)).getText().toString());
        assertNotNull(dialog.findViewById(R.id.imageicon).getBackground());
        // NO only closes the dialog. Further down, OK and the icon each open the market page for
        // the shown entry's uri, and OK also closes the dialog.
        dialog.findViewById(R.id.NO).performClick();
        assertFalse(dialog.isShowing());

        click(R.id.home_more);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.OK).performClick();
        assertEquals("market://details?id=missing.app", nextStarted().getDataString());
        assertFalse(dialog.isShowing());

        click(R.id.home_more);
        ShadowDialog.getLatestDialog().findViewById(R.id.imageicon).performClick();
        assertEquals("market://details?id=missing.app", nextStarted().getDataString());
    }

    /**
     * Sends a full back press, then idles the main looper so the dialog is shown before it is
     * fetched. It returns null if no dialog was ever shown.
     */
    private AlertDialog pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void backAsksBeforeExitingAndOnlyOkFinishes() {
        // The negative button keeps the app open, the neutral button opens this package's market
        // page, and only the positive button finishes the activity. Each press is followed by
        // idling so the dialog's click handling completes.
        AlertDialog dialog = pressBack();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog = pressBack();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=com.eldalio.new2048game", nextStarted().getDataString());
        assertFalse(activity.isFinishing());

        dialog = pressBack();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keysOtherThanBackOpenNoExitDialog() {
        // Volume keys, sent both before and while the submenu is open, must neither open the exit
        // dialog nor fold the submenu.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        click(R.id.home_classic_mode);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
        assertSubmenuOpen(true);
        assertFalse(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void moreAppsDialogIsReadable() {
        MoreappData.mores = new More[]{new More.Builder().setUri("missing.app").setDis("Missing").setImgRes(R.drawable.stars).create()};
        click(R.id.home_more);
        Boards.assertReadable(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void secondClickWithin300msIsDropped() {
        // Two clicks with no idling between them fall inside the 300 ms gate, so only the first,
        // the drop game, starts and share is dropped. After the 500 ms idle the gate has reopened,
        // and a later share click goes through.
        activity.findViewById(R.id.home_teris_mode).performClick();
        activity.findViewById(R.id.home_share).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(DropActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());

        click(R.id.home_share);
        assertEquals(Intent.ACTION_SEND, nextStarted().getAction());
    }
}
