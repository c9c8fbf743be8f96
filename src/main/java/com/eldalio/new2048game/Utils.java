/*
 * Static helpers for a number-tile game: they map a tile's number to its background drawable, open
 * store pages or a share sheet through intents, save and load one serialized object from a file,
 * play a click-scale animation, and host two dialog fragments. The dialogs report button presses
 * through the shared DialogueDelegate interface and dismiss themselves after every press. The file
 * helpers print their IO errors and return false or null rather than throwing, so callers must
 * check those results. Each dialog must get its delegate, and for the game-over dialog its score
 * and best, before it is shown.
 */
package com.eldalio.new2048game;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

/**
 * Holds no state; every member is static or a nested type, so callers use it without an instance.
 */
public class Utils {


    /**
     * Reads the tile's current text as an int, so set the text before calling; text that does not
     * parse throws NumberFormatException before any background changes.
     */
    public static void setBackGroundwithNumber(AutoZoomTextView tile){
        int value = Integer.parseInt(tile.getText().toString());
        switch (value)
        {
            case 2:
                tile.setBackgroundResource(R.drawable.two);
                break;
            case 4:
                tile.setBackgroundResource(R.drawable.four);
                break;
            case 8:
                tile.setBackgroundResource(R.drawable.eight);
                break;
            case 16:
                tile.setBackgroundResource(R.drawable.sixteen);
                break;
            case 32:
                tile.setBackgroundResource(R.drawable.thirty_two);
                break;
            case 64:
                tile.setBackgroundResource(R.drawable.sixty_four);
                break;
            case 128:
                tile.setBackgroundResource(R.drawable.one_two_eight);
                break;
            case 256:
                tile.setBackgroundResource(R.drawable.two_five_six);
                break;
            case 512:
                tile.setBackgroundResource(R.drawable.five_one_two);
                break;
            case 1024:
                tile.setBackgroundResource(R.drawable.one_thousand);
                break;
            case 2048:
                tile.setBackgroundResource(R.drawable.two_thousand);
                break;
            case 4096:
                tile.setBackgroundResource(R.drawable.four_thousand);
                break;
            case 8192:
                tile.setBackgroundResource(R.drawable.eight_thousand);
                break;
            case 16384:
                tile.setBackgroundResource(R.drawable.sixteen_thousand);
                break;
            case 32768:
                tile.setBackgroundResource(R.drawable.thirty_two_thousand);
                break;
            case 65536:
                tile.setBackgroundResource(R.drawable.sixty_five_thousand);
                break;
            // Values outside the powers of two from 2 to 65536, such as 0 or 131072, fall back to
            // the zero drawable.
            default:
                tile.setBackgroundResource(R.drawable.zero);
        }
    }

    /**
     * Picks the merge-highlight background from the tile's text, parsed the same way as in
     * setBackGroundwithNumber.
     */
    public static void mergeBackWhithView(AutoZoomTextView tile){
        int value = Integer.parseInt(tile.getText().toString());
        switch (value)
        {
            case 2:
                tile.setBackgroundResource(R.drawable.merge_two);
                break;
            case 4:
                tile.setBackgroundResource(R.drawable.merge_four);
                break;
            case 8:
                tile.setBackgroundResource(R.drawable.merge_eight);
                break;
            case 16:
                tile.setBackgroundResource(R.drawable.merge_eighteen);
                break;
            case 32:
                tile.setBackgroundResource(R.drawable.merge_thirty_two);
                break;
            case 64:
                tile.setBackgroundResource(R.drawable.merge_sixty_four);
                break;
            // Only 2 through 64 have merge drawables; a merged 128 tile, for example, reaches this
            // default and gets merge_zero.
            default:
                tile.setBackgroundResource(R.drawable.merge_zero);
        }
    }

    public static void moreapp(Activity activity){
        // As in rate(): the store app first, the web page when no app takes the market scheme.
        Uri uri = Uri.parse("market://search?q=pub:Example+Developer");
        Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(intent2);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
        }
    }

    /**
     * Builds the details URI from the running app's package name, so the link follows whatever
     * package the app is installed under.
     */
    public static void rate(Activity activity){
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    /**
     * The shared text is a fixed message with the app name and a store link built from the package
     * name appended; the intent has no explicit target, so the system picks the receiving app.
     */
    public static void share(Activity activity){
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Share a funny number game"+activity.getString(R.string.app_name)+" on Google Play Store, \n You can Download it from Here https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        shareIntent.setType("text/plain");
        activity.startActivity(shareIntent);
    }

    /**
     * Serializes value into file, replacing what was there. IO errors are printed and not
     * rethrown; they make it return false. value and everything it references must be
     * Serializable for the write to succeed.
     */
    public static boolean writeToFile(File file, Object value) {
        // Starts true and only flips to false on a failure in opening, writing or closing the
        // stream.
        boolean ret = true ;
        try {
            // A failure here is only printed; the FileOutputStream below still tries to open the
            // file and reports its own failure.
            if(!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // The false flag truncates the file, so each call replaces the previous object instead
            // of appending a second one.
            fos = new FileOutputStream(file, false);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(value);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ret = false;
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        } finally {
            try {
                // The object stream is closed first so its buffered bytes are flushed into fos
                // before fos itself closes.
                if(oos != null) {
                    oos.close();
                }
                if(fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                ret = false;
            }
        }
        return ret ;
    }

    /**
     * Returns null when the file does not exist or when any open, read or class-lookup error
     * occurs, so callers must treat null as both "nothing saved" and "unreadable".
     */
    public static Serializable getObjectFromFile(File file){
        Serializable serializable = null ;
        if(file.exists()) {
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            // Use ObjectInputStream to read the stored object from the file.
            try {
                fis = new FileInputStream(file);
                ois = new ObjectInputStream(fis);
                serializable = (Serializable) ois.readObject();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (ois != null) {
                        ois.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return serializable ;
    }

    /**
     * Callback run once the scale-up animation in animateClickView finishes.
     */
    public interface ClickAnimation {
        public void onClick(final View v);
    }

    /**
     * Scales the view up to 1.2 times on both axes, then snaps it straight back to 1.0 when the
     * animation ends and only then runs the callback, so the click action follows the visual
     * feedback.
     */
    public static void animateClickView(final View v, final ClickAnimation callback) {
        ViewCompat.animate(v).scaleX(1.2f).scaleY(1.2f).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                v.setScaleX(1.0f);
                v.setScaleY(1.0f);

                // A null callback is allowed and just gives the animation with no action.
                if(callback != null) {
                    callback.onClick(v);
                }
            }

            @Override
            public void onAnimationCancel(View view) {

            }
        });

    }

    /**
     * The win dialog calls contineClick, homeClick and restartClick; the game-over dialog calls
     * homeClick, restartClick and shareClick.
     */
    public interface DialogueDelegate{
        public void contineClick();
        public void restartClick();
        public void homeClick();
        public void shareClick();
    }
    /**
     * The view fields are filled in onCreateView and read in onActivityCreated, which relies on
     * the fragment lifecycle running them in that order.
     */
    public static class WinDialogue extends DialogFragment{
        private TextView scoreText = null ;
        private TextView bestText = null ;
        private Button homeButton = null ;
        private Button reStartButton = null ;
        private Button contineButton = null ;
        private DialogueDelegate delegate = null ;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.winlayout, container, false);
            scoreText = v.findViewById(R.id.windialogue_score);
            bestText = v.findViewById(R.id.windialogue_best);
            homeButton = v.findViewById(R.id.windialogue_home);
            reStartButton = v.findViewById(R.id.windialogue_restart);
            contineButton = v.findViewById(R.id.windialogue_contine);
            // Clears the dialog window's default background so only the inflated layout's own
            // drawing shows; getDialog() must be non-null here, so the fragment has to be shown as
            // a dialog.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return v;
        }

        /**
         * One listener serves all three buttons and tells them apart by view id.
         */
        private OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()){
                    case R.id.windialogue_contine:{
                        if(delegate != null){
                            delegate.contineClick();
                        }
                        break;
                    }
                    case R.id.windialogue_home:{
                        if(delegate != null){
                            delegate.homeClick();
                        }
                        break;
                    }
                    case R.id.windialogue_restart:{
                        if(delegate != null){
                            delegate.restartClick();
                        }
                        break;
                    }
                }
                // Runs for every press, after the delegate call, so the dialog closes even when no
                // delegate was set.
                dismiss();
            }
        };

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Loads the bundled font through ResourcesCompat and applies it to the two labels.
            final Typeface mTypeface = ResourcesCompat.getFont(getActivity(), R.font.gridview);
            scoreText.setTypeface(mTypeface);
            bestText.setTypeface(mTypeface);
            homeButton.setOnClickListener(listener);
            reStartButton.setOnClickListener(listener);
            contineButton.setOnClickListener(listener);
        }

        /**
         * Call before showing the dialog; until then presses only dismiss it.
         */
        public void setDelegate(DialogueDelegate value){
            delegate = value ;
        }
    }

    public static class GameOverDialogue extends DialogFragment {
        private TextView scoreText = null ;
        private TextView bestText = null ;
        private Button homeButton = null ;
        private Button reStartButton = null ;
        private Button shareButton = null ;
        private DialogueDelegate delegate = null ;
        /**
         * Both stay 0 unless setDelegate is called before onActivityCreated writes them into the
         * labels.
         */
        private int best ;
        private int score ;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.gameover, container, false);
            scoreText = v.findViewById(R.id.gameover_score);
            bestText = v.findViewById(R.id.gameover_best);
            homeButton = v.findViewById(R.id.gameover_home);
            reStartButton = v.findViewById(R.id.gameover_restart);
            shareButton = v.findViewById(R.id.gameover_share);
            // Same transparent-window step as in WinDialogue, with the same need to be shown as a
            // dialog.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return v;
        }

        private OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()){
                    case R.id.gameover_home:{
                        if(delegate != null){
                            delegate.homeClick();
                        }
                        break;
                    }
                    case R.id.gameover_restart:{
                        if(delegate != null){
                            delegate.restartClick();
                        }
                        break;
                    }
                    case R.id.gameover_share:{
                        if(delegate != null){
                            delegate.shareClick();
                        }
                        break;
                    }
                }
                // As in the win dialog, the dialog closes after every press whether or not a
                // delegate exists.
                dismiss();
            }
        };

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            final Typeface mTypeface = ResourcesCompat.getFont(getActivity(), R.font.gridview);
            scoreText.setTypeface(mTypeface);
            bestText.setTypeface(mTypeface);
            // Formats without a space, so a score of 1500 shows as Score:1500.
            scoreText.setText("Score:"+score);
            bestText.setText("Best:"+best);
            homeButton.setOnClickListener(listener);
            reStartButton.setOnClickListener(listener);
            shareButton.setOnClickListener(listener);
        }


        /**
         * Stores the values the labels will show; they are only read in onActivityCreated, so
         * calling this after the dialog is on screen changes the delegate but not the displayed
         * text.
         */
        public void setDelegate(int s ,int b,DialogueDelegate value){
            score = s ;
            best = b ;
            delegate = value ;
        }
    }
}
