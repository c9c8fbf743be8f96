/*
 * Runs the game's home screen: it shows a banner ad, loads three sound effects into a shared pool,
 * and opens the chosen game, help, rating, sharing or promotion screen. Every button shares one
 * listener. That listener blocks further taps for 300 ms through Myhandler, then hands the view
 * and clickAnimation to Utils.animateClickView; clickAnimation's onClick picks the action by view
 * id. The classic-mode overlay and the three mode buttons are shown and hidden as a pair in four
 * places: the overlay's open and close buttons, onPause, and Back. All four must stay in step. A
 * stored counter of merge-mode launches makes help appear only on the first launch.
 */
package com.eldalio.new2048game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    private final String TAG="主窗口";
    private LinearLayout home_classic_mode_over=null;
    private Button classic_button=null,merge_button=null,teris_button=null;

    public static  boolean music_on=false;

    /**
     * Cleared by listener on each accepted tap and set back by Myhandler's message 1 after 300 ms;
     * while it is false, taps are ignored.
     */
    private boolean canclick = true;
    private Myhandler myhandler=null;
    /**
     * Static, so it is reachable without an instance; it is created in onCreate and released and
     * nulled in onDestroy, so it is null before the first onCreate and after destroy.
     */
    public static SoundPool mSoundPool;
    /**
     * Maps the keys move, merge and gameover to the sound ids that mSoundPool.load returned; the
     * keys are absent if opening the assets failed.
     */
    public static   Map<String,Integer> musicId=new HashMap<String,Integer>();
    /**
     * Activity-private preferences, assigned at the end of onCreate; taps only arrive after
     * onCreate returns, so click handling always finds it set.
     */
    private SharedPreferences sp=null;
    /**
     * Working copy of the stored PROMT count, reread from preferences on every merge-mode tap
     * rather than trusted between taps.
     */
    private int mergeLaunchCount=0;


    /**
     * Performs the action for a tapped button, chosen by view id; an id with no case does nothing.
     */
    Utils.ClickAnimation clickAnimation=new Utils.ClickAnimation() {
        @Override
        public void onClick(View view) {
            switch (view.getId())
            {
                case R.id.home_share:
                    Utils.share(MainActivity.this);
                    break;
                case R.id.home_rate:
                    Utils.rate(MainActivity.this);
                    break;
                case R.id.home_more:
                    promtapp();
                    break;

                // Opens the classic-mode chooser by showing the overlay and hiding the three mode
                // buttons; the close case, onPause and Back undo exactly these four changes.
                case R.id.home_classic_mode:
                    home_classic_mode_over.setVisibility(View.VISIBLE);
                    classic_button.setVisibility(View.GONE);
                    merge_button.setVisibility(View.GONE);
                    teris_button.setVisibility(View.GONE);
                    break;
                case R.id.home_merge_mode:
                    // PROMT counts merge-mode launches. The first tap reads 0, so the merge screen
                    // and then the help screen with gameMode 1 are started, and help lands on top;
                    // 1 is stored. The next tap reads 1, starts only the merge screen and stores
                    // 2.
                    mergeLaunchCount=sp.getInt("PROMT",0);
                    if(mergeLaunchCount==0){
                        Intent mergeintent=new Intent(MainActivity.this,MergeActivity.class);
                        mergeintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(mergeintent);
                        Intent helpintent=new Intent(MainActivity.this,HelpActivity.class);
                        helpintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        helpintent.putExtra("gameMode", 1);
                        startActivity(helpintent);
                    }else{
                        Intent mergeintent=new Intent(MainActivity.this,MergeActivity.class);
                        mergeintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(mergeintent);
                    }
                    mergeLaunchCount++;
                    SharedPreferences.Editor editor=sp.edit();
                    editor.putInt("PROMT",mergeLaunchCount);
                    // commit writes synchronously, so the raised count is saved before this case
                    // returns.
                    editor.commit();
                    break;
                case R.id.home_teris_mode:
                    Intent dropintent=new Intent(MainActivity.this,DropActivity.class);
                    dropintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(dropintent);
                    break;
                // All three classic variants start the same activity and differ only in the
                // playMode extra they pass: 0, 1 or 2.
                case R.id.home_classic_mode_4X4:
                    Intent classic4X4=new Intent(MainActivity.this,ClassModeActivity.class);
                    classic4X4.putExtra("playMode",0);
                    startActivity(classic4X4);
                    break;
                case R.id.home_classic_mode_4X4_plus:
                    Intent classic5X5num4=new Intent(MainActivity.this,ClassModeActivity.class);
                    classic5X5num4.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    classic5X5num4.putExtra("playMode",1);
                    startActivity(classic5X5num4);
                    break;
                case R.id.home_classic_mode_5X5:
                    Intent classic5X5=new Intent(MainActivity.this,ClassModeActivity.class);
                    classic5X5.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    classic5X5.putExtra("playMode",2);
                    startActivity(classic5X5);
                    break;
                case R.id.home_classic_mode_close:
                    home_classic_mode_over.setVisibility(View.GONE);
                    classic_button.setVisibility(View.VISIBLE);
                    merge_button.setVisibility(View.VISIBLE);
                    teris_button.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features can no longer be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Ad initialization runs with an empty completion callback, so nothing waits on it and the
        // banner request below is not deferred.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // The banner request is built with no extra options.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Created before any button gets its listener, so every accepted tap can post its unblock
        // message.
        myhandler=new Myhandler(this);
        /*背景音乐设置*/
        mSoundPool = new Lollipop().getSoundPool();
        // openFd needs each asset stored uncompressed in the package; if one cannot be opened, an
        // IOException reaches the catch below.
        AssetManager am=getAssets();
        try (AssetFileDescriptor move = am.openFd("move.mp3"); AssetFileDescriptor merge = am.openFd("merge.mp3");
             AssetFileDescriptor gameover = am.openFd("gameover.mp3"))
        {
            // One shared try: if a file fails to open, no key is put into musicId. The pool keeps
            // its own copy of each descriptor, so they are closed once loaded.
            musicId.put("move",mSoundPool.load(move,1));
            musicId.put("merge",mSoundPool.load(merge,1));
            musicId.put("gameover",mSoundPool.load(gameover,1));

        }catch (IOException e)
        {
            // A load failure is only logged, and the screen still opens without those sound ids in
            // musicId.
            e.printStackTrace();
        }
        /*字体设置*/
        font= ResourcesCompat.getFont(MainActivity.this,R.font.gridview);

        // Only the overlay and the three mode buttons are kept as fields, because those four views
        // are toggled again later; the other buttons are needed only for wiring.
        home_classic_mode_over   = findViewById(R.id.home_classic_mode_over);
        classic_button=findViewById(R.id.home_classic_mode);
        merge_button=findViewById(R.id.home_merge_mode);
        teris_button=findViewById(R.id.home_teris_mode);
        Button share_button=findViewById(R.id.home_share);
        Button rate_button=findViewById(R.id.home_rate);
        Button more_button=findViewById(R.id.home_more);
        Button classic_button_4X4=findViewById(R.id.home_classic_mode_4X4);
        Button classic_button_4X4_plus=findViewById(R.id.home_classic_mode_4X4_plus);
        Button classic_button_5X5=findViewById(R.id.home_classic_mode_5X5);
        Button classic_button_close=findViewById(R.id.home_classic_mode_close);


        // Sharing one listener means the 300 ms block covers taps across all buttons, not just
        // repeated taps on one.
        classic_button_4X4.setOnClickListener(listener);
        classic_button_4X4_plus.setOnClickListener(listener);
        classic_button_5X5.setOnClickListener(listener);
        classic_button_close.setOnClickListener(listener);
        classic_button.setOnClickListener(listener);
        merge_button.setOnClickListener(listener);
        teris_button.setOnClickListener(listener);
        share_button.setOnClickListener(listener);
        rate_button.setOnClickListener(listener);
        more_button.setOnClickListener(listener);

        sp=getPreferences(MODE_PRIVATE);
    }


    /**
     * Leaving the screen closes the classic-mode chooser, so coming back shows the three mode
     * buttons again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(home_classic_mode_over.getVisibility()==View.VISIBLE)
        {
            home_classic_mode_over.setVisibility(View.GONE);
            classic_button.setVisibility(View.VISIBLE);
            merge_button.setVisibility(View.VISIBLE);
            teris_button.setVisibility(View.VISIBLE);
        }
            }

    /**
     * A tap is accepted only while canclick is true. The listener clears the flag, queues message
     * 1 to restore it in 300 ms, then starts the click animation. A second tap 100 ms later is
     * dropped; one 350 ms later is accepted.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // guard against multiple clicks
            if (canclick) {
                canclick = false;
                myhandler.sendEmptyMessageDelayed(1, 300);
                Utils.animateClickView(view, clickAnimation);
            }
        }
    };
    /**
     * Holds the activity only weakly, so a queued message does not keep a finished activity in
     * memory.
     */
    public static class Myhandler extends Handler
    {

        private WeakReference<MainActivity> mainActivityWeakReference=null;

        Myhandler(MainActivity father)
        {

            mainActivityWeakReference=new WeakReference<MainActivity>(father);
        }
        @Override
        public void handleMessage(Message msg) {
            MainActivity activity=mainActivityWeakReference.get();
            // Message 1 is the only one posted, by listener; if the activity has already been
            // collected, the flag reset is skipped.
            switch (msg.what) {
                case 1:
                    if (activity != null) {
                        activity.canclick = true;
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
    /**
     * Builds a three-button prompt. AlertDialog closes itself after any of its buttons is pressed,
     * so No needs only an empty handler.
     */
    private void rateprompt()
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("If you like this game, please rate us and share with your friends, thanks your support!");
        builder.setNegativeButton("Share", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Utils.share(MainActivity.this);

            }
        });
        builder.setNeutralButton("Rate us", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Utils.rate(MainActivity.this);
            }
        });
        builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }
    /**
     * Confirms before leaving. Ok dismisses the dialog and finishes this activity, Rate us opens
     * rating, and Cancel just closes the dialog.
     */
    private void ExitDialog(){
        new  AlertDialog.Builder(this).setTitle("Prompt")
                .setIcon(R.drawable.ic_expand)
                .setMessage("Are you sure to exit this game?")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivity.this.finish();


                    }
                })
                 .setNeutralButton("Rate us", new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         Utils.rate(MainActivity.this);

                     }
                 })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                     }
                }).show();

    }
    /**
     * When the classic chooser is open, Back only closes it and returns true, so the exit dialog
     * is not shown for that press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK && home_classic_mode_over.getVisibility()==View.VISIBLE)
        {
            home_classic_mode_over.setVisibility(View.GONE);
            classic_button.setVisibility(View.VISIBLE);
            merge_button.setVisibility(View.VISIBLE);
            teris_button.setVisibility(View.VISIBLE);

            return true;
        }

        // Only Back asks to exit; other keys go on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) ExitDialog();

        // Back is consumed here, so its key-up does not finish the screen behind the dialog.
        return keyCode==KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
    private AdView mAdView;
    /**
     * Loaded in onCreate and applied to the promotion dialog's text and buttons.
     */
    Typeface font;
    /**
     * Walks MoreappData.mores in order and shows a dialog for the first entry whose package is not
     * installed, then stops. If every entry is installed, or the array is empty, nothing appears.
     */
    private void promtapp() {

        for (int i = 0; i < MoreappData.mores.length; i++) {
            mMoreapp = MoreappData.mores[i];
            if (!isAvilible(this, mMoreapp.mUri)) {
                // Cancellation by Back and by outside touch is turned off below, so only the
                // image, OK or NO can close this dialog.
                final Dialog dialog = new Dialog(this, R.style.dialogStyle);
                dialog.setContentView(R.layout.grid);
                Window window = dialog.getWindow();

                WindowManager.LayoutParams wl = window.getAttributes();
                wl.alpha = 1.0f;
                window.setGravity(Gravity.CENTER);
                window.setWindowAnimations(R.style.mystyle);
                window.getDecorView().setBackgroundResource(R.drawable.dialog_bg);
                window.setAttributes(wl);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                TextView txt = dialog.findViewById(R.id.ti);
                ImageView right_img = dialog.findViewById(R.id.imageicon);
                txt.setText(mMoreapp.mDis);
                txt.setTypeface(font);
                right_img.setBackgroundResource(mMoreapp.mImgResId);
                Button okBtn = dialog.findViewById(R.id.OK);
                Button noBtn = dialog.findViewById(R.id.NO);
                okBtn.setTypeface(font);
                noBtn.setTypeface(font);

                dialog.show();
                // The image and OK both open the entry's store page. Their handlers read mMoreapp
                // when tapped; the loop breaks right after setting it, so it still names the entry
                // shown.
                right_img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The market scheme is tried first. If no app handles it,
                        // ActivityNotFoundException is caught and the same listing is opened by
                        // web address.
                        Uri uri = Uri.parse("market://details?id=" + mMoreapp.mUri);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            MainActivity.this.startActivity(it);
                        } catch (ActivityNotFoundException e) {
                            MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + mMoreapp.mUri)));
                        }
                        dialog.dismiss();

                    }
                });
                okBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse("market://details?id=" + mMoreapp.mUri);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            MainActivity.this.startActivity(it);
                        } catch (ActivityNotFoundException e) {
                            MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + mMoreapp.mUri)));
                        }
                        dialog.dismiss();

                    }
                });
                noBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });


                // Breaks after showing the first dialog, so each call shows at most one.
                break;
            }

        }
    }
  //判断某个应用是否安装
    More mMoreapp;
    /**
     * Copies every installed package name into a list and searches it for packageName; if the
     * package list is null, it returns false.
     */
    private boolean isAvilible(Context context, String packageName){
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if(pinfo != null){
            for(int i = 0; i < pinfo.size(); i++){
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE,没有FALSE
        }

    /**
     * Releases the pool's native resources and clears the static field before the base teardown
     * runs.
     */
    @Override
    protected void onDestroy() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        super.onDestroy();
    }
}
