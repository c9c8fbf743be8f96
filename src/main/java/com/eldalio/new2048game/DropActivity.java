/*
 * Runs a falling-block merge game on a 6-column, 8-row board, where each block is an
 * AutoZoomTextView child of frameLayout and its cell is kept in its tag as a two-digit "row
 * column" string, "chen" for the block still falling and "gone" for one being merged away.
 * MyHandler sends itself message 1 again and again to spawn, step down or land the falling block,
 * and shows the game-over dialog once any cell in row 0 holds a landed block; sideways swipes
 * shift the block and a downward fling drops it. After a landing, the listener classes chain short
 * animations that merge equal neighbours, double the survivor, add it to the score and let blocks
 * above an emptied cell fall one row at a time, marked by the is_droping id while they move. Sizes
 * and the saved board are applied only after the first layout pass fixes cellSize, and the board
 * is written to a file and scores to preferences on every pause.
 */
package com.eldalio.new2048game;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Also acts as the game-over dialog's delegate: handleMessage passes this activity to
 * GameOverDialogue.setDelegate, so the dialog's buttons land in contineClick, homeClick,
 * restartClick and shareClick below.
 */
public class DropActivity extends AppCompatActivity implements Utils.DialogueDelegate {

    private final String TAG = "MergeActivity";

    private GestureDetectorCompat mDetector = null;
    /**
     * Saved board: one map per landed block, with the keys "tag" (the "row column" string) and
     * "text" (the number shown); filled by saveState and read by getState.
     */
    private List<Map<String, String>> viewList = null;
    private List<Integer> numberList = null;
    private File listFile = null;
    /**
     * Size in pixels of one block; every cell step on the board is this size plus 10, so a block
     * in column c sits at translationX c × (cellSize.x + 10). It stays null until the first layout
     * pass.
     */
    private Point cellSize = null;
    /**
     * True while a hard drop animation runs; it stops the tick from stepping the block, blocks
     * sideways swipes and stops a second fling from starting.
     */
    private boolean isDroping = false;
    private TextView scoreText = null;
    /**
     * Board rectangle in screen coordinates, captured once after layout; subtracting its left and
     * top from a block's on-screen centre gives the block's position on the board.
     */
    private Rect frameLayoutRect = null;
    /**
     * Preview of the next number; the tick copies its text into each newly spawned block and then
     * draws a new one.
     */
    private AutoZoomTextView nextView = null;
    /**
     * Count of 10000-point steps already reached, so checkScore can tell when the score crosses
     * the next multiple of 10000.
     */
    private int mode = 0;
    private boolean isPause = false;
    private boolean isAniend = false;//为true时跳过下落动画结束后的检测
    private TextView bestText = null;
    /**
     * Current one-row step animation of the falling block; onScroll checks whether it is running
     * to decide if a sideways move must also clear the cell diagonally below, and onFling ends it
     * before a hard drop.
     */
    private Animator chenAnimator = null;
    private int currunScore = 0;
    private int bestScore = 0;
    private Typeface typeFace = null;
    private FrameLayout frameLayout = null;
    private MyHandler handler = null;
    /**
     * Horizontal scroll distance gathered since the last one-column move; reset on finger up, on
     * cancel and after each step.
     */
    private float distance = 0;
    private Button pause_button = null;
    private SharedPreferences sp = null;
    private int visitCount = 0;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        setContentView(R.layout.activity_drop);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad request is built with no options and loaded once per creation of the screen.
        mAdView.loadAd(adRequest);

        //header加载
        Button btn_help = findViewById(R.id.drop_mode_help);
        Button btn_home = findViewById(R.id.drop_mode_home);
        //页面框架设置
        Button btn_rate = findViewById(R.id.drop_mode_rate);
        FrameLayout frame_parent = findViewById(R.id.drop_mode_frame_parent);
        Button btn_share = findViewById(R.id.drop_mode_share);
        pause_button = findViewById(R.id.drop_mode_pause);
        LinearLayout layout_producter = findViewById(R.id.drop_mode_product);
        typeFace = ResourcesCompat.getFont(DropActivity.this,R.font.gridview);
        handler = new MyHandler(this);
         // Activity-private preferences hold the best score ("drop_best"), the last score
         // ("drop_score") and the visit counter ("PROMT1").
         sp = getPreferences(MODE_PRIVATE);

        //产生的数字
        numberList = new ArrayList<>();
        // Values a new block can carry; productCellnumber picks one of these six at random for the
        // preview.
        numberList.add(2);
        numberList.add(4);
        numberList.add(8);
        numberList.add(16);
        numberList.add(32);
        numberList.add(64);

        //页面坐标获取
        frameLayout = findViewById(R.id.drop_mode_frame);
        scoreText = findViewById(R.id.drop_mode_score);
        bestText = findViewById(R.id.drop_mode_best);
        // The board file lives in the app's private files directory; the result is cast to the
        // same list type that onPause hands to Utils.writeToFile, and getState only runs when it
        // is non-null.
        listFile = new File(getFilesDir(), "drop");
        viewList = (List<Map<String, String>>) Utils.getObjectFromFile(listFile);

        //获取方块大小
        final View view = findViewById(R.id.drop_mode_lastcell);
        //获取布局大小，注册OnGlobalLayoutListener监听器，布局生成后进行调用
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Runs after the board has real dimensions, because the block size, the preview cell
            // and the restored blocks all depend on the board's measured width and height; the
            // listener removes itself so this happens once.
            @Override
            public void onGlobalLayout() {
                //不再调用这个回调方法
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //获取高和宽
                int width = frameLayout.getWidth();
                // The board is divided into 6 columns and 8 rows with 10 px per cell kept for
                // gaps: a 660 × 880 board gives 660/6 − 10 = 100 by 880/8 − 10 = 100.
                int height = frameLayout.getHeight();
                //填满
              cellSize = new Point((width / 6) - 10, (height / 8) - 10);
                // Pixels left over after 8 rows of cellSize.y + 10; for a height of 890 the cell
                // height is 101, the step 111, and 890 % 111 = 2, so 2 px are added to the
                // parent's bottom margin.
                int conv = height % (cellSize.y+10);//余数
                Log.e(TAG, "点是:" + cellSize.toString() + "余数是" + conv);
                if(conv!=0){
                    LinearLayout.LayoutParams params1=(LinearLayout.LayoutParams)frame_parent.getLayoutParams();
                    params1.setMargins(params1.leftMargin,params1.topMargin,params1.rightMargin,params1.bottomMargin+conv);
                    frame_parent.setLayoutParams(params1);
                }

                // The preview is built here rather than in the layout file so it can take the same
                // size as a board cell.
                nextView = new AutoZoomTextView(DropActivity.this);
                nextView.setGravity(Gravity.CENTER);
                nextView.setTypeface(typeFace);
                nextView.setTextSize(20);
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(cellSize.x,cellSize.y);
                layout_producter.addView(nextView,layoutParams);
                // Must be read after layout; before that the board has no position on screen and
                // every grid lookup in onScroll and onFling would be off.
                frameLayoutRect = new Rect();
                frameLayout.getGlobalVisibleRect(frameLayoutRect);
                // The first preview must exist before the first tick, because a spawn copies its
                // text; the saved board is restored only now that cellSize is known.
                productCellnumber();
                if (viewList != null) getState();
            }
        });
        //历史最高分
        bestScore=sp.getInt("drop_best",0);
        // Best score survives between sessions in preferences; checkScore raises it in memory and
        // onPause writes it back only when it grew.
        bestText.setText("Best\n" + bestScore);




        //拖动监听
        mDetector=new GestureDetectorCompat(DropActivity.this,gestureListener);
        // Only the board listens for touches; the gesture listener turns horizontal scrolls into
        // column moves and downward flings into hard drops.
        frameLayout.setOnTouchListener(touchListener);
        pause_button.setOnClickListener(listener);
        btn_share.setOnClickListener(listener);
        btn_rate.setOnClickListener(listener);
        btn_home.setOnClickListener(listener);
        btn_help.setOnClickListener(listener);

        // On the first visit the counter is 0, so the help screen opens with gameMode 2; the
        // counter is then raised and stored so this happens only once.
        visitCount = sp.getInt("PROMT1", 0);
        if (visitCount == 0) {
            Intent intent = new Intent(DropActivity.this, HelpActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("gameMode", 2);
            startActivity(intent);
        }
        visitCount+=1;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("PROMT1", visitCount);
        // commit writes the counter synchronously, unlike the apply calls used for scores.
        editor.commit();

    }//create方法结束

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts the game tick after 300 ms, since onPause removed every pending
        // message.
        handler.sendEmptyMessageDelayed(1, 300);
    }

    //重写back键的方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen, and onPause then saves the board and score.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    //从文件获取状态
    private void getState() {
        // Rebuilds the landed blocks from viewList; the falling block is never saved, so the tick
        // spawns a new one after a restore.
        if (viewList == null) return;
        for (Map<String, String> viewinfo : viewList) {
            String tag = viewinfo.get("tag");
            String text = viewinfo.get("text");
            // The first character of the tag is the row and the rest the column, so "73" restores
            // a block in row 7, column 3; numx therefore holds the row and numy the column.
            int numx = Integer.valueOf(tag.substring(0, 1));
            int numy = Integer.valueOf(tag.substring(1));
            final AutoZoomTextView view = new AutoZoomTextView(this);
            view.setGravity(Gravity.CENTER);
            view.setText(text);
            view.setTextSize(20);
            view.setTypeface(typeFace);
            Utils.setBackGroundwithNumber(view);
            view.setTag(tag);
            // not_droping marks the block as resting, which BeginDrop and checkLeftRight require
            // before they move or merge it.
            view.setId(R.id.not_droping);
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(cellSize.x, cellSize.y+4);
            // Left 5 and top 3 put every block in the top-left cell; it reaches its cell only by
            // translation, so row 7, column 3 with cellSize 100 gives translationX 330 and
            // translationY 770.
            layout.setMargins(5, 3, 5 + (cellSize.x + 10) * 5, 3 + (cellSize.y + 10) * 7);
            view.setTranslationX((cellSize.x + 10) * numy);
            view.setTranslationY((cellSize.y + 10) * numx);
            frameLayout.addView(view, layout);

        }
        // The score comes from preferences rather than the file; mode is derived from it so
        // checkScore does not count a 10000-point step again, e.g. 23500 gives mode 2.
        currunScore = sp.getInt("drop_score",0);
        mode = currunScore / 10000;

        scoreText.setText("Score\n" + currunScore);
    }

    //存储状态成一个map的列表
    private void saveState() {

        // The same list object is reused and cleared on each save so it always mirrors the board
        // at the moment of pausing.
        if(viewList==null)viewList= new ArrayList<>();
        else if(!viewList.isEmpty())viewList.clear();
        int childCount = frameLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every child of the board is a block view, so each one is cast to AutoZoomTextView.
            AutoZoomTextView view = (AutoZoomTextView) frameLayout.getChildAt(i);
            String tag = (String) view.getTag();

            // The falling block and a block being merged away have no cell tag and are left out of
            // the saved board.
            if ("chen".equals(tag)) continue;
            if ("gone".equals(tag)) continue;
            Map<String, String> viewInfo = new HashMap<>();
            viewInfo.put("tag", tag);
            viewInfo.put("text", view.getText().toString());
            viewList.add(viewInfo);
        }
        // The score goes into preferences here, while the caller writes viewList to the file.
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("drop_score",currunScore);
        editor.apply();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing all callbacks stops both the tick and any delayed settling step posted by the
        // listener classes, so nothing moves the board while it is being saved.
        handler.removeCallbacksAndMessages(null);
        if (listFile != null) {
            saveState();
            Utils.writeToFile(listFile, viewList);
        }
        // Best score is written only when the in-memory value beats the stored one.
        int bestScore_last = sp.getInt("drop_best",0);
        if (bestScore > bestScore_last) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("drop_best", bestScore);
            editor.apply();
        }

    }

    //产生下一轮的数字 刷新界面
    private void productCellnumber() {
        // Draws a number for the preview and refreshes its background colour to match.
        Random random = new Random();
        int number = random.nextInt(numberList.size());
        String num = String.valueOf(numberList.get(number));
        // Draws again while the drawn value matches the text the preview already shows; on the
        // first call the preview is empty, so the first draw is taken at once.
        while (num.equals(nextView.getText())) {
            number = random.nextInt(numberList.size());
            num = String.valueOf(numberList.get(number));
        }
        nextView.setText(num);
        Utils.setBackGroundwithNumber(nextView);
    }

    private void checkScore() {
        // Called after each merge; the best score follows the current one as soon as it is passed.
        scoreText.setText("Score\n" + currunScore);
        if (currunScore > bestScore) {
            bestScore = currunScore;
            bestText.setText("Best\n" + bestScore);
        }
        // mode rises by one each time the score crosses a multiple of 10000: going from 19990 to
        // 20030 makes new_mode 2 while mode is 1, so mode becomes 2 and a garbage collection is
        // requested.
        int new_mode = currunScore / 10000;
        if (new_mode > mode) {
            mode += 1;
            System.gc();
            Log.e(TAG, "内存回收被调用");
        }

    }
    //点击事件
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every header button first plays the shared click animation; the action runs in
            // clickAnimation.onClick, which Utils is handed here.
            Utils.animateClickView(v,clickAnimation);
        }
    };
    Utils.ClickAnimation clickAnimation=new Utils.ClickAnimation() {
        @Override
        public void onClick(View v) {
            // Chooses the action by the id of the button that was tapped.
            switch (v.getId()) {
                case R.id.drop_mode_help: {
                    // Same help screen as on the first visit, opened with gameMode 2.
                    Intent intent = new Intent(DropActivity.this, HelpActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("gameMode", 2);
                    startActivity(intent);
                    break;
                }
                case R.id.drop_mode_rate:
                    Utils.rate(DropActivity.this);
                    break;
                case R.id.drop_mode_pause:
                    // Pausing cancels the tick, not the steps of blocks still settling; resuming
                    // sends a new tick 150 ms later.
                    if (isPause) {
                        isPause = false;
                        pause_button.setBackgroundResource(R.drawable.pause);
                        handler.sendEmptyMessageDelayed(1, 150);
                    } else {
                        handler.removeMessages(1);
                        isPause = true;
                        pause_button.setBackgroundResource(R.drawable.play);
                    }
                    break;
                case R.id.drop_mode_share:
                    Utils.share(DropActivity.this);
                    break;
                case R.id.drop_mode_home:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    //Drop界面的触摸监听
    private View.OnTouchListener touchListener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true keeps the board as the owner of the whole gesture, so the detector
            // sees every move until the finger lifts.
            mDetector.onTouchEvent(event);
            // The accumulated distance must not carry over into the next swipe.
            if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL)distance=0;
            return true;
        }
    };
    private GestureDetector.SimpleOnGestureListener gestureListener=new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // While paused, swipes are taken but have no effect.
            if(isPause)return true;
            // Each scroll event adds 1.2 times its horizontal distance; with cellSize.x 100, three
            // events of 30 px add 36 each, reach 108 and move the block one column.
            distance+=Math.abs(distanceX*1.2);
            if(Math.abs(distance)>cellSize.x&&!isDroping){
                AutoZoomTextView view=frameLayout.findViewWithTag("chen");
                if(view!=null){//获取中心点横坐标
                    Rect dropRect=new Rect();
                    view.getGlobalVisibleRect(dropRect);
                    // Board position of the block's centre; with a 110 px cell step, a block in
                    // column 3 has its centre at about 385, and 385 / 110 gives column 3.
                    int x=dropRect.centerX()-frameLayoutRect.left;
                    int y=dropRect.centerY()-frameLayoutRect.top;
                    //算出九宫格坐标
                    int target_x=x/(cellSize.x+10);
                    int target_y=y/(cellSize.y+10);
                    // distanceX is the previous position minus the current one, so a positive
                    // value means the finger went left and the block moves one column left.
                    if(distanceX>0){
                       if(target_x>0){
                           if(frameLayout.findViewWithTag(String.valueOf(target_y)+String.valueOf(target_x -1))==null){
                               // While the one-row step is running the block is between two rows,
                               // so it also needs the cell diagonally below in the target column
                               // to be free, except on the bottom row.
                               if(chenAnimator!=null&&chenAnimator.isRunning()){
                                   if(target_y<7){//左下方被挡住时不移动
                                       if(frameLayout.findViewWithTag(String.valueOf(target_y+1)+String.valueOf(target_x -1))==null){
                                           if("chen".equals(view.getTag())) {

                                               view.setTranslationX(view.getTranslationX() - (cellSize.x + 10));

                                           }
                                       }
                                   }else {
                                      if("chen".equals(view.getTag()))view.setTranslationX(view.getTranslationX() - (cellSize.x + 10));
                                   }

                               }else {
                                   if("chen".equals(view.getTag()))view.setTranslationX(view.getTranslationX() - (cellSize.x + 10));
                               }


                           }
                       }
                    }else {
                        // Moving right is allowed only up to column 5, the last column.
                        if(target_x<5){
                            if(frameLayout.findViewWithTag(String.valueOf(target_y)+String.valueOf(target_x +1))==null){
                                if(chenAnimator!=null&&chenAnimator.isRunning()){
                                    if(target_y<7){//右下方被挡住时不移动
                                        if(frameLayout.findViewWithTag(String.valueOf(target_y+1)+String.valueOf(target_x +1))==null){
                                            if("chen".equals(view.getTag()))view.setTranslationX(view.getTranslationX() + (cellSize.x + 10));

                                        }
                                    }else {
                                        if("chen".equals(view.getTag()))view.setTranslationX(view.getTranslationX() + (cellSize.x + 10));
                                    }

                                }else {
                                    if("chen".equals(view.getTag()))view.setTranslationX(view.getTranslationX() + (cellSize.x + 10));
                                }

                               }
                            }
                        }

                    }

                // The accumulator is cleared whether or not the block could move, so a blocked
                // swipe still has to travel a full cell before the next try.
                distance=0;
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (isPause) return true;
            // A fling counts as a hard drop only when it goes down more than 160 px and at least
            // 40 px more than sideways.
            float dy = e2.getY() - e1.getY();
            if (dy > (Math.abs(e2.getX() - e1.getX()) + 40) && dy > 160 && !isDroping) {
                // Set before anything else so the tick and further flings leave the block alone
                // during the drop.
                isDroping = true;
                final AutoZoomTextView view = frameLayout.findViewWithTag("chen");
                if(view==null){
                    isDroping=false;
                    return true;
                }
                // Ending the step animation jumps the block to the end of its current step;
                // isAniend makes SubViewAnimatListenner skip its landing check for that step.
                if (chenAnimator != null && chenAnimator.isRunning()) {
                    isAniend = true;
                    chenAnimator.end();
                }

                float float_translationY = view.getTranslationY();
                // Rounds the block down to the next row boundary: with a 110 px step and
                // translationY 250 the remainder is 30, so the block moves to 250 + 110 − 30 =
                // 330, which is row 3.
                float conv = float_translationY % (cellSize.y + 10);//判断余数
                //等于0说明正好对齐格子
                if (conv != 0) {//不等于0就把余数补齐
                    view.setTranslationY(float_translationY + (cellSize.y + 10) - conv);
                }
                Rect dropRect = new Rect();
                view.getGlobalVisibleRect(dropRect);
                //获取中心点横坐标
                int x = dropRect.centerX() - frameLayoutRect.left;
                int y = dropRect.centerY() - frameLayoutRect.top;
                //算出九宫格坐标
                int target_x = x / (cellSize.x + 10);
                int target_y = y / (cellSize.y + 10);
                // Scans down the column for the first occupied cell and animates to the row above
                // it, or to row 7 if the column is empty below; when the block is on row 7 or the
                // cell just below is occupied there is nothing to drop and isDroping is cleared.
                if (target_y >= 7) isDroping = false;
                for (int m = target_y + 1; m < 8; m++) {
                    String tag = String.valueOf(m) + String.valueOf(target_x);
                    View taget_view = frameLayout.findViewWithTag(tag);
                    if (taget_view != null) {
                        if ((m - 1 - target_y) >= 1) {
                            // The block stops one cell step above the first occupied cell found in
                            // its column.
                            final Animator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY(), taget_view.getTranslationY() - (cellSize.y + 10));
                            animator.setDuration(150);
                            animator.addListener(dragListenner);
                            animator.start();

                        } else {
                            isDroping = false;

                        }
                        break;
                    } else if (m == 7) {
                        if ((7 - target_y) >= 1) {
                            // With nothing below, the block goes straight to row 7, at
                            // translationY 7 × (cellSize.y + 10).
                            final Animator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY(), 7 * (cellSize.y + 10));
                            animator.setDuration(150);
                            animator.addListener(dragListenner);
                            animator.start();

                        } else isDroping = false;

                    }
                }

            }
            return true;
        }
    };
//拖动监听结束
 Animator.AnimatorListener dragListenner=new Animator.AnimatorListener() {
     @Override
     public void onAnimationStart(Animator animation) {

     }

     @Override
     public void onAnimationEnd(Animator animation) {
         // Hard drop done: pending ticks are dropped and one is sent at once, so the landing is
         // handled without waiting up to 650 ms. Only the ticks go: blocks still settling after
         // a merge keep their delayed steps. A screen left meanwhile gets its tick from onResume.
         isDroping = false;
         handler.removeMessages(1);
         if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) handler.sendEmptyMessage(1);
     }

     @Override
     public void onAnimationCancel(Animator animation) {

     }

     @Override
     public void onAnimationRepeat(Animator animation) {

     }
 };
    //handler类
    public  static class MyHandler extends Handler {

        /**
         * Holds the activity weakly so that pending messages and posted runnables do not keep a
         * closed screen alive.
         */
        private WeakReference<DropActivity>mWeakReference=null;
        MyHandler(DropActivity dropActivity){
            this.mWeakReference=new WeakReference<DropActivity>(dropActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            final DropActivity activity=mWeakReference.get();
            // Message 1 is the game tick: it spawns, steps or lands the falling block and then
            // sends itself again after 650 ms, unless the game ended.
            switch (msg.what) {
                case 1: {
                    // While paused the tick stops here without being sent again; unpausing sends a
                    // new one.
                    if (activity.isPause) return;
                    // Landed blocks in row 0 carry tags "00" to "05"; the falling block is tagged
                    // "chen", so a fresh spawn in row 0 does not count as game over.
                    if (activity.frameLayout.findViewWithTag("03") == null &&
                            activity.frameLayout.findViewWithTag("00") == null &&
                            activity.frameLayout.findViewWithTag("01") == null &&
                            activity.frameLayout.findViewWithTag("02") == null &&
                            activity.frameLayout.findViewWithTag("04") == null &&
                            activity.frameLayout.findViewWithTag("05") == null) {
                        final AutoZoomTextView view = activity.frameLayout.findViewWithTag("chen");
                        if (view == null) {
                            // No falling block is left, so a new one is made from the preview's
                            // number, tagged "chen" and marked resting.
                            final AutoZoomTextView view_new = new AutoZoomTextView(activity);
                            view_new.setGravity(Gravity.CENTER);
                            view_new.setText(activity.nextView.getText());
                            view_new.setTypeface(activity.typeFace);
                            view_new.setTextSize(20);
                            view_new.setTag("chen");
                            view_new.setId(R.id.not_droping);
                            Utils.setBackGroundwithNumber(view_new);
                            //"setMargins (int left, int top, int right, int bottom)
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(activity.cellSize.x, activity.cellSize.y+4);
                            //让这个view到合适的位置去
                            lp.setMargins(5, 3, 5 + (activity.cellSize.x + 10) * 5, 3 + (activity.cellSize.y + 10) * 7);

                            // New blocks start in column 3 and row 0, as translationY is left at
                            // 0.
                            view_new.setTranslationX((activity.cellSize.x + 10) * 3);
                            activity.frameLayout.addView(view_new, lp);
                            // The preview moves on to the next number as soon as its value has
                            // been used.
                            activity.productCellnumber();
                        } else {
                            String text = view.getText().toString();
                            float float_translationY = view.getTranslationY();
                            // Math.ceil lifts a position just under a row boundary before the
                            // division: 329.6 becomes 330, and 330 / 110 gives row 3.
                            int y = (int) (Math.ceil(float_translationY) / (activity.cellSize.y + 10));
                            int x = (int) (Math.ceil(view.getTranslationX()) / (activity.cellSize.x + 10));
                            //如果在底部
                            if (y == 7) {
                                if (MainActivity.music_on) {
                                    MainActivity.mSoundPool.play(MainActivity.musicId.get("move"),1, 1, 0, 0, 1);
                                }
                                // Retagging with the cell removes the "chen" tag, so the next tick
                                // spawns a new block, and the landed block may now merge sideways.
                                String tag = String.valueOf(y) + String.valueOf(x);
                                view.setTag(tag);
                                checkLeftRight(view, y, x);

                            } else {
                                //触碰判断
                                String target_tag = String.valueOf(y + 1) + String.valueOf(x);
                                // The cell directly below the falling block decides whether it
                                // merges, lands or keeps falling.
                                AutoZoomTextView view_target = activity.frameLayout.findViewWithTag(target_tag);
                                //底下有
                                if (view_target != null) {
                                    // Equal numbers: the falling block slides down into the one
                                    // below and addViewAnimatListenner doubles that block and
                                    // removes this one.
                                    if (text.equals(view_target.getText().toString())) {
                                        final Animator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, float_translationY, float_translationY + (activity.cellSize.y + 10));
                                        animator.addListener(new addViewAnimatListenner(view, view_target));
                                        animator.setDuration(200);
                                        animator.start();
                                    }
                                     else{
                                         // Different numbers: the block lands in its current cell
                                         // and checks its left and right neighbours for a merge.
                                         String tag = String.valueOf(y) + String.valueOf(x);
                                         view.setTag(tag);
                                         if (MainActivity.music_on) {
                                             MainActivity.mSoundPool.play(MainActivity.musicId.get("move"),
                                                     1, 1, 0, 0, 1);
                                         }
                                         checkLeftRight(view, y, x);
                                    }
                                } else {
                                    //不在快速下落时继续下落一格
                                    if (!activity.isDroping) {
                                        // Below is empty, so the block steps one row in 230 ms;
                                        // during a hard drop the tick leaves the block to the drop
                                        // animation instead.
                                        activity.chenAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, float_translationY, float_translationY + activity.cellSize.y + 10);
                                        activity.chenAnimator.addListener(new SubViewAnimatListenner(view));
                                        // Clearing isAniend lets this step's end run the landing
                                        // check again after an earlier hard drop.
                                        activity.isAniend = false;
                                        activity.chenAnimator.setDuration(230);
                                        activity.chenAnimator.start();
                                    }
                                }
                            }
                        }
                    } else {
                        //顶行有方块，游戏结束
                        removeCallbacksAndMessages(null);
                        if (MainActivity.music_on) {
                            MainActivity.mSoundPool.play(MainActivity.musicId.get("gameover"), 1, 1, 0, 0, 1);
                        }
                        // The dialog cannot be dismissed by tapping outside, so the game continues
                        // only through one of the delegate callbacks on this activity.
                        Utils.GameOverDialogue gameOver = new Utils.GameOverDialogue();
                        gameOver.setDelegate(activity.currunScore, activity.bestScore, activity);
                        gameOver.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Dialog);
                        gameOver.setCancelable(false);
                        gameOver.show(activity.getSupportFragmentManager(), "lose_dialogue");
                        showAD();
                        return;
                    }
                    //下一个是dorp活动用的消息
                    sendEmptyMessageDelayed(1, 650);

                    break;
                }
                default:
                    super.handleMessage(msg);
                    break;

            }

        }

        //检测左右边合并
        private void checkLeftRight(AutoZoomTextView view, int y, int x) {
            // Looks for one move for a block that has just come to rest, in this order: fall into
            // an empty cell below, merge with an equal block below, take in an equal block from
            // the left, then from the right; only the first that applies happens, and a block
            // still falling is skipped.
            if (view.getId() == R.id.is_droping) return;
                String text = view.getText().toString();
                DropActivity activity=mWeakReference.get();
                // Blocks on row 7 have no cell below, so they go straight to the side checks.
                if (y < 7) {
                    String under_tag = String.valueOf(y + 1) + String.valueOf(x);
                    AutoZoomTextView under_view = activity.frameLayout.findViewWithTag(under_tag);
                    if (under_view == null) {
                        // BeginDrop takes over from here and keeps moving the block down one row
                        // at a time.
                        final Animator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY(), view.getTranslationY() + activity.cellSize.y + 10);
                        animator.addListener(new BeginDrop(view));
                        animator.setDuration(200);
                        animator.start();
                        return;
                    } else if (text.equals(under_view.getText().toString())) {
                        final Animator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY(), view.getTranslationY() + (activity.cellSize.y + 10));
                        animator.addListener(new addViewAnimatListenner(view, under_view));
                        animator.setDuration(200);
                        animator.start();
                        return;
                    }
                }
                // Column 0 has no left neighbour; a matching left block slides right into this
                // one, so this block keeps its cell and the left cell empties.
                if (x > 0) {
                    String left_tag = String.valueOf(y) + String.valueOf(x - 1);
                    AutoZoomTextView left_view = activity.frameLayout.findViewWithTag(left_tag);
                    if (left_view != null) {
                        if (text.equals(left_view.getText().toString())) {
                            if (left_view.getId() != R.id.is_droping) {
                                final Animator animator = ObjectAnimator.ofFloat(left_view, View.TRANSLATION_X, left_view.getTranslationX(), left_view.getTranslationX() + activity.cellSize.x + 10);
                                animator.addListener(new addViewAnimatListenner(left_view, view));
                                animator.setDuration(200);
                                animator.start();
                                return;
                            }
                        }

                    }
                }
                // Column 5 has no right neighbour; a matching right block slides left into this
                // one.
                if (x < 5) {
                    String right_tag = String.valueOf(y) + String.valueOf(x + 1);
                    AutoZoomTextView right_view = activity.frameLayout.findViewWithTag(right_tag);
                    if (right_view != null) {
                        if (text.equals(right_view.getText().toString())) {
                            if (right_view.getId() != R.id.is_droping) {
                                final Animator animator = ObjectAnimator.ofFloat(right_view, View.TRANSLATION_X, right_view.getTranslationX(), right_view.getTranslationX() - (activity.cellSize.x + 10));
                                animator.addListener(new addViewAnimatListenner(right_view, view));
                                animator.setDuration(200);
                                animator.start();
                            }
                        }
                    }
                }


            }

        /**
         * Listener for a merge animation that moves fromView onto toView: when it starts, toView's
         * number is doubled and counted, and when it ends, fromView is removed and the blocks
         * around both cells are checked again.
         */
        public  class addViewAnimatListenner implements Animator.AnimatorListener {
            private AutoZoomTextView fromView=null;
            private AutoZoomTextView toView=null;
            private String fromTag;
            private String number;
            private boolean isCancel=false;
            addViewAnimatListenner(AutoZoomTextView from ,AutoZoomTextView to){

                this.fromView=from;
                this.toView=to;
            }
            @Override
            public void onAnimationStart(Animator animation) {
                String target_tag=(String) toView.getTag();
                // Merges only into a landed block that is not falling: a two-character tag rules
                // out "chen" and "gone", so a target that was merged away or is still falling
                // makes this merge cancel itself.
                if(target_tag.length()==2&&toView.getId()!=R.id.is_droping){
                    // The old cell is kept so that the block above it can fall after the merge;
                    // tagging the mover "gone" hides it from grid lookups and from saveState at
                    // once.
                    fromTag= (String) fromView.getTag();
                    fromView.setTag("gone");
                    //合并数字
                    int int_number= Integer.parseInt(toView.getText().toString())*2;
                    number=String.valueOf(int_number);
                    toView.setText(number);
                    DropActivity activity=mWeakReference.get();
                    Utils.setBackGroundwithNumber(toView);
                    activity.currunScore+=int_number;
                    activity.checkScore();
                    if (MainActivity.music_on){
                        MainActivity.mSoundPool.play(MainActivity.musicId.get("merge"),1,1,0,0,1);
                    }
                }else {
                    // isCancel makes onAnimationEnd return at once, so nothing is removed or
                    // checked for a merge that never took place.
                    animation.cancel();
                    isCancel=true;
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(isCancel)return;
                DropActivity activity=mWeakReference.get();
                // The merged-away block leaves the board only now, after its slide has finished.
                activity.frameLayout.removeView(fromView);
                fromView=null;
                //检查fromtag然后把合并后的view如果父级有就进行动画
                if(fromTag.length()==2){
                    //找出父级看看能不能下落
                    int y= Integer.parseInt(fromTag.substring(0,1));
                    int x=Integer.parseInt(fromTag.substring(1));
                    // If the moving block came from a grid cell (not the falling "chen" block) and
                    // was not in row 0, the block above that cell may now fall into it.
                    if(y>0){
                        final String father_tag=String.valueOf(y-1)+String.valueOf(x);
                        AutoZoomTextView father_view=activity.frameLayout.findViewWithTag(father_tag);
                        if(father_view!=null&&father_view.getId()!=R.id.is_droping){
                            final Animator animator = ObjectAnimator.ofFloat(father_view, View.TRANSLATION_Y, father_view.getTranslationY(), father_view.getTranslationY()+activity.cellSize.y+10);
                            animator.addListener(new BeginDrop(father_view));
                            animator.setDuration(200);
                            animator.start();
                        }else {
                            // When the cell above is empty or its block is still falling, it is
                            // looked up once more after 200 ms, which gives a block still arriving
                            // there time to settle.
                            MyHandler.this.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final AutoZoomTextView father_view=activity.frameLayout.findViewWithTag(father_tag);
                                    if(father_view!=null&&father_view.getId()!=R.id.is_droping){
                                        final Animator animator = ObjectAnimator.ofFloat(father_view, View.TRANSLATION_Y, father_view.getTranslationY(), father_view.getTranslationY()+activity.cellSize.y+10);
                                        animator.addListener(new BeginDrop(father_view));
                                        animator.setDuration(200);
                                        animator.start();
                                    }
                                }
                            },200);
                        }
                    }
                }
                //看看目前view能不能下落或者合并
                String targetTag=(String)toView.getTag();
                // After a merge the doubled block may merge again; e.g. a 4 landing on a 4 in row
                // 6 makes 8, and an 8 in row 7 then takes that 8 to make 16.
                if(targetTag.length()==2){
                    int y= Integer.parseInt(targetTag.substring(0,1));
                    int x= Integer.parseInt(targetTag.substring(1));
                    if(y>0){
                        //向上查找
                        String tag_update=String.valueOf(y-1)+String.valueOf(x);
                        AutoZoomTextView target_top_view=activity.frameLayout.findViewWithTag(tag_update);
                        // An equal block directly above is pulled down into the doubled block, and
                        // no further checks run.
                        if(target_top_view!=null&&number.equals(target_top_view.getText().toString())){
                            final Animator animator = ObjectAnimator.ofFloat(target_top_view, View.TRANSLATION_Y, target_top_view.getTranslationY(), target_top_view.getTranslationY() + (activity.cellSize.y + 10));
                            animator.addListener(new addViewAnimatListenner(target_top_view,toView));
                            animator.setDuration(200);
                            animator.start();
                            return;
                        }
                    }
                    // Below decides what follows: an equal block means another merge downwards, a
                    // different one means a side check, and an empty cell means the doubled block
                    // starts to fall.
                    if(y<7){
                        //向下查找
                        String tag_update=String.valueOf(y+1)+String.valueOf(x);
                        AutoZoomTextView target_botton_view=activity.frameLayout.findViewWithTag(tag_update);
                        if(target_botton_view!=null){
                            //有可能更新成合并模式
                            if(number.equals(target_botton_view.getText().toString())){
                                final Animator animator = ObjectAnimator.ofFloat(toView, View.TRANSLATION_Y, toView.getTranslationY(), toView.getTranslationY() + (activity.cellSize.y + 10));
                                animator.addListener(new addViewAnimatListenner(toView,target_botton_view));
                                animator.setDuration(200);
                                animator.start();
                            }else {//其他情况让它们进行左右合并检查
                                checkLeftRight(toView,y,x);
                            }

                        }else {//直接加入下落模式
                            final Animator animator = ObjectAnimator.ofFloat(toView, View.TRANSLATION_Y, toView.getTranslationY(), toView.getTranslationY() + activity.cellSize.y + 10);
                            animator.addListener(new BeginDrop(toView));
                            animator.setDuration(200);
                            animator.start();

                        }
                    }else {//如果到底了就让 在底部的进行左右合并检查
                        // On row 7 only the side checks remain.
                        checkLeftRight(toView,y,x);
                    }

                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }
         /**
          * Listener for one tick step of the falling block: at the end of the step it decides,
          * like the tick, whether the block lands, merges or keeps falling.
          */
         public  class SubViewAnimatListenner implements Animator.AnimatorListener{
            private AutoZoomTextView fromView=null;
             SubViewAnimatListenner(AutoZoomTextView view){
                 fromView=view;
             }
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                DropActivity activity=mWeakReference.get();
                // When a hard drop ended this step early, the landing is left to the tick that
                // follows the drop.
                if(activity.isAniend)return;
                String text=fromView.getText().toString();
                // Position is worked out from translation with the same rounding up as the tick,
                // so a block stopped at 329.6 counts as row 3.
                int y= (int)(Math.ceil(fromView.getTranslationY())/(activity.cellSize.y+10));
                int x=(int)(Math.ceil(fromView.getTranslationX())/(activity.cellSize.x+10));
                // On the bottom row the block lands: it gets its cell tag, stops being the falling
                // block and checks its sides.
                if(y==7){
                    if (MainActivity.music_on) {
                        MainActivity.mSoundPool.play(MainActivity.musicId.get("move"),
                                1, 1, 0, 0, 1);
                    }
                    String tag=String.valueOf(y)+String.valueOf(x);
                    fromView.setTag(tag);
                    checkLeftRight(fromView,y,x);

                }else {//还没到底时
                    //下坠时检测
                    String target_tag = String.valueOf(y + 1) + String.valueOf(x);
                    AutoZoomTextView target_view = activity.frameLayout.findViewWithTag(target_tag);
                    //底下有
                    if (target_view != null) {
                        // Equal block below: merge into it; if the cell below is empty nothing
                        // happens here, and the next tick takes another step.
                        if (text.equals(target_view.getText().toString())) {
                            final Animator animator = ObjectAnimator.ofFloat(fromView, View.TRANSLATION_Y, fromView.getTranslationY(), fromView.getTranslationY() + (activity.cellSize.y + 10));
                            animator.addListener(new addViewAnimatListenner(fromView, target_view));
                            animator.setDuration(200);
                            animator.start();
                        } else {
                            if (MainActivity.music_on) {
                                MainActivity.mSoundPool.play(MainActivity.musicId.get("move"),
                                        1, 1, 0, 0, 1);
                            }
                            String tag=String.valueOf(y)+String.valueOf(x);
                            fromView.setTag(tag);
                            checkLeftRight(fromView, y, x);
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }


        /**
         * Listener for a landed block that falls one row: at the start it claims the move and
         * makes the block above follow, and at the end it retags the block and after 50 ms tests
         * again for a merge, a side merge or another row to fall.
         */
        public   class BeginDrop implements Animator.AnimatorListener {
            private AutoZoomTextView view=null;
            private String fromTag;
            private String toTag;
            BeginDrop(AutoZoomTextView view){
                this.view=view;
            }
            private boolean isCancel=false;

            @Override
            public void onAnimationStart(Animator animation) {
                DropActivity activity=mWeakReference.get();
               // Cell before the step; toTag first names the cell the block is heading into.
               int y=(int)(Math.ceil( view.getTranslationY())/(activity.cellSize.y+10));
                int x=(int)(Math.ceil(view.getTranslationX())/(activity.cellSize.x+10));
                toTag=String.valueOf(y + 1) + String.valueOf(x);
                View tempView=activity.frameLayout.findViewWithTag(toTag);
                // The step goes ahead only for a resting block above row 7 whose target cell is
                // empty or holds a block that is itself falling away; such a block is marked
                // is_droping, and any other step cancels itself.
                if(R.id.not_droping==view.getId()&&(tempView==null||(tempView!=null&&tempView.getId()==R.id.is_droping))&&y<7){
                    view.setId(R.id.is_droping);
                    // After 30 ms the block's tag still names the cell it is leaving, so the block
                    // above that cell is set falling too and the column comes down together; its
                    // own BeginDrop decides whether it may move.
                    MyHandler.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fromTag=(String)view.getTag();
                            //让它的父级尝试下落
                            if(fromTag.length()==2) {
                                int y_test = Integer.parseInt(fromTag.substring(0, 1));
                                int x_test = Integer.parseInt(fromTag.substring(1));
                                if (y_test > 0) {
                                    final String father_tag = String.valueOf(y_test - 1) + String.valueOf(x_test);
                                    AutoZoomTextView father_view = activity.frameLayout.findViewWithTag(father_tag);
                                    if (father_view != null) {
                                        final Animator animator = ObjectAnimator.ofFloat(father_view, View.TRANSLATION_Y, father_view.getTranslationY(), father_view.getTranslationY() + activity.cellSize.y + 10);
                                        animator.addListener(new BeginDrop(father_view));
                                        animator.setDuration(200);
                                        animator.start();
                                    }else {
                                        // If nothing is above yet, the same cell is checked once
                                        // more after 200 ms.
                                        MyHandler.this.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                final AutoZoomTextView father_view_new = activity.frameLayout.findViewWithTag(father_tag);
                                                if(activity.frameLayout.findViewWithTag(father_tag)!=null) {
                                                    final Animator animator = ObjectAnimator.ofFloat(father_view_new, View.TRANSLATION_Y, father_view_new.getTranslationY(), father_view_new.getTranslationY() + activity.cellSize.y + 10);
                                                    animator.addListener(new BeginDrop(father_view_new));
                                                    animator.setDuration(200);
                                                    animator.start();
                                                }
                                            }
                                        },200);
                                    }

                                }
                            }
                        }
                    },30);

                }else {
                    // A cancelled step leaves the block where it is; isCancel stops onAnimationEnd
                    // from retagging it.
                    animation.cancel();
                    isCancel=true;
                    Log.e("BeginDrop", "onAnimationStart被取消");
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(isCancel)return;
                Log.e("BeginDrop", "oonAnimationEnd被调用1from=" + view.getTag() + "to" + toTag);
                DropActivity activity=mWeakReference.get();
                // The block rests again and takes the tag of the cell it now fills; the next check
                // waits 50 ms, so a full column falls about one row every 250 ms.
                view.setId(R.id.not_droping);
                int y=(int)(Math.ceil( view.getTranslationY())/(activity.cellSize.y+10));
                int x=(int)(Math.ceil(view.getTranslationX())/(activity.cellSize.x+10));
                toTag=String.valueOf(y)+String.valueOf(x);
                view.setTag(toTag);
                //检测下方合并 或者 下坠
                MyHandler.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String text=view.getText().toString();
                        int y_test=Integer.parseInt(toTag.substring(0,1));
                        int x_test=Integer.parseInt(toTag.substring(1));
                        // Below the new cell: an equal block means a merge, a different one a side
                        // check, and an empty cell another one-row fall.
                        if(y_test<7){
                            String target_tag=String.valueOf(y_test+1)+String.valueOf(x_test);
                            AutoZoomTextView target_view=activity.frameLayout.findViewWithTag(target_tag);
                            if(target_view!=null){
                                    //有可能更新成合并模式
                                    if(text.equals(target_view.getText().toString())){
                                        final Animator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY(), view.getTranslationY() + (activity.cellSize.y + 10));
                                        animator.addListener(new addViewAnimatListenner(view,target_view));
                                        animator.setDuration(200);
                                        animator.start();
                                    }else {
                                        //让其检测左右
                                        checkLeftRight(view,y_test,x_test);
                                    }

                                }else {            //直接加入下落模式
                                    final Animator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getTranslationY(), view.getTranslationY() + activity.cellSize.y + 10);
                                    animator.addListener(new BeginDrop(view));
                                    animator.setDuration(200);
                                    animator.start();

                                }
                        }else {//到底了的情况
                            checkLeftRight(view,y_test,x_test);
                        }
                    }
                },50);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }

        }
    private static void showAD() {
    }



    @Override
    public void contineClick() {

    }

    @Override
    public void homeClick() {
        // The board file is removed and listFile cleared, so the onPause that follows finish saves
        // no board and the next visit starts empty.
        if (listFile.exists()) {
            listFile.delete();
        }
        listFile = null;
        finish();
    }

    @Override
    public void restartClick() {
             // Clears the tick and every pending settling step before the board is emptied, so no
             // delayed runnable works on removed blocks.
             handler.removeCallbacksAndMessages(null);
            frameLayout.removeAllViews();
            currunScore = 0;
            scoreText.setText("Score\n" + currunScore);
            // With no "chen" block left, the tick after 150 ms spawns a fresh falling block from
            // the current preview.
            handler.sendEmptyMessageDelayed(1,150);

    }

    @Override
    public void shareClick() {
        Utils.share(DropActivity.this);
    }
}
