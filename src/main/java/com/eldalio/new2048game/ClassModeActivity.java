/*
 * Runs one 2048-style board in one of three sizes, chosen by the "playMode" intent extra, where
 * each tile is an AutoZoomTextView child of a FrameLayout whose tag is its row digit followed by
 * its column digit. onCreate builds the background grid and waits for the first layout pass to
 * measure a cell. It then redraws the board saved in a per-mode file, or places one first tile
 * when no saved board exists. Each fling goes through the gesture detector to
 * calculationAnimation. That method calls saveState first to keep an undo snapshot, then slides
 * and merges tiles with animations and spawns a new tile, while canMove blocks further swipes
 * until the turn has settled. Score, best score and the win-shown flag live in activity
 * preferences under keys built from playMode, and onPause writes the board back to its file.
 */
package com.eldalio.new2048game;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Both the win dialog and the game-over dialog are handed this activity as their delegate, so
 * their buttons come back through contineClick, homeClick, restartClick and shareClick.
 */
public class ClassModeActivity extends AppCompatActivity implements Utils.DialogueDelegate {
    private final String TAG = "ClassModeActivity";    //日志标签
    /**
     * Taken from the "playMode" extra: 0 gives the 4*4 board, 1 the 4*4+ board whose new tiles can
     * read "0", and 2 the 5*5 board; every size check uses 5 only for mode 2.
     */
    private int playMode = 0;         //游戏模式 （0,1,2）

    private GestureDetectorCompat mDetector = null; //手势监听器
    /**
     * Board snapshot as one map per tile with key "tag" (row digit then column digit) and key
     * "text" (the number shown); saveState fills it, getState redraws from it, and onPause writes
     * it to listFile.
     */
    private List<Map<String, String>> viewList = null; //持久化保存当前状态的view标签与文字
    /**
     * Per-mode save file in the app's files directory; it is set only inside the layout callback
     * and cleared by homeClick, and onPause writes nothing while it is null.
     */
    private File listFile = null; //文件的引用
    /**
     * Measured width and height of one background cell in pixels; tile positions step by cellSize
     * plus 6, which is the two 3-pixel margins between neighbouring cells.
     */
    private Point cellSize = null; //一个cell方块的点

    private TextView scoreText = null; //分数文本
    private TextView bestText = null; //最佳分数文本
    /**
     * calculationAnimation clears this on entry and sets it again only when the new tile has
     * finished growing, when nothing moved, or when a move is still possible on a full board;
     * reset also sets it, but after a game over it stays false.
     */
    private boolean canMove = true; //是否可以滑动

    /**
     * Assigned the first time a merge reaches 2048 and never cleared in this class, so the win
     * dialog shows at most once for each activity instance.
     */
    private Utils.WinDialogue winDialogue = null; //赢的对话框
    /**
     * Grows by the merged value when each merge's shrink animation ends, and saveState stores it
     * under "classic_<mode>_score".
     */
    private int currunScore = 0; //当前分数
    /**
     * Loaded from "classic_<mode>_best"; checkShowWindialogue raises it while playing, but it is
     * written back only in onPause.
     */
    private int bestScore = 0; //最佳分数

    /**
     * Holds only the tile views, drawn over the background grid; tiles are found with
     * findViewWithTag, which returns the first child with a matching tag, so the move code keeps
     * one tile per cell tag.
     */
    private FrameLayout frameLayout = null; //装载小方块的父框架
    private Typeface typeFace = null; //文本字体
    /**
     * Created on the main thread in onCreate and used for the delayed merge step (40 ms) and the
     * delayed spawn step (350 ms).
     */
    private Handler handler = null; //待执行的延时操作
    /**
     * Undo button: saveState enables it, while getState and reset disable it, so only one snapshot
     * can be restored.
     */
    private Button returnButton = null; //返回上一步按钮

    /**
     * Activity-scoped preferences; playMode is part of each key, so each board size keeps its own
     * best score, running score and win-shown flag.
     */
    private SharedPreferences sp = null; //偏好设置，保存最高分和是否已经显示过赢的弹窗
    /**
     * Read from "PROMT3"; a stored 0 marks the first visit, which opens the help screen
     * automatically.
     */
    private int visitCount = 0; //进入本页面的次数

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before setContentView, which is why the title and
        // fullscreen settings come before the layout is set.
        super.onCreate(savedInstanceState);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去除状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_class_mode);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Starts loading a banner into the layout's adView with a default request.
        mAdView.loadAd(adRequest);

        LinearLayout grid = findViewById(R.id.classic_mode_gird);
        frameLayout = findViewById(R.id.classic_mode_frame);
        Button home_button = findViewById(R.id.classic_mode_home);
        TextView textView = findViewById(R.id.classic_mode_text);
        scoreText = findViewById(R.id.classic_mode_score);
        bestText = findViewById(R.id.classic_mode_best);
        Button shareButton = findViewById(R.id.classic_mode_share);
        Button rateButton = findViewById(R.id.classic_mode_rate);
        Button helpButton = findViewById(R.id.classic_mode_help);
        Button restart = findViewById(R.id.classic_mode_restart);
        returnButton = findViewById(R.id.classic_mode_return);
        sp = getPreferences(Context.MODE_PRIVATE);
        typeFace = ResourcesCompat.getFont(this, R.font.gridview);
        // A missing extra gives mode 0, the 4*4 board.
        playMode = getIntent().getIntExtra("playMode", 0);
        handler = new Handler();
        String text = null;
        // Every row and every cell gets the same weight of 10, so the grid is split evenly; the
        // 3-pixel margins leave 6 pixels between cells and 3 at each edge, which matches the
        // offsets used to place tiles.
        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 10);
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 10);
        viewParams.setMargins(3, 3, 3, 3);
        FrameLayout parent = findViewById(R.id.classic_mode_parent);
        // Each case builds num rows of num background cells; the cases differ only in size, label
        // text and save file name.
        switch (playMode) {
            case 0: { //4*4
                text = "4*4";
                for (int i = 0; i < 4; i++) {
                    LinearLayout linearLayout = new LinearLayout(ClassModeActivity.this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    for (int j = 0; j < 4; j++) {
                        View view = new View(ClassModeActivity.this);
                        view.setBackgroundResource(R.drawable.cellback);
                        linearLayout.addView(view, viewParams);
                        // Only the last cell gets a layout listener; because every cell has the
                        // same weight, its measured size stands for all of them.
                        if (i == 3 && j == 3) {
                            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // The listener is removed first so the body runs once; later
                                    // layout passes, including the one caused by caculateSize
                                    // changing margins, do not reload the board.
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    cellSize = new Point(view.getWidth(), view.getHeight());
                                    caculateSize(parent);
                                    listFile = new File(getFilesDir(), "classic_four_four");
                                    // The file holds the list that onPause wrote; a null result
                                    // means there is no saved board, so a single first tile is
                                    // placed instead.
                                    viewList = (List<Map<String, String>>) Utils.getObjectFromFile(listFile);
                                    if (viewList != null) {
                                        getState();
                                    } else {
                                        productFirst();
                                    }
                                }
                            });
                        }
                    }
                    grid.addView(linearLayout, cellParams);
                }
                break;
            }
            case 1: { //4*4+
                text = "4*4+";
                for (int i = 0; i < 4; i++) {
                    LinearLayout linearLayout = new LinearLayout(ClassModeActivity.this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    for (int j = 0; j < 4; j++) {
                        View view = new View(ClassModeActivity.this);
                        view.setBackgroundResource(R.drawable.cellback);
                        linearLayout.addView(view, viewParams);
                        if (i == 3 && j == 3) {
                            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // Same one-shot measurement and load as the 4*4 case, but
                                    // reading the 4*4+ save file.
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    cellSize = new Point(view.getWidth(), view.getHeight());
                                    caculateSize(parent);
                                    listFile = new File(getFilesDir(), "classic_four_four_plus");
                                    viewList = (List<Map<String, String>>) Utils.getObjectFromFile(listFile);
                                    if (viewList != null) {
                                        getState();
                                    } else {
                                        productFirst();
                                    }
                                }
                            });

                        }
                    }
                    grid.addView(linearLayout, cellParams);
                }
                break;
            }
            case 2: { //5*5
                text = "5*5";
                for (int i = 0; i < 5; i++) {
                    LinearLayout linearLayout = new LinearLayout(ClassModeActivity.this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    for (int j = 0; j < 5; j++) {
                        View view = new View(ClassModeActivity.this);
                        view.setBackgroundResource(R.drawable.cellback);
                        linearLayout.addView(view, viewParams);
                        if (i == 4 && j == 4) {
                            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // Same one-shot measurement and load, with the 5*5 save file
                                    // and the fifth row's last cell as the trigger.
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    cellSize = new Point(view.getWidth(), view.getHeight());
                                    caculateSize(parent);
                                    listFile = new File(getFilesDir(), "classic_five_five");
                                    viewList = (List<Map<String, String>>) Utils.getObjectFromFile(listFile);
                                    if (viewList != null) {
                                        getState();
                                    } else {
                                        productFirst();
                                    }
                                }
                            });
                        }
                    }
                    grid.addView(linearLayout, cellParams);
                }
                break;
            }
        }
        textView.setTypeface(typeFace);
        textView.setText(text);
        // Best score for this mode, shown under the "Best" label.
        bestScore = sp.getInt("classic_" + playMode + "_best", 0);
        bestText.setText("Best\n" + bestScore);
        // The detector only receives events that touchListener passes to it from the tile frame,
        // so swipes count only when made over the board.
        mDetector = new GestureDetectorCompat(this, gestureListener);
        frameLayout.setOnTouchListener(touchListener);
        home_button.setOnClickListener(listener);
        shareButton.setOnClickListener(listener);
        rateButton.setOnClickListener(listener);
        helpButton.setOnClickListener(listener);
        restart.setOnClickListener(listener);
        returnButton.setOnClickListener(listener);
        visitCount = sp.getInt("PROMT3", 0);
        // The counter goes up on every visit, so the help screen opens automatically only when the
        // stored count was still 0.
        if (visitCount == 0) {
            Intent intent = new Intent(ClassModeActivity.this, HelpActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("gameMode", 0);
            startActivity(intent);
        }
        visitCount++;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("PROMT3", visitCount);
        // commit writes the counter synchronously before onCreate returns.
        editor.commit();

    }

    /**
     * Places one tile in a random cell of an empty board. Its value is not random: it comes from
     * the product of row and column. In mode 0, row 3 and column 1 give 3 % 2 = 1, so "4". In mode
     * 1, row 1 and column 2 give 2 % 3 = 2, so "4", and a product of 1 gives "0". It needs
     * cellSize, so it must run after the layout callback.
     */
    private void productFirst() {
        int num = 4;
        if (playMode == 2) {
            num = 5;
        }
        Random random = new Random();
        int i = random.nextInt(num);
        int j = random.nextInt(num);
        // Row digit then column digit, e.g. row 2, column 3 gives "23"; getState parses it back
        // the same way.
        String tag = String.valueOf(i) + j;
        AutoZoomTextView mView = new AutoZoomTextView(ClassModeActivity.this);
        mView.setGravity(Gravity.CENTER);
        if (playMode == 1) {
            switch (i * j % 3) {
                case 0:
                    mView.setText("2");
                    break;
                case 1:
                    mView.setText("0");
                    break;
                case 2:
                    mView.setText("4");
                    break;
            }
        } else {
            switch (i * j % 2) {
                case 0:
                    mView.setText("2");
                    break;
                case 1:
                    mView.setText("4");
                    break;
            }
        }
        Utils.setBackGroundwithNumber(mView);
        mView.setTextSize(25f);
        mView.setTypeface(typeFace);
        mView.setTag(tag);
        // not_droping marks a tile that can still be merged into this swipe; the move code
        // switches a tile to is_droping once it has merged.
        mView.setId(R.id.not_droping);
        FrameLayout.LayoutParams mViewParams = new FrameLayout.LayoutParams(cellSize.x, cellSize.y);
        // Tiles keep these margins for their whole life and move only by translation. With
        // cellSize.x 150 on a 4-wide board, column 2 gets a left margin of 156*2+3 = 315 and a
        // right margin of 156*1+3 = 159.
        mViewParams.setMargins((cellSize.x + 6) * j + 3, (cellSize.y + 6) * i + 3, (cellSize.x + 6) * (num - 1 - j) + 3, (cellSize.y + 6) * (num - 1 - i) + 3);
        frameLayout.addView(mView, mViewParams);
        scoreText.setText("Score\n" + currunScore);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the key to super; finishing runs onPause,
        // which saves the board.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles a tap by the button's id once Utils.animateClickView hands it over: home finishes,
     * rate and share call into Utils, help opens HelpActivity, restart builds a fresh board, and
     * return redraws the snapshot.
     */
    Utils.ClickAnimation clickAnimation = new Utils.ClickAnimation() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.classic_mode_home: {
                    finish();
                    break;
                }
                case R.id.classic_mode_rate: {
                    Utils.rate(ClassModeActivity.this);
                    break;
                }
                case R.id.classic_mode_share: {
                    Utils.share(ClassModeActivity.this);
                    break;
                }
                case R.id.classic_mode_help: {
                    Intent intent = new Intent(ClassModeActivity.this, HelpActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("gameMode", 0);
                    startActivity(intent);
                    break;
                }
                case R.id.classic_mode_restart: {
                    reset();
                    break;
                }
                case R.id.classic_mode_return: {
                    // Undo redraws viewList, which saveState filled at the start of the latest
                    // swipe, and restores the score stored at that moment.
                    getState();
                    break;
                }
            }
        }
    };

    /**
     * Every button shares this listener, which passes the tapped view together with clickAnimation
     * to Utils.animateClickView.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Utils.animateClickView(view, clickAnimation);
        }
    };

    // 调整父布局的边距，使方块区域的宽高正好是单元格尺寸的整数倍
    private void caculateSize(FrameLayout parent) {
        // Measured before any margin change takes effect.
        int w = frameLayout.getWidth();
        // 宽高除以单元格尺寸后的余数
        int h = frameLayout.getHeight() % (cellSize.y + 6);
        w = w % (cellSize.x + 6);
        // Example: a frame width of 630 with a cell step of 156 leaves 630 % 156 = 6, so 3 pixels
        // are added to the left margin and 3 to the right; any leftover height goes entirely to
        // the bottom margin.
        if (h != 0 || w != 0) {
            // The cast requires the parent view to sit inside a LinearLayout.
            LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) parent.getLayoutParams();
            parentParams.setMargins(parentParams.leftMargin + w / 2, parentParams.topMargin, parentParams.rightMargin + w - w / 2, parentParams.bottomMargin + h);
            parent.setLayoutParams(parentParams);
        }
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent perEvent, MotionEvent curEvent, float velocityX, float velocityY) {
            Log.e(TAG, "onFling被调用");
            float dx = Math.abs(perEvent.getX() - curEvent.getX());
            float dy = Math.abs(perEvent.getY() - curEvent.getY());
            if (dx > dy) { // 左右
                if (dx > 20) {
                    float xVar = perEvent.getX() - curEvent.getX();
                    if (xVar > 0) { // 向左滑动
                        calculationAnimation(1);
                    } else { // 向右滑动
                        calculationAnimation(2);
                    }
                    return true;
                }
            } else { // 上下
                if (dy > 20) {
                    float yVar = perEvent.getY() - curEvent.getY();
                    if (yVar < 0) { // 向下滑动
                        calculationAnimation(3);
                    } else { // 向上滑动
                        calculationAnimation(0);
                    }
                    return true;
                }

            }
            // A fling too short on its main axis falls through to the default handler.
            return super.onFling(perEvent, curEvent, velocityX, velocityY);
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            mDetector.onTouchEvent(motionEvent);
            // Returning true consumes the down event, so the frame keeps receiving the rest of the
            // gesture, which the detector needs before it can report a fling.
            return true;
        }
    };

    /**
     * All four directions follow one scheme. Tiles are visited starting next to the target edge
     * and moving away from it, so each tile slides after the tiles in front of it already hold
     * their new tags. Each tile scans toward the edge, stepping over empty cells, and stops at the
     * first tile it meets. It merges into that tile only when both show the same text and the tile
     * has not yet merged this swipe.
     */
    private void calculationAnimation(int direction) {
        if (canMove) {
            canMove = false;
            // The snapshot is taken before anything moves, so undo returns to the board as it was
            // before this swipe; it also drops any leftover "chen" views.
            saveState();
            int num = 4;
            if (playMode == 2) {
                num = 5;
            } // 单元格行列数
            int playVoice = 0; //是否发生了合并
            // A merge also counts as a move, because the merging tile takes over the absorbed
            // tile's tag.
            int moveAnimations = 0; //移动的方块的数目
            switch (direction) {
                case 0: { //向上滑动
                    // 由上而下，从第二排开始算起
                    for (int i = 1; i < num; i++) {
                        for (int j = 0; j < num; j++) {
                            // In the vertical cases i is the row and j the column; the horizontal
                            // cases build the tag as j then i, so there i is the column.
                            String tag = i + String.valueOf(j); // 拼接字符串
                            final AutoZoomTextView view = frameLayout.findViewWithTag(tag); // 获取每个单元格的view
                            if (view != null) { // 单元格是否有数字
                                String text = view.getText().toString();
                                // Trace for up in one column holding 2, 2, 2 in rows 0 to 2: the
                                // row 1 tile merges into row 0 and is marked is_droping. The row 2
                                // tile then finds row 1 empty and stops at row 0, because that
                                // tile is marked. The column ends as 4 over 2.
                                int x = i, y = i - 1; // x 表示能到达的位置, y 表示正在检查的行
                                while (y >= 0) {
                                    String newTag = y + String.valueOf(j); // 这次的tag
                                    final AutoZoomTextView newView = frameLayout.findViewWithTag(newTag);
                                    if (newView == null) { // 空位，继续向上查找
                                        x = y;
                                        y = y - 1;
                                        continue;
                                    }
                                    if (text.equals(newView.getText().toString()) && newView.getId() == R.id.not_droping) { // 两个方块数字相同且相邻方块未参与合并
                                        playVoice = 1; //合并结果
                                        // Marking the moving tile stops a later tile in the same
                                        // line from merging into it again during this swipe.
                                        view.setId(R.id.is_droping);
                                        final int newNum = Integer.parseInt(text) * 2; // 两个方块合成后的新的数字
                                        // Retagging the absorbed tile as "chen" hides it from
                                        // findViewWithTag at once, so the moving tile can take its
                                        // cell tag now, although the absorbed view stays in the
                                        // frame until its shrink animation ends.
                                        newView.setTag("chen");
                                        // 延时设置
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ObjectAnimator dismiss = ObjectAnimator.ofFloat(newView, View.SCALE_X, 1f, 0f);// 这个方块变小消失
                                                ObjectAnimator disXY = ObjectAnimator.ofFloat(newView, View.SCALE_Y, 1f, 0f);// 这个方块变小消失
                                                disXY.addListener(new Animator.AnimatorListener() {
                                                    @Override
                                                    public void onAnimationStart(Animator animator) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animator animator) {
                                                        // Two 8s, for example, add 16 to the score;
                                                        // checkShowWindialogue then refreshes the score and
                                                        // best texts.
                                                        currunScore = currunScore + newNum;
                                                        frameLayout.removeView(newView);
                                                        checkShowWindialogue(newNum);
                                                        ObjectAnimator appear = ObjectAnimator.ofFloat(view, View.SCALE_X, .1f, 1f);// 移动的方块变大出现
                                                        ObjectAnimator appXY = ObjectAnimator.ofFloat(view, View.SCALE_Y, .1f, 1f);
                                                        AnimatorSet animatorSet1 = new AnimatorSet();
                                                        animatorSet1.playTogether(appear, appXY);
                                                        animatorSet1.setDuration(50);
                                                        animatorSet1.start();
                                                        view.setText(String.valueOf(newNum));
                                                        // Going back to not_droping lets the merged tile
                                                        // merge again on the next swipe.
                                                        view.setId(R.id.not_droping);
                                                        Utils.setBackGroundwithNumber(view);
                                                    }

                                                    @Override
                                                    public void onAnimationCancel(Animator animator) {

                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animator animator) {

                                                    }
                                                });
                                                AnimatorSet animatorSet = new AnimatorSet();
                                                animatorSet.playTogether(dismiss, disXY);
                                                animatorSet.setDuration(70);
                                                animatorSet.start();
                                            }
                                        }, 40);
                                        x = y; // 移动到被合并方块的位置
                                    }
                                    // The scan ends at the first occupied cell whether or not a
                                    // merge happened, so a tile never passes over another tile.
                                    break;
                                }
                                String newTag = x + String.valueOf(j);
                                if (!tag.equals(newTag)) { //移动到另一个位置
                                    moveAnimations++;
                                    // Signed number of cells moved, negative in this direction;
                                    // moving from row 3 to row 0 gives -3, which is three steps of
                                    // cellSize.y + 6.
                                    int result = x - i;
                                    view.setTag(newTag);
                                    float y_translation = view.getTranslationY();
                                    // The new move is added on top of the current translation;
                                    // when that translation is not a whole number of steps, it is
                                    // snapped to one before the animation starts.
                                    float remainder = y_translation % (cellSize.y + 6);
                                    if (remainder != 0) {
                                        if (remainder < (cellSize.y + 6) / 2) {
                                            y_translation = y_translation - remainder;
                                        } else {
                                            y_translation = y_translation + (cellSize.y + 6) - remainder;
                                        }
                                    }
                                    // Slides over 200 ms from the snapped translation to that
                                    // value plus result steps.
                                    ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, y_translation, y_translation + result * (cellSize.y + 6));
                                    moveAnimator.setDuration(200);
                                    moveAnimator.start();
                                }
                            }
                        }
                    }
                    break;
                }
                case 1: { //向左滑动
                    // 由左而右，从第二列开始算起
                    for (int i = 1; i < num; i++) {
                        for (int j = 0; j < num; j++) {
                            // Mirror of the upward case along rows: i is the column, j the row,
                            // and each tile scans toward column 0.
                            String tag = String.valueOf(j) + i; // 拼接字符串
                            final AutoZoomTextView view = frameLayout.findViewWithTag(tag); // 获取每个单元格的view
                            if (view != null) { // 单元格是否有数字
                                String text = view.getText().toString();
                                int x = i, y = i - 1; // x 表示能到达的位置, y 表示正在检查的列
                                while (y >= 0) {
                                    String newTag = String.valueOf(j) + String.valueOf(y); // 这次的tag
                                    final AutoZoomTextView newView = frameLayout.findViewWithTag(newTag);
                                    if (newView == null) { // 空位，继续向左查找
                                        x = y;
                                        y = y - 1;
                                        continue;
                                    }
                                    // Same merge rule as the upward case: equal text, and the
                                    // left-hand tile has not already merged.
                                    if (text.equals(newView.getText().toString()) && newView.getId() == R.id.not_droping) { // 两个方块数字相同且相邻方块未参与合并
                                        playVoice = 1; //合并结果
                                        view.setId(R.id.is_droping);
                                        final int newNum = Integer.parseInt(text) * 2; // 两个方块合成后的新的数字
                                        newView.setTag("chen");
                                        // 延时设置
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ObjectAnimator dismiss = ObjectAnimator.ofFloat(newView, View.SCALE_X, 1f, 0f);// 这个方块变小消失
                                                ObjectAnimator disXY = ObjectAnimator.ofFloat(newView, View.SCALE_Y, 1f, 0f);// 这个方块变小消失
                                                disXY.addListener(new Animator.AnimatorListener() {
                                                    @Override
                                                    public void onAnimationStart(Animator animator) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animator animator) {
                                                        currunScore = currunScore + newNum;
                                                        frameLayout.removeView(newView);
                                                        checkShowWindialogue(newNum);
                                                        ObjectAnimator appear = ObjectAnimator.ofFloat(view, View.SCALE_X, .1f, 1f);// 移动的方块变大出现
                                                        ObjectAnimator appXY = ObjectAnimator.ofFloat(view, View.SCALE_Y, .1f, 1f);
                                                        AnimatorSet animatorSet1 = new AnimatorSet();
                                                        animatorSet1.playTogether(appear, appXY);
                                                        animatorSet1.setDuration(50);
                                                        animatorSet1.start();
                                                        view.setId(R.id.not_droping);
                                                        view.setText(String.valueOf(newNum));
                                                        Utils.setBackGroundwithNumber(view);
                                                    }

                                                    @Override
                                                    public void onAnimationCancel(Animator animator) {

                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animator animator) {

                                                    }
                                                });
                                                AnimatorSet animatorSet = new AnimatorSet();
                                                animatorSet.playTogether(dismiss, disXY);
                                                animatorSet.setDuration(70);
                                                animatorSet.start();

                                            }
                                        }, 40);
                                        x = y; // 移动到被合并方块的位置
                                    }
                                    break;
                                }
                                // The tag keeps the row j and takes the reached column x.
                                String newTag = String.valueOf(j) + x;
                                if (!tag.equals(newTag)) { //移动到另一个位置
                                    moveAnimations++;
                                    int result = x - i;
                                    view.setTag(newTag);
                                    float x_translation = view.getTranslationX();
                                    // Horizontal moves snap and accumulate translationX using the
                                    // cell width step.
                                    float remainderX = x_translation % (cellSize.x + 6);
                                    if (remainderX != 0) {
                                        if (remainderX < (cellSize.x + 6) / 2) {
                                            x_translation = x_translation - remainderX;
                                        } else {
                                            x_translation = x_translation + (cellSize.x + 6) - remainderX;
                                        }
                                    }
                                    ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, x_translation, x_translation + result * (cellSize.x + 6));
                                    moveAnimator.setDuration(200);
                                    moveAnimator.start();
                                }
                            }
                        }
                    }
                    break;
                }
                case 2: { //向右滑动
                    // 由右而左，从倒数第二列开始算起
                    for (int i = num - 2; i >= 0; i--) {
                        for (int j = 0; j < num; j++) {
                            String tag = String.valueOf(j) + i; // 拼接字符串
                            final AutoZoomTextView view = frameLayout.findViewWithTag(tag); // 获取每个单元格的view
                            if (view != null) { // 单元格是否有数字
                                String text = view.getText().toString();
                                int x = i, y = i + 1; // x 表示能到达的位置, y 表示正在检查的列
                                while (y < num) {
                                    String newTag = String.valueOf(j) + String.valueOf(y); // 这次的tag
                                    final AutoZoomTextView newView = frameLayout.findViewWithTag(newTag);
                                    if (newView == null) { // 空位，继续向右查找
                                        x = y;
                                        y = y + 1;
                                        continue;
                                    }
                                    // Same merge rule, checked against the nearest tile to the
                                    // right.
                                    if (text.equals(newView.getText().toString()) && newView.getId() == R.id.not_droping) { // 两个方块数字相同且相邻方块未参与合并
                                        playVoice = 1; //合并结果
                                        view.setId(R.id.is_droping);
                                        final int newNum = Integer.parseInt(text) * 2; // 两个方块合成后的新的数字
                                        newView.setTag("chen");
                                        // 延时设置
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ObjectAnimator dismiss = ObjectAnimator.ofFloat(newView, View.SCALE_X, 1f, 0f);// 这个方块变小消失
                                                ObjectAnimator disXY = ObjectAnimator.ofFloat(newView, View.SCALE_Y, 1f, 0f);// 这个方块变小消失
                                                disXY.addListener(new Animator.AnimatorListener() {
                                                    @Override
                                                    public void onAnimationStart(Animator animator) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animator animator) {
                                                        currunScore = currunScore + newNum;
                                                        frameLayout.removeView(newView);
                                                        checkShowWindialogue(newNum);
                                                        ObjectAnimator appear = ObjectAnimator.ofFloat(view, View.SCALE_X, .1f, 1f);// 移动的方块变大出现
                                                        ObjectAnimator appXY = ObjectAnimator.ofFloat(view, View.SCALE_Y, .1f, 1f);
                                                        AnimatorSet animatorSet1 = new AnimatorSet();
                                                        animatorSet1.playTogether(appear, appXY);
                                                        animatorSet1.setDuration(50);
                                                        animatorSet1.start();
                                                        view.setId(R.id.not_droping);
                                                        view.setText(String.valueOf(newNum));
                                                        Utils.setBackGroundwithNumber(view);
                                                    }

                                                    @Override
                                                    public void onAnimationCancel(Animator animator) {

                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animator animator) {

                                                    }
                                                });
                                                AnimatorSet animatorSet = new AnimatorSet();
                                                animatorSet.playTogether(dismiss, disXY);
                                                animatorSet.setDuration(70);
                                                animatorSet.start();

                                            }
                                        }, 40);
                                        x = y; // 移动到被合并方块的位置
                                    }
                                    break;
                                }
                                String newTag = String.valueOf(j) + x;
                                if (!tag.equals(newTag)) { //移动到另一个位置
                                    moveAnimations++;
                                    // Example: a tile moving from column 0 to column 3 gives
                                    // result 3, so it moves three width steps.
                                    int result = x - i;
                                    view.setTag(newTag);
                                    float x_translation = view.getTranslationX();
                                    float remainderX = x_translation % (cellSize.x + 6);
                                    if (remainderX != 0) {
                                        if (remainderX < (cellSize.x + 6) / 2) {
                                            x_translation = x_translation - remainderX;
                                        } else {
                                            x_translation = x_translation + (cellSize.x + 6) - remainderX;
                                        }
                                    }
                                    ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, x_translation, x_translation + result * (cellSize.x + 6));
                                    moveAnimator.setDuration(200);
                                    moveAnimator.start();
                                }
                            }
                        }
                    }
                    break;
                }
                case 3: { // 向下滑动
                    // 由下而上，从倒数第二排开始算起
                    for (int i = num - 2; i >= 0; i--) {
                        for (int j = 0; j < num; j++) {
                            String tag = i + String.valueOf(j); // 拼接字符串
                            final AutoZoomTextView view = frameLayout.findViewWithTag(tag); // 获取每个单元格的view
                            if (view != null) { // 单元格是否有数字
                                String text = view.getText().toString();
                                int x = i, y = i + 1; // x 表示能到达的位置, y 表示正在检查的行
                                while (y < num) {
                                    String newTag = y + String.valueOf(j); // 这次的tag
                                    final AutoZoomTextView newView = frameLayout.findViewWithTag(newTag);
                                    if (newView == null) { // 空位，继续向下查找
                                        x = y;
                                        y = y + 1;
                                        continue;
                                    }
                                    // Same merge rule, checked against the nearest tile below.
                                    if (text.equals(newView.getText().toString()) && newView.getId() == R.id.not_droping) { // 两个方块数字相同且相邻方块未参与合并
                                        playVoice = 1; //合并结果
                                        view.setId(R.id.is_droping);
                                        final int newNum = Integer.parseInt(text) * 2; // 两个方块合成后的新的数字
                                        newView.setTag("chen");
                                        // 延时设置
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ObjectAnimator dismiss = ObjectAnimator.ofFloat(newView, View.SCALE_X, 1f, 0f);// 这个方块变小消失
                                                ObjectAnimator disXY = ObjectAnimator.ofFloat(newView, View.SCALE_Y, 1f, 0f);// 这个方块变小消失
                                                disXY.addListener(new Animator.AnimatorListener() {
                                                    @Override
                                                    public void onAnimationStart(Animator animator) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animator animator) {
                                                        currunScore = currunScore + newNum;
                                                        frameLayout.removeView(newView);
                                                        checkShowWindialogue(newNum);
                                                        ObjectAnimator appear = ObjectAnimator.ofFloat(view, View.SCALE_X, .1f, 1f);// 移动的方块变大出现
                                                        ObjectAnimator appXY = ObjectAnimator.ofFloat(view, View.SCALE_Y, .1f, 1f);
                                                        AnimatorSet animatorSet1 = new AnimatorSet();
                                                        animatorSet1.playTogether(appear, appXY);
                                                        animatorSet1.setDuration(50);
                                                        animatorSet1.start();
                                                        view.setId(R.id.not_droping);
                                                        view.setText(String.valueOf(newNum));
                                                        Utils.setBackGroundwithNumber(view);
                                                    }

                                                    @Override
                                                    public void onAnimationCancel(Animator animator) {

                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animator animator) {

                                                    }
                                                });
                                                AnimatorSet animatorSet = new AnimatorSet();
                                                animatorSet.playTogether(dismiss, disXY);
                                                animatorSet.setDuration(70);
                                                animatorSet.start();
                                            }
                                        }, 40);
                                        x = y; // 移动到被合并方块的位置
                                    }
                                    break;
                                }
                                String newTag = x + String.valueOf(j);
                                if (!tag.equals(newTag)) { //移动到另一个位置
                                    moveAnimations++;
                                    int result = x - i;
                                    view.setTag(newTag);
                                    float y_translation = view.getTranslationY();
                                    float remainder = y_translation % (cellSize.y + 6);
                                    // Example with a step of 156: a translation of 300 has
                                    // remainder 144, which is not below 78, so it becomes 300 +
                                    // 156 - 144 = 312, exactly two steps.
                                    if (remainder != 0) {
                                        if (remainder < (cellSize.y + 6) / 2) {
                                            y_translation = y_translation - remainder;
                                        } else {
                                            y_translation = y_translation + (cellSize.y + 6) - remainder;
                                        }
                                    }
                                    ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, y_translation, y_translation + result * (cellSize.y + 6));
                                    moveAnimator.setDuration(200);
                                    moveAnimator.start();
                                }
                            }
                        }
                    }
                    break;
                }
            }
            /*
            每次操作后再判断是否还可以继续进行？
            1、如果单元格填满了再进行判断：遍历单元格的view,判断上下左右的单元格内容是否一致
            2、如果单元格没填满，检查每次滑动时单元格的状态

            */
            // A swipe that moved a tile left a cell free, even while merged tiles still count as
            // children until their animation ends, so only a swipe that moved nothing checks.
            if (moveAnimations == 0 && frameLayout.getChildCount() >= (num * num)) { // 所有的单元格都有了方块
                // 检查是否还有空位或相邻相同的方块
                for (int i = 0; i < num; i++) {
                    for (int j = 0; j < num; j++) {
                        String tag = i + String.valueOf(j);
                        AutoZoomTextView myView = frameLayout.findViewWithTag(tag);
                        if (myView != null) { //下边或右边为空，或数字相同，则还可以移动
                            if (i + 1 < num) { //有下边
                                String downTag = (i + 1) + String.valueOf(j);
                                AutoZoomTextView downView = frameLayout.findViewWithTag(downTag);
                                if (downView == null || downView.getText().toString().equals(myView.getText().toString())) {
                                    canMove = true;
                                    return;
                                }
                            }
                            if (j + 1 < num) { //有右边
                                String rightTag = i + String.valueOf(j + 1);
                                AutoZoomTextView rightView = frameLayout.findViewWithTag(rightTag);
                                if (rightView == null || rightView.getText().toString().equals(myView.getText().toString())) {
                                    canMove = true;
                                    return;
                                }
                            }
                            continue;
                        } else {
                            canMove = true;
                            return;
                        }
                    }
                }
                // 游戏结束
                if (MainActivity.music_on) {
                    MainActivity.mSoundPool.play(MainActivity.musicId.get("gameover"), 1, 1, 0, 0, 1);
                }
                Utils.GameOverDialogue gameOver = new Utils.GameOverDialogue();
                // The dialog gets the current and best scores and this activity as its delegate,
                // and cannot be dismissed by cancelling.
                gameOver.setDelegate(currunScore,bestScore,ClassModeActivity.this);
                gameOver.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Dialog);
                gameOver.setCancelable(false);
                gameOver.show(getSupportFragmentManager(), "lose_dialogue");
                showAD();
            } else { // 单元格未填满
                // The merge sound takes priority over the move sound, and nothing plays when no
                // tile moved.
                if (MainActivity.music_on) {
                    if (playVoice != 0) {
                        // 合并移动时
                        MainActivity.mSoundPool.play(MainActivity.musicId.get("merge"), 1, 1, 0, 0, 1);
                    } else if (moveAnimations > 0) {
                        // 移动时
                        MainActivity.mSoundPool.play(MainActivity.musicId.get("move"), 1, 1, 0, 0, 1);
                    }
                }
                if (moveAnimations > 0) { // 有方块移动时，在随机的空位生成一个新方块
                    Random random = new Random();
                    int i = 0;
                    int j = 0;
                    String tag = null;
                    // Random cells are drawn until one has no tile. The loop ends because any tile
                    // that moved left its old tag free, and cells held by "chen" views count as
                    // free.
                    while (true) {
                        i = random.nextInt(num);
                        j = random.nextInt(num);
                        tag = String.valueOf(i) + j;
                        final AutoZoomTextView myView = frameLayout.findViewWithTag(tag);
                        if (myView == null) { //当随机到的位置为空时
                            break;
                        }
                    }
                    final int finalI = i;
                    final int finalJ = j;
                    final String finalTag = tag;
                    final int finalNum = num;
                    // The 350 ms delay puts the spawn after the 200 ms slides and the 40, 70 and
                    // 50 ms merge steps. The value follows the same row-times-column rule as
                    // productFirst.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final AutoZoomTextView myView = new AutoZoomTextView(ClassModeActivity.this);
                            myView.setGravity(Gravity.CENTER);
                            if (playMode == 1) {
                                switch (finalI * finalJ % 3) {
                                    case 0:
                                        myView.setText("2");
                                        break;
                                    case 1:
                                        myView.setText("0");
                                        break;
                                    case 2:
                                        myView.setText("4");
                                        break;
                                }
                            } else {
                                switch (finalI * finalJ % 2) {
                                    case 0:
                                        myView.setText("2");
                                        break;
                                    case 1:
                                        myView.setText("4");
                                        break;
                                }
                            }
                            Utils.setBackGroundwithNumber(myView);
                            myView.setTypeface(typeFace);
                            myView.setTextSize(25f);
                            myView.setTag(finalTag);
                            myView.setId(R.id.not_droping);
                            FrameLayout.LayoutParams myParams = new FrameLayout.LayoutParams(cellSize.x, cellSize.y);
                            myParams.setMargins((cellSize.x + 6) * finalJ + 3, (cellSize.y + 6) * finalI + 3, (cellSize.x + 6) * (finalNum - 1 - finalJ) + 3, (cellSize.y + 6) * (finalNum - 1 - finalI) + 3);
                            frameLayout.addView(myView, myParams);
                            //从0.1倍放大到原尺寸
                            ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);   //这个表示view自身的中心
                            scaleAnimation.setDuration(70);
                            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                    // Swipes unlock only after the new tile has finished growing.
                                    canMove = true;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            myView.startAnimation(scaleAnimation);
                        }
                    }, 350);
                } else {
                    // Nothing moved on a board that is not full, so no tile is spawned and swipes
                    // unlock at once.
                    canMove = true;
                }
            }
        }
    }

    /**
     * Called from each merge's end callback with the merged value; it refreshes the score and best
     * texts. The win dialog opens when that value is at least 2048, the per-mode flag is unset,
     * and no win dialog was created yet. The flag is saved before the dialog shows.
     */
    private void checkShowWindialogue(int score) {
        // 设置分数
        scoreText.setText("Score\n" + currunScore);
        if (currunScore > bestScore) {
            bestScore = currunScore;
            bestText.setText("Best\n" + bestScore);
        }
        boolean hasShow = sp.getBoolean("classic_" + playMode + "_has_show", false);
        if (score >= 2048 && !hasShow && winDialogue == null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("classic_" + playMode + "_has_show", true);
            editor.apply();
            winDialogue = new Utils.WinDialogue();
            winDialogue.setDelegate(this);
            winDialogue.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Dialog);
            winDialogue.setCancelable(false);
            winDialogue.show(getSupportFragmentManager(), "win_dialogue");
        }
    }

    @Override
    protected void onPause() {
        // The best score is written only when it beats the stored value. The board is saved only
        // while listFile is set. Calling saveState here also replaces the undo snapshot with the
        // current board and stores the current score.
        super.onPause();
        int newBestScore = sp.getInt("classic_" + playMode + "_best", 0);
        if (bestScore > newBestScore) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("classic_" + playMode + "_best", bestScore);
            editor.apply();
        }
        if (listFile != null) {
            saveState();
            Utils.writeToFile(listFile, viewList);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    // 获取持久化的当前状态,并转化为view画到页面上
    private void getState() {
        if (viewList == null) {
            return;
        }
        if (frameLayout.getChildCount() != 0) { // 当有画好的小方块了，就需要清除
            frameLayout.removeAllViews();
        }
        int num = 4;
        if (playMode == 2) {
            num = 5;
        } // 单元格行列数
        String text = null;
        String tag = null;
        for (Map<String, String> element : viewList) {
            tag = element.get("tag");
            text = element.get("text");
            // The first character is the row and the rest is the column, so "23" gives row 2 and
            // column 3.
            int x = Integer.valueOf(tag.substring(0, 1));
            int y = Integer.valueOf(tag.substring(1));
            AutoZoomTextView mView = new AutoZoomTextView(ClassModeActivity.this);
            mView.setGravity(Gravity.CENTER);
            mView.setText(text);
            Utils.setBackGroundwithNumber(mView);
            mView.setTypeface(typeFace);
            mView.setTextSize(25f);
            mView.setTag(tag);
            mView.setId(R.id.not_droping);
            FrameLayout.LayoutParams mViewParams = new FrameLayout.LayoutParams(cellSize.x, cellSize.y);
            mViewParams.setMargins((cellSize.x + 6) * y + 3, (cellSize.y + 6) * x + 3, (cellSize.x + 6) * (num - 1 - y) + 3, (cellSize.y + 6) * (num - 1 - x) + 3);
            frameLayout.addView(mView, mViewParams);
        }
        if (returnButton.isEnabled()) {
            returnButton.setEnabled(false);
        }
        // The score comes from the preference that saveState wrote when this snapshot was taken,
        // so the board and the score match.
        currunScore = sp.getInt("classic_" + playMode + "_score", 0);
        scoreText.setText("Score\n" + currunScore);
    }

    // 保存当前状态，并将其持久化
    private void saveState() {
        if (viewList == null) { // 当引用是空的时候才需要创建一个新引用
            viewList = new ArrayList<>();
        } else if (!viewList.isEmpty()) { // 引用不为空，但是集合内部不为空时，才需要清除
            viewList.clear();
        }
        int childCount = frameLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Every child of the frame is added as an AutoZoomTextView, which the cast relies on.
            AutoZoomTextView mView = (AutoZoomTextView) frameLayout.getChildAt(i);
            String tag = (String) mView.getTag();
            if ("chen".equals(tag)) { //消失的方块跳过chen
                frameLayout.removeView(mView);
                // 移除后后面的方块下标前移
                i--;
                childCount--;
                continue;
            }
            Map<String, String> map = new HashMap<>();
            map.put("tag", tag);
            map.put("text", mView.getText().toString());
            viewList.add(map);
        }
        if (!returnButton.isEnabled()) {
            returnButton.setEnabled(true);
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("classic_" + playMode + "_score", currunScore);
        editor.apply();
    }

    /**
     * Starts a new game: removes every tile, deletes the save file, sets the score to 0 and clears
     * the win-shown flag for this mode, then places a first tile, which needs cellSize to be
     * measured. The win dialog can still not reappear in this activity instance, because
     * winDialogue stays set.
     */
    private void reset() {
        frameLayout.removeAllViews(); // 清除所有方块
        if (listFile.exists()) {
            listFile.delete();
        }
        currunScore = 0; // 分数清零
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("classic_" + playMode + "_has_show", false);
        editor.putInt("classic_" + playMode + "_score", currunScore);
        editor.apply();
        canMove = true;
        // The snapshot belongs to the old game, so there is nothing to undo until the next swipe.
        returnButton.setEnabled(false);
        productFirst();
    }

    @Override
    public void contineClick() {

    }

    @Override
    public void homeClick() {
        // Deleting the file and clearing listFile stops onPause from writing the finished board
        // back, so the next visit starts a new board.
        if (listFile.exists()) { //当前的status存在文件，将其删除
            listFile.delete();
        }
        listFile = null;
        finish();
    }

    @Override
    public void restartClick() {
        // The dialog's restart runs the same path as the restart button.
        reset();
    }

    @Override
    public void shareClick() {
        // Shares through the same Utils call as the share button.
        Utils.share(this);
    }

    private void showAD() {

    }
}
