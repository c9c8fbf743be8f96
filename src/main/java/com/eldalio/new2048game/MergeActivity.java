/*
 * Runs a 5×5 drop-and-merge puzzle in which one or two numbered pieces appear around a producer
 * spot. The player drags them onto empty board cells and, for a pair, taps a spinning icon to turn
 * the pair a quarter turn. Each placed tile pulls in every orthogonally connected tile of the same
 * value once at least three match, and its own value doubles. Board tiles live in frameLayout and
 * are found by a two-digit row-and-column tag, while pending pieces live in touch_layout under
 * fixed ids; tiles on their way out are retagged "chen" so that every tag lookup skips them. A
 * placed tile goes through performCell, which calls itself again after each doubling until nothing
 * merges, then posts runnable so productCell spawns the next pieces; a merge past 128 instead
 * clears the 3×3 block around the tile. The board, spawn pool and scores are restored in onCreate
 * once layout sizes are known and written back in onPause.
 */
package com.eldalio.new2048game;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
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
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Screen for the merge mode. It is also the game-over dialog's delegate and receives homeClick,
 * restartClick, contineClick and shareClick from it.
 */
public class MergeActivity extends AppCompatActivity implements Utils.DialogueDelegate{
    private final String TAG="MergeActivity";
    /**
     * Receives every touch event from touch_layout, so drags arrive in gestureListener as onScroll
     * and taps as onSingleTapUp.
     */
    private GestureDetectorCompat mDetector=null;
    /**
     * Saved board: one map per tile with a "tag" key (row digit then column digit) and a "text"
     * key (the number). Read from listFile in onCreate, refilled by saveState and written to file
     * in onPause.
     */
    private List<Map<String,String>> viewList=null;
    /**
     * Values that new pieces are drawn from. Starts as 2 and 4; a merge adds its result when it is
     * missing, and reaching 64 also adds 128, so larger values enter the spawn pool as the game
     * goes on.
     */
    private List<Integer> numberList=null;
    /**
     * File that holds the board. homeClick deletes it and sets this to null, which makes onPause
     * skip saving, so the next start begins with an empty board.
     */
    private File listFile=null;
    /**
     * Measured size of one cell. Cells sit on a stride of cellSize plus 30 px (a 15 px gap on each
     * side), and tiles are drawn 4 px larger than the cell.
     */
    private Point cellSize=null;
    /**
     * Point the pending pieces are placed around: x is half the producer's width, y is the
     * producer's top plus half its height.
     */
    private Point producerCenter=null;
    private TextView scoreText=null,bestText=null;
    private RotateAnimation rotateAnimation=null;
    /**
     * Board bounds in screen coordinates, taken once after layout; a drop only counts when a
     * piece's center lies inside them.
     */
    private Rect framRect=null;
    /**
     * Running score, raised as sliding or cleared tiles finish their animations, and saved under
     * "merge_score".
     */
    private int currunScore =0;
    /**
     * Screen bounds of the rotate icon, filled on first use and then reused, so the code assumes
     * the icon does not move afterwards.
     */
    private Rect imageRect=null;
    private int bestScore =0;
    /**
     * True from the first scroll that started on the rotate icon until the finger lifts; pieces
     * are dragged or dropped only while it is set.
     */
    private boolean isDrag=false;
    private FrameLayout frameLayout=null;
    private Handler handler=null;
    private ImageView imageView=null;
    /**
     * Distance from the producer center to each piece of a pair. With a 100×100 cell it is 200/4 +
     * 15 = 65, so the two pieces are 130 px apart, exactly one cell stride, and always land in
     * neighbouring cells.
     */
    private int radius =0;
    /**
     * Cleared while a quarter turn of the pair is animating; it blocks dragging and keeps a tap
     * from starting a second turn on top of the first.
     */
    private boolean canMove =true;
    private FrameLayout touch_layout=null;
    /**
     * Quarter turns still owed: each tap on the icon adds one and each rotation start takes one
     * away.
     */
    private int needround=0;
    /**
     * Activity-private preferences holding "merge_best" and "merge_score".
     */
    private SharedPreferences sp=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView; the window flag then makes
        // the screen full screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_merge);

    //查找布局中的控件
        imageView=findViewById(R.id.merge_mode_round);
        handler = new Handler();
        sp=getPreferences(MODE_PRIVATE);
        frameLayout=findViewById(R.id.merge_mode_frame);
        final FrameLayout producer=findViewById(R.id.merge_mode_producer);
        touch_layout=findViewById(R.id.touch_layout);
        Button buHome=findViewById(R.id.merge_mode_home);
        final FrameLayout parent=findViewById(R.id.merge_mode_parent);
        Button buHelp=findViewById(R.id.merge_mode_help);
        Button buShare=findViewById(R.id.merge_mode_share);
        Button buRate=findViewById(R.id.merge_mode_rate);
        scoreText=findViewById(R.id.merge_mode_score);
        bestText=findViewById(R.id.merge_mode_best);

        final View lastCell=findViewById(R.id.merge_mode_lastcell);
        // Cell, board and producer sizes are only known after the first layout pass, so all setup
        // that needs them, including restoring the board and spawning the first pieces, waits for
        // this callback.
        lastCell.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so that later layout passes do not restore the board or spawn
                // pieces a second time.
                lastCell.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                cellSize=new Point(lastCell.getWidth(),lastCell.getHeight());
                // Must run after cellSize is set, because it sizes the board from the cell stride.
                caculateSize(parent);
                producerCenter=new Point(producer.getWidth()/2,producer.getTop()+producer.getHeight()/2);
                radius =(lastCell.getWidth()+ lastCell.getHeight())/4+15;

                // The rotate icon is sized to three radii, e.g. 195 px square for a radius of 65.
                FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)imageView.getLayoutParams();
                framRect=new Rect();
                frameLayout.getGlobalVisibleRect(framRect);
                params.width= radius *3;
                params.height= radius *3;
                imageView.setLayoutParams(params);

                listFile=new File(getFilesDir(),"merge");
                // A null result means no board was saved, so a new game starts with a spawn pool
                // of 2 and 4.
                viewList= (List<Map<String, String>>) Utils.getObjectFromFile(listFile);
                //得到上次保存的状态
                if(viewList!=null){
                    getState();
                }else {
                    numberList=new ArrayList<>();
                    numberList.add(2);
                    numberList.add(4);
                }
                // Spawns the first pieces of a new game, or the next ones on top of a restored
                // board.
                productCell();
            }
        });
    //得到最高分
        bestScore =sp.getInt("merge_best",0);
        bestText.setText("Best\n"+ bestScore);

        mDetector=new GestureDetectorCompat(this,gestureListener);
        // No double-tap listener, so every quick tap on the round icon reaches onSingleTapUp.
        mDetector.setOnDoubleTapListener(null);
        // touch_layout consumes every event, because touchListener returns true, and forwards each
        // one to mDetector.
        touch_layout.setOnTouchListener(touchListener);
    //设置点击监听
        buHome.setOnClickListener(listener);
        buShare.setOnClickListener(listener);
        buRate.setOnClickListener(listener);
        buHelp.setOnClickListener(listener);

        handler=new Handler();
        // Full spin about the icon's own center every 1.5 s, repeating without end; it runs while
        // a pair is waiting and is cleared when a single piece appears.
        rotateAnimation=new RotateAnimation(0, 359,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Rebuilds the board tiles from viewList, loads the spawn pool from the "mergeNum" file and
     * the score from preferences. It needs cellSize, so it is only called from the layout
     * callback.
     */
    private void getState(){
        if(this.viewList ==null){
            return;
        }
        numberList=(List<Integer>) Utils.getObjectFromFile(new File(getFilesDir(),"mergeNum"));
        for(Map<String,String> map: viewList){
            String tag=map.get("tag");
            String text=map.get("text");
            // Tags are two digits, row then column, each 0–4; e.g. "31" is row 3, column 1.
            int row=Integer.valueOf(tag.substring(0,1));
            int collum=Integer.valueOf(tag.substring(1));
            AutoZoomTextView textView=new AutoZoomTextView(MergeActivity.this);
            textView.setGravity(Gravity.CENTER);
            textView.setText(text);
            Utils.mergeBackWhithView(textView);
            // The number stays in the text for merging and saving but is drawn transparent; every
            // tile in this screen is built the same way.
            textView.setTextColor(Color.TRANSPARENT);
            textView.setTag(tag);
            // Margins pin the tile to its cell: with a 100×100 cell, column 2 and row 1 give left
            // 2·130+13 = 273, top 143, right 2·130+13 = 273 and bottom 3·130+13 = 403.
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(cellSize.x+4,cellSize.y+4);
            params.setMargins((cellSize.x+30)*collum+13,(cellSize.y+30)*row+13,(4-collum)*(cellSize.x+30)+13,(4-row)*(cellSize.y+30)+13);
            frameLayout.addView(textView,params);
        }
        // The score is restored only together with a saved board; without one it stays 0.
        currunScore =sp.getInt("merge_score",0);
        scoreText.setText("Score\n"+ currunScore);
    }

    /**
     * Shifts the parent's bottom margin by the distance from the board height to the nearest
     * multiple of the cell stride. With a stride of 130, a height of 700 leaves 50 (not above 65),
     * so the margin grows by 50; a height of 720 leaves 70 (above 65), which becomes −60 and
     * shrinks the margin by 60.
     */
    private void caculateSize(FrameLayout parent){
        int gap=frameLayout.getHeight()%(cellSize.y+30);
        if(gap>(cellSize.y+30)/2){
            gap-=(cellSize.y+30);
        }
        if(gap!=0){
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)parent.getLayoutParams();
            params.setMargins(params.leftMargin,params.topMargin,params.rightMargin,params.bottomMargin+gap);
            parent.setLayoutParams(params);
        }

    }

    /**
     * Spawns the next one or two pieces into touch_layout under the ids text_view_first and
     * text_view_second, or shows the game-over dialog. Called at start, after a restart and from
     * runnable once merging has settled.
     */
    private void productCell() {
        // A first piece still in touch_layout means the last spawn has not been placed yet, so
        // nothing is added.
        AutoZoomTextView textView=touch_layout.findViewById(R.id.text_view_first);
        if(textView!=null){
            return;
        }
        Random random = new Random();
        // nextInt(100) gives 50 even and 50 odd values, so count is 1 or 2 with equal odds.
        int count=1+random.nextInt(100)%2;
        int childCount=frameLayout.getChildCount();
        // Only when more than 11 children are on the board does it check whether a pair still
        // fits: with 12 tiles the 13 free cells can all stand apart, like one colour of a
        // chessboard.
        if(childCount>11){
            // 25 or more children on the 5×5 board ends the game: the dialog gets the score and
            // best score, cannot be cancelled, and uses this screen as its delegate.
            if(childCount>=25){
                if (MainActivity.music_on) {
                    MainActivity.mSoundPool.play(MainActivity.musicId.get("gameover"),
                            1, 1, 0, 0, 1);
                }
                Utils.GameOverDialogue dialogue=new Utils.GameOverDialogue();
                dialogue.setDelegate(currunScore, bestScore,this);
                dialogue.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Dialog);
                dialogue.setCancelable(false);
                dialogue.show(getSupportFragmentManager(),"lose_dialogue");
                showAD();
                return;
            }
        //格子较满时，如果没有两个相邻的空位，就只产生一个格子
            label:for(int a=0;a<5;a++){
                for(int b=0;b<5;b++){
                    String tag=String.valueOf(a)+String.valueOf(b);
                    View view=frameLayout.findViewWithTag(tag);
                    if(b<4){
                        String rightTag=String.valueOf(a)+String.valueOf(b+1);
                        View rightView=frameLayout.findViewWithTag(rightTag);
                        if(view==null&&rightView==null){
                            break label;
                        }
                    }

                    if(a<4){
                        String nextTag=String.valueOf(a+1)+String.valueOf(b);
                        View nextView=frameLayout.findViewWithTag(nextTag);
                        if(view==null&&nextView==null){
                            break label;
                        }
                    }
                    // Reached only when no earlier cell broke out, because every pair check runs
                    // before this one.
                    if(a==4&&b==4){
                        count=1;
                    }
                }
            }

        }
        Log.e("MergeActivity","数量是"+count);
        if(count==1){
            // Each entry of numberList is equally likely to be drawn.
            int size=numberList.size();
            int indexTemp=random.nextInt(size);
            final int number=numberList.get(indexTemp);
            AutoZoomTextView textView1=new AutoZoomTextView(MergeActivity.this);
            textView1.setGravity(Gravity.CENTER);
            textView1.setText(String.valueOf(number));
            Utils.mergeBackWhithView(textView1);
            textView1.setTextColor(Color.TRANSPARENT);
            textView1.setId(R.id.text_view_first);
            // This center point is where a rotation starts from in gestureListener.
            textView1.setCenterPoint(producerCenter);
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(cellSize.x+4,cellSize.y+4);
            // Margins center the tile on producerCenter: with producerCenter (540, 1700) and a
            // 100×100 cell, left is 490 and top 1650; bottom is the space from the tile's lower
            // edge to the bottom of touch_layout.
            params.setMargins(producerCenter.x-cellSize.x/2,producerCenter.y-cellSize.y/2,producerCenter.x-cellSize.x/2,
                    touch_layout.getHeight()-(producerCenter.y+cellSize.y/2));
            touch_layout.addView(textView1,params);
            // A single piece cannot turn, so the spinning icon is stopped and hidden;
            // onSingleTapUp ignores taps while it is hidden.
            if(imageView.getVisibility()==View.VISIBLE){
                imageView.clearAnimation();
                imageView.setVisibility(View.INVISIBLE);
            }
        }else{
            // The first piece of a pair sits one radius left of the producer center and the second
            // one radius right, so they start side by side.
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(cellSize.x+4,cellSize.y+4);
            params.setMargins(producerCenter.x-cellSize.x/2-radius,producerCenter.y-cellSize.y/2,producerCenter.x+radius-cellSize.x/2,
                    touch_layout.getHeight()-(producerCenter.y+cellSize.y/2));
            int size=numberList.size();
            int indexTemp=random.nextInt(size);
            final int number=numberList.get(indexTemp);
            AutoZoomTextView textView1=new AutoZoomTextView(MergeActivity.this);
            textView1.setGravity(Gravity.CENTER);
            textView1.setText(String.valueOf(number));
            Utils.mergeBackWhithView(textView1);
            textView1.setTextColor(Color.TRANSPARENT);
            textView1.setId(R.id.text_view_first);
            textView1.setCenterPoint(new Point(producerCenter.x-radius,producerCenter.y));
            touch_layout.addView(textView1,params);

            // Draws again until the value differs from the first, so the pool must hold at least
            // two different values, which the starting 2 and 4 provide.
            int secondNumber=number;
            while (secondNumber==number){
                indexTemp=random.nextInt(size);
                secondNumber=numberList.get(indexTemp);
            }
            FrameLayout.LayoutParams params1=new FrameLayout.LayoutParams(cellSize.x+4,cellSize.y+4);
            params1.setMargins(producerCenter.x+radius-cellSize.x/2,producerCenter.y-cellSize.y/2,producerCenter.x+radius+cellSize.x/2,
                    touch_layout.getHeight()-(producerCenter.y+cellSize.y/2));
            AutoZoomTextView textView2=new AutoZoomTextView(MergeActivity.this);
            textView2.setGravity(Gravity.CENTER);
            textView2.setText(String.valueOf(secondNumber));
            Utils.mergeBackWhithView(textView2);
            textView2.setTextColor(Color.TRANSPARENT);
            textView2.setId(R.id.text_view_second);
            textView2.setCenterPoint(new Point(producerCenter.x+radius,producerCenter.y));
            touch_layout.addView(textView2,params1);
            // Shows and spins the icon only if it was hidden, so back-to-back pairs do not restart
            // the spin.
            if(imageView.getVisibility()==View.INVISIBLE){
                imageView.setVisibility(View.VISIBLE);
                imageView.startAnimation(rotateAnimation);
            }
        }
    }

    /**
     * Hands each button click to Utils.animateClickView together with clickAnimation, whose
     * onClick picks the action by view id.
     */
    View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Utils.animateClickView(view,clickAnimation);
        }
    };

    Utils.ClickAnimation clickAnimation=new Utils.ClickAnimation() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.merge_mode_home:
                    // Unlike homeClick, this keeps listFile, so onPause still saves the board and
                    // the game resumes next time.
                    finish();
                    break;
                case R.id.merge_mode_help:
                    Intent doc=new Intent(MergeActivity.this, HelpActivity.class);
                    // SINGLE_TOP reuses the help screen if it is already on top; gameMode 1 is
                    // passed to it as an extra.
                    doc.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    doc.putExtra("gameMode",1);
                    startActivity(doc);
                    break;
                case R.id.merge_mode_rate:
                    Utils.rate(MergeActivity.this);
                    break;
                case R.id.merge_mode_share:
                    Utils.share(MergeActivity.this);
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen like the home button; the event is still handed on to the
        // superclass.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    //保留当前的状态
    private void saveState(){
        // viewList is reused between saves: created on the first save, emptied otherwise, then
        // filled from the board.
        if(this.viewList ==null){
            this.viewList =new ArrayList<Map<String,String>>();
        }else if(!this.viewList.isEmpty()){
            this.viewList.clear();
        }
        int count=frameLayout.getChildCount();

        String tag=null;
        for(int a=0;a<count;a++){
            View child=frameLayout.getChildAt(a);
            // Children that are not tiles, such as star overlays, are left out.
            if(!(child instanceof AutoZoomTextView)){
                continue;
            }
            AutoZoomTextView textView=(AutoZoomTextView)child;
            tag=(String)textView.getTag();
            // Tiles tagged "chen" are being removed and would be gone in a moment, so they are not
            // saved.
            if("chen".equals(tag)){
                continue;
            }
            Map<String,String> map=new HashMap<>();
            map.put("tag",tag);
            map.put("text",textView.getText().toString());
            this.viewList.add(map);
        }
        // Only the score is stored here; onPause writes the board list itself to file.
        SharedPreferences.Editor editor=sp.edit();
        editor.putInt("merge_score", currunScore);
        editor.apply();
    }


    /**
     * Merges the tile just placed or just doubled with its orthogonally connected same-value
     * tiles. It finds all other equal tiles, flood-fills out from the tile's neighbours to get the
     * connected group, and if the group (without the tile) has two or more members, slides them
     * onto it, doubles it and calls itself again. When nothing merges it schedules the next spawn.
     */
    private void performCell(final AutoZoomTextView currunTextView){
        String text=currunTextView.getText().toString();
        String tag=(String)currunTextView.getTag();

        // The row is the first digit of the tag and the column the rest.
        int parentRow=Integer.parseInt(tag.substring(0,1));
        //会送的是列
        int parentCollumt=Integer.parseInt(tag.substring(1));


        List<String> sameCells=new ArrayList<String>();
        List<Animator> animatorList=new ArrayList<Animator>();

        // Collects the tags of every other live tile with the same number; tiles tagged "chen" are
        // leaving and are ignored.
        for(int a=0;a<frameLayout.getChildCount();a++){
            View view=frameLayout.getChildAt(a);
            String viewTag=(String)view.getTag();
            if(viewTag.equals("chen")){
                continue;
            }
            if(viewTag.equals(tag)){
                continue;
            }
            if(text.equals(((AutoZoomTextView)view).getText().toString())){
                sameCells.add(viewTag);
                continue;
            }
        }
        // Fewer than two equal tiles on the whole board means no group of three can exist, so the
        // search is skipped.
        if(sameCells.size()>=2){
        //与当前格子相连的同数字格子
            List<String> list=new ArrayList<String>();
            // Direct neighbours come first and are taken out of sameCells, so no tile can join the
            // group twice.
            if(parentRow>0){
                String nearTag=String.valueOf(parentRow-1)+parentCollumt;
                if(sameCells.contains(nearTag)){
                    list.add(nearTag);
                    sameCells.remove(nearTag);
                }
            }
            if(parentRow<4){
                String nearTag=String.valueOf(parentRow+1)+parentCollumt;
                if(sameCells.contains(nearTag)){
                    list.add(nearTag);
                    sameCells.remove(nearTag);
                }
            }
            if(parentCollumt>0){
                String nearTag=parentRow+String.valueOf(parentCollumt-1);
                if(sameCells.contains(nearTag)){
                    list.add(nearTag);
                    sameCells.remove(nearTag);
                }
            }
            if(parentCollumt<4){
                String nearTag=parentRow+String.valueOf(parentCollumt+1);
                if(sameCells.contains(nearTag)){
                    list.add(nearTag);
                    sameCells.remove(nearTag);
                }
            }
        //从已相连的格子继续向外查找
            if(list.size()>0&&sameCells.size()>0){
                for(int a=0;a<list.size();a++){
                    String tag_i=list.get(a);
                    int row_i=Integer.parseInt(tag_i.substring(0,1));
                    int col_i=Integer.parseInt(tag_i.substring(1));
                    if(row_i>0){
                        String nearTag=String.valueOf(row_i-1)+col_i;
                        if(sameCells.contains(nearTag)){
                            list.add(nearTag);
                            sameCells.remove(nearTag);
                        }
                    }
                    if(row_i<4){
                        String nearTag=String.valueOf(row_i+1)+col_i;
                        if(sameCells.contains(nearTag)){
                            list.add(nearTag);
                            sameCells.remove(nearTag);
                        }
                    }
                    if(col_i>0){
                        String nearTag=row_i+String.valueOf(col_i-1);
                        if(sameCells.contains(nearTag)){
                            list.add(nearTag);
                            sameCells.remove(nearTag);
                        }
                    }
                    if(col_i<4){
                        String nearTag=row_i+String.valueOf(col_i+1);
                        if(sameCells.contains(nearTag)){
                            list.add(nearTag);
                            sameCells.remove(nearTag);
                        }
                    }
                }
            }
            // Two connected tiles plus the current one make the three a merge needs.
            if(list.size()>=2){
            //外层的格子先移到相邻的格子上
                for(int a=list.size()-1;a>=0;a--){
                    String tag_i=list.get(a);
                    int row_i=Integer.parseInt(tag_i.substring(0,1));
                    int col_i=Integer.parseInt(tag_i.substring(1));
                    AutoZoomTextView textView=frameLayout.findViewWithTag(tag_i);
                    if(row_i>parentRow&&list.contains(String.valueOf(row_i-1)+col_i)){
                        // Retagging takes the tile out of every tag lookup and scan at once,
                        // before its slide even starts; SubViewAnimatListenner removes it and
                        // scores its value when the slide ends.
                        textView.setTag("chen");
                        Animator animator=ObjectAnimator.ofFloat(textView,View.TRANSLATION_Y,
                                textView.getTranslationY(),-(cellSize.y+30));
                        animator.addListener(new SubViewAnimatListenner(textView));
                        animatorList.add(animator);
                        list.remove(a);
                    }else if(row_i<parentRow&&list.contains(String.valueOf(row_i+1)+col_i)){
                        textView.setTag("chen");
                        Animator animator=ObjectAnimator.ofFloat(textView,View.TRANSLATION_Y,
                                textView.getTranslationY(),cellSize.y+30);
                        animator.addListener(new SubViewAnimatListenner(textView));
                        animatorList.add(animator);
                        list.remove(a);
                    }else if(col_i>parentCollumt&&list.contains(row_i+String.valueOf(col_i-1))){
                        textView.setTag("chen");
                        Animator animator=ObjectAnimator.ofFloat(textView,View.TRANSLATION_X,
                                textView.getTranslationX(),-(cellSize.x+30));
                        animator.addListener(new SubViewAnimatListenner(textView));
                        animatorList.add(animator);
                        list.remove(a);
                    }else if(col_i<parentCollumt){
                        if(list.contains(row_i+String.valueOf(col_i+1))){
                            textView.setTag("chen");
                            Animator animator=ObjectAnimator.ofFloat(textView,View.TRANSLATION_X,
                                    textView.getTranslationX(),cellSize.x+30);
                            animator.addListener(new SubViewAnimatListenner(textView));
                            animatorList.add(animator);
                            list.remove(a);
                        }
                    }
                }
            //剩下的格子移到当前格子上
                for(int a=0;a<list.size();a++){
                    String tag_i=list.get(a);
                    AutoZoomTextView textView=frameLayout.findViewWithTag(tag_i);
                    int row_i=Integer.parseInt(tag_i.substring(0,1));
                    int col_i=Integer.parseInt(tag_i.substring(1));
                    // The same row means a horizontal slide; any other remaining tile moves
                    // vertically.
                    if(row_i==parentRow){
                        textView.setTag("chen");
                        Animator animator=ObjectAnimator.ofFloat(textView,View.TRANSLATION_X,
                                textView.getTranslationX(),(parentCollumt-col_i)*(cellSize.x+30));
                        animator.addListener(new SubViewAnimatListenner(textView));
                        animatorList.add(animator);
                    }else {
                        textView.setTag("chen");
                        Animator animator=ObjectAnimator.ofFloat(textView,View.TRANSLATION_Y,
                                textView.getTranslationX(),(parentRow-row_i)*(cellSize.y+30));
                        animator.addListener(new SubViewAnimatListenner(textView));
                        animatorList.add(animator);
                    }
                }
            }
        }

        // No merge: the next spawn is posted after 300 ms. Removing a pending post first keeps at
        // most one spawn queued when both pieces of a pair finish close together; a later extra
        // run finds the new first piece and returns early.
        if(animatorList.size()==0){
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable,300);
        }else {
            AnimatorSet animatorSet=new AnimatorSet();
            // The set's duration is applied to every child, and they play one after another, so
            // three sliding tiles take 3 × 250 ms.
            animatorSet.setDuration(250);
            animatorSet.playSequentially(animatorList);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    if (MainActivity.music_on) {
                        MainActivity.mSoundPool.play(MainActivity.musicId.get("merge"),
                                1, 1, 0, 0, 1);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The value doubles once per merge, whatever the group size: three or five 4s
                    // both become 8. The sliding tiles add their own values to the score, e.g. 4 +
                    // 4 when three 4s merge.
                    int newNumber=Integer.parseInt(text)*2;
                    // Past 128, so at 256, the tile does not stay: it is swapped for a growing
                    // star and the 3×3 block around its cell is cleared.
                    if(newNumber>128){
                        final View view=new View(MergeActivity.this);
                        view.setBackgroundResource(R.drawable.star);
                        // Tagged "chen" like the stars effect, so merge scans skip it.
                        view.setTag("chen");
                    //移除之前的textView
                        FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)currunTextView.getLayoutParams();
                        // The star reuses the tile's layout params, so it covers the same cell.
                        frameLayout.removeView(currunTextView);

                        frameLayout.addView(view,params);
                        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.8f,4f);
                        // The clearing starts when the vertical scale ends; both scales share the
                        // 100 ms duration of the set.
                        final ObjectAnimator yAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.8f,4f);
                        yAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                frameLayout.removeView(view);
                                List<Animator> animatorList = new ArrayList<Animator>();
                                // Rows and columns one either side of the merged cell, clamped to
                                // 0–4; the merged tile was already removed, so only its neighbours
                                // are found. E.g. at 00 only 01, 10 and 11 are checked.
                                for (int a = parentRow - 1; a < parentRow + 2; a++) {
                                    if (a < 0 || a > 4) {
                                        continue;
                                    }
                                    for (int b = parentCollumt - 1; b < parentCollumt + 2; b++) {
                                        if (b < 0 || b > 4) {
                                            continue;
                                        }
                                        String tag = String.valueOf(a) + String.valueOf(b);
                                        View temp = frameLayout.findViewWithTag(tag);
                                        if (temp != null) {
                                            final AutoZoomTextView textView = (AutoZoomTextView) temp;
                                            // Each cleared tile adds its value to the score; the
                                            // label is updated when its shrink ends.
                                            currunScore += Integer.valueOf(textView.getText().toString());
                                            ObjectAnimator x = ObjectAnimator.ofFloat(textView, View.SCALE_X, 1, 0f);
                                            ObjectAnimator y = ObjectAnimator.ofFloat(textView, View.SCALE_Y, 1, 0f);
                                            y.addListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animator) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animator) {
                                                    scoreText.setText("Score\n" + currunScore);
                                                    upDateScore();
                                                    frameLayout.removeView(textView);
                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animator) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animator) {

                                                }
                                            });
                                            animatorList.add(x);
                                            animatorList.add(y);
                                        }
                                    }
                                }
                                if(animatorList.size()!=0) {
                                    AnimatorSet animatorSet = new AnimatorSet();
                                    animatorSet.playTogether(animatorList);
                                    animatorSet.setDuration(100);
                                    animatorSet.start();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });

                        AnimatorSet animatorSet=new AnimatorSet();
                        animatorSet.playTogether(xAnimator,yAnimator);
                        animatorSet.setDuration(100);
                        animatorSet.start();
                        // The next spawn is posted 300 ms after the star starts, separate from the
                        // clearing animations, and performCell does not run again on this tile.
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable,300);
                    }else {
                    //可以继续合并的操作
                        currunTextView.setText(String.valueOf(newNumber));
                        Utils.mergeBackWhithView(currunTextView);
                        // Each new result joins the spawn pool once, and 128 is added as soon as
                        // 64 appears.
                        if(!numberList.contains(newNumber)){
                            numberList.add(newNumber);
                            if(newNumber==64){
                                numberList.add(128);
                            }
                        }
                        // A temporary overlay on the cell, tagged "chen" so that merge scans skip
                        // it and saveState leaves it out.
                        final View view=new View(MergeActivity.this);
                        view.setBackgroundResource(R.drawable.stars);
                        view.setTag("chen");
                        FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)currunTextView.getLayoutParams();

                        frameLayout.addView(view,params);
                        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.8f,1.2f);
                        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.8f,1.2f);

                        AnimatorSet animatorSet=new AnimatorSet();
                        animatorSet.playTogether(xAnimator,yAnimator);
                        animatorSet.setDuration(250);
                        animatorSet.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                frameLayout.removeView(view);
                                // Runs the merge check again on the doubled tile, so chains such
                                // as 4→8→16 resolve one step per call; the chain ends in the
                                // no-merge branch, which posts the next spawn.
                                performCell(currunTextView);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                        animatorSet.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animatorSet.start();
        }
    }

    /**
     * Dialog callback: deletes the saved board and clears listFile so onPause does not write it
     * back, then closes the screen.
     */
    @Override
    public void homeClick() {
        if(listFile.exists()){
            listFile.delete();
        }
        listFile=null;
        finish();
    }

    /**
     * Dialog callback: empties the board, zeroes the score and resets the spawn pool to 2 and 4
     * before spawning; the best score is kept.
     */
    @Override
    public void restartClick() {
        numberList.clear();
        numberList.add(2);
        numberList.add(4);
        frameLayout.removeAllViews();
        currunScore =0;
        scoreText.setText("Score\n"+ currunScore);
        productCell();
    }

    @Override
    public void contineClick() {}


    @Override
    public void shareClick() {
        Utils.share(this);
    }

    /**
     * Handles dragging and dropping of the pending pieces. Every event goes to mDetector, which
     * moves the pieces in onScroll and handles taps; on lift or cancel after a drag, each piece is
     * either placed on the board or animated back.
     */
    View.OnTouchListener touchListener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(motionEvent.getAction()== MotionEvent.ACTION_UP||motionEvent.getAction()== MotionEvent.ACTION_CANCEL){
                if(isDrag){
                    isDrag=false;
                    List<Animator> animatorList=new ArrayList<Animator>();
                    AutoZoomTextView textView1=touch_layout.findViewById(R.id.text_view_first);
                    AutoZoomTextView textView2=touch_layout.findViewById(R.id.text_view_second);
                    // With a pair, both pieces must land; if either misses, both go back.
                    if(textView1!=null&&textView2!=null){
                        Rect subRect1=new Rect();
                        textView1.getGlobalVisibleRect(subRect1);
                        Rect subRect2=new Rect();
                        textView2.getGlobalVisibleRect(subRect2);
                        // Centers are compared in screen coordinates, then made relative to the
                        // board's top-left corner.
                        if(framRect.contains(subRect1.centerX(),subRect1.centerY())&&framRect.contains(subRect2.centerX(),subRect2.centerY())){
                            int point_x=subRect1.centerX()-framRect.left;
                            int point_y=subRect1.centerY()-framRect.top;
                        //15代表格子的间距一半
                            int offer_x=point_x%(cellSize.x+30)-15;
                            int offer_y=point_y%(cellSize.y+30)-15;
                        //两个格子中心的坐标
                            int point_x2=subRect2.centerX()-framRect.left;
                            int point_y2=subRect2.centerY()-framRect.top;
                        //15代表格子的间距一半
                            int offer_x2=point_x2%(cellSize.x+30)-15;
                            int offer_y2=point_y2%(cellSize.y+30)-15;
                        //如果中心点的偏移值不在这个范围内，就执行后面的归位动画
                            if(((offer_x>cellSize.x*0.1)&&(offer_x<cellSize.x*0.9)
                                    &&(offer_y>cellSize.y*0.1)&&(offer_y<cellSize.y*0.9))&&(
                                (offer_x2>cellSize.x*0.1)&&(offer_x2<cellSize.x*0.9)
                                &&(offer_y2>cellSize.y*0.1)&&(offer_y2<cellSize.y*0.9)
                            )){
                            //落在对应的格子中心
                                int col=point_x/(cellSize.x+30);
                                int row=point_y/(cellSize.y+30);
                                int col_2=point_x2/(cellSize.x+30);
                                int row_2=point_y2/(cellSize.y+30);
                                String tag1=String.valueOf(row)+String.valueOf(col);
                                String tag2=String.valueOf(row_2)+String.valueOf(col_2);
                            //如果同坐标已存在，也执行归位动画
                                if(frameLayout.findViewWithTag(tag1)==null&&frameLayout.findViewWithTag(tag2)==null){
                                    // Shifts the floating piece so its center sits on the cell
                                    // center while the star plays: an offset of 45 in a 100 px
                                    // cell moves it by 50 − 45 = 5 px.
                                    textView1.setTranslationX(textView1.getTranslationX()+cellSize.x/2-offer_x);
                                    textView1.setTranslationY(textView1.getTranslationY()+cellSize.y/2-offer_y);

                                    textView2.setTranslationX(textView2.getTranslationX()+cellSize.x/2-offer_x2);
                                    textView2.setTranslationY(textView2.getTranslationY()+cellSize.y/2-offer_y2);

                                    // The board gets a new tile with the same number and the
                                    // target tag; the piece in touch_layout stays only for the
                                    // star animation.
                                    AutoZoomTextView temp=new AutoZoomTextView(MergeActivity.this);
                                    temp.setGravity(Gravity.CENTER);
                                    temp.setText(textView1.getText());
                                    Utils.mergeBackWhithView(temp);
                                    temp.setTextColor(Color.TRANSPARENT);
                                    temp.setTag(tag1);
                                    FrameLayout.LayoutParams params1=new FrameLayout.LayoutParams(cellSize.x+4,
                                            cellSize.y+4);
                                    params1.setMargins((cellSize.x+30)*col+13,(cellSize.y+30)*row+13,(4-col)*(cellSize.x+30)+13,(4-row)*(cellSize.y+30)+13);
                                    frameLayout.addView(temp,params1);
                                    // The floating piece shows the star background while it grows
                                    // from 0.8 to 1.2 times its size.
                                    textView1.setBackgroundResource(R.drawable.stars);
                                    ObjectAnimator xAnimator=ObjectAnimator.ofFloat(textView1,View.SCALE_X,0.8f,1.2f);
                                    ObjectAnimator yAnimator=ObjectAnimator.ofFloat(textView1,View.SCALE_Y,0.8f,1.2f);

                                    AutoZoomTextView temp2=new AutoZoomTextView(MergeActivity.this);
                                    temp2.setGravity(Gravity.CENTER);
                                    temp2.setText(textView2.getText());
                                    Utils.mergeBackWhithView(temp2);
                                    temp2.setTextColor(Color.TRANSPARENT);
                                    temp2.setTag(tag2);
                                    FrameLayout.LayoutParams params2=new FrameLayout.LayoutParams(cellSize.x+4,
                                            cellSize.y+4);
                                    params2.setMargins((cellSize.x+30)*col_2+13,(cellSize.y+30)*row_2+13,(4-col_2)*(cellSize.x+30)+13,(4-row_2)*(cellSize.y+30)+13);
                                    frameLayout.addView(temp2,params2);
                                    textView2.setBackgroundResource(R.drawable.stars);
                                    ObjectAnimator xAnimator2=ObjectAnimator.ofFloat(textView2,View.SCALE_X,0.8f,1.2f);
                                    ObjectAnimator yAnimator2=ObjectAnimator.ofFloat(textView2,View.SCALE_Y,0.8f,1.2f);

                                    AnimatorSet animatorSet=new AnimatorSet();
                                    animatorSet.playTogether(xAnimator,yAnimator,xAnimator2,yAnimator2);
                                    animatorSet.setDuration(250);
                                    animatorSet.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            // Removing the pieces clears the check at the top of
                                            // productCell, so the spawn that the merge checks post
                                            // can add new pieces.
                                            touch_layout.removeView(textView1);
                                            performCell(temp);
                                            touch_layout.removeView(textView2);
                                            performCell(temp2);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {

                                        }
                                    });
                                    animatorSet.start();

                                    // Returns early after feeding the detector, so the snap-back
                                    // below is skipped.
                                    mDetector.onTouchEvent(motionEvent);
                                    return true;
                                }
                            }
                        }
                    }else if(textView1!=null){
                        Rect subRect1 = new Rect();
                        textView1.getGlobalVisibleRect(subRect1);
                        if (framRect.contains(subRect1.centerX(), subRect1.centerY())) {
                            int point_x = subRect1.centerX() - framRect.left;
                            int point_y = subRect1.centerY() - framRect.top;
                            //15代表格子的间距一半
                            int offer_x = point_x % (cellSize.x + 30) - 15;
                            int offer_y = point_y % (cellSize.y + 30) - 15;
                            if ((offer_x > cellSize.x * 0.1) && (offer_x < cellSize.x * 0.9)
                                    && (offer_y > cellSize.y * 0.1) && (offer_y < cellSize.y * 0.9)) {
                                int col = point_x / (cellSize.x + 30);
                                int row = point_y / (cellSize.y + 30);
                                String tag = String.valueOf(row) + String.valueOf(col);
                                if (frameLayout.findViewWithTag(tag) == null) {
                                    //来到此处，就不再执行归位的逻辑
                                    textView1.setTranslationX(textView1.getTranslationX() + cellSize.x / 2 - offer_x);
                                    textView1.setTranslationY(textView1.getTranslationY() + cellSize.y / 2 - offer_y);
                                    AutoZoomTextView temp = new AutoZoomTextView(MergeActivity.this);
                                    temp.setGravity(Gravity.CENTER);
                                    temp.setText(textView1.getText());
                                    Utils.mergeBackWhithView(temp);
                                    temp.setTextColor(Color.TRANSPARENT);
                                    temp.setTag(tag);
                                    FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(cellSize.x + 4,
                                            cellSize.y + 4);
                                    params1.setMargins((cellSize.x + 30) * col + 13, (cellSize.y + 30) * row + 13, (4 - col) * (cellSize.x + 30) + 13, (4 - row) * (cellSize.y + 30) + 13);
                                    frameLayout.addView(temp, params1);
                                    textView1.setBackgroundResource(R.drawable.stars);
                                    ObjectAnimator xAnimator = ObjectAnimator.ofFloat(textView1, View.SCALE_X, 0.8f, 1.2f);
                                    ObjectAnimator yAnimator = ObjectAnimator.ofFloat(textView1, View.SCALE_Y, 0.8f, 1.2f);
                                    AnimatorSet animatorSet = new AnimatorSet();
                                    animatorSet.playTogether(xAnimator, yAnimator);
                                    animatorSet.setDuration(250);
                                    animatorSet.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            touch_layout.removeView(textView1);
                                            performCell(temp);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {

                                        }
                                    });
                                    animatorSet.start();
                                    mDetector.onTouchEvent(motionEvent);
                                    return true;
                                }
                            }
                        }
                    }
                    // Any drop that was not placed ends here: whatever drag offset the pieces have
                    // is animated back to zero over 300 ms, which returns them to their spots
                    // around the producer.
                    if(textView1!=null){
                        if(textView1.getTranslationX()!=0){
                            animatorList.add(ObjectAnimator.ofFloat(textView1,View.TRANSLATION_X,textView1.getTranslationX(),0f));
                        }
                        if(textView1.getTranslationY()!=0){
                            animatorList.add(ObjectAnimator.ofFloat(textView1,View.TRANSLATION_Y,textView1.getTranslationY(),0f));
                        }
                    }
                    if(textView2!=null){
                        if(textView2.getTranslationX()!=0){
                            animatorList.add(ObjectAnimator.ofFloat(textView2,View.TRANSLATION_X,textView2.getTranslationX(),0f));
                        }
                        if(textView2.getTranslationY()!=0){
                            animatorList.add(ObjectAnimator.ofFloat(textView2,View.TRANSLATION_Y,textView2.getTranslationY(),0f));
                        }
                    }
                    if(animatorList.size()!=0){
                        AnimatorSet animatorSet=new AnimatorSet();
                        animatorSet.setDuration(300);
                        animatorSet.playTogether(animatorList);
                        animatorSet.start();
                    }
                }
            }
            // Every event, including the down and move events of a drag, reaches the detector;
            // returning true keeps touch_layout receiving the rest of the gesture.
            mDetector.onTouchEvent(motionEvent);
            return true;
        }
    };

    /**
     * Posted with a delay once merging settles, and removed before each post so at most one spawn
     * waits at a time.
     */
    private Runnable runnable=new Runnable() {
        @Override
        public void run() {
            productCell();
        }
    };

    /**
     * Turns detector callbacks into piece moves: onScroll drags the pieces and onSingleTapUp turns
     * a pair.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener=new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            if(imageRect==null){
                imageRect=new Rect();
                imageView.getGlobalVisibleRect(imageRect);
            }
            // The first event passed to onScroll is the gesture's down event, so dragging only
            // starts when the finger went down on the rotate icon.
            if(imageRect.contains((int)motionEvent.getRawX(),(int)motionEvent.getRawY())){
                isDrag=true;
            }

            // While a turn runs, canMove is false and scrolls go to the superclass instead.
            if(canMove&&isDrag){
                View textView=touch_layout.findViewById(R.id.text_view_first);
                if(textView!=null){
                    // The scroll distance is the old position minus the new one, so it is
                    // subtracted to follow the finger; both pieces get the same shift and keep
                    // their spacing.
                    textView.setTranslationX(textView.getTranslationX()-v);
                    textView.setTranslationY(textView.getTranslationY()-v1);
                }
                textView=touch_layout.findViewById(R.id.text_view_second);
                if(textView!=null){
                    textView.setTranslationX(textView.getTranslationX()-v);
                    textView.setTranslationY(textView.getTranslationY()-v1);
                }
                return true;
            }
            return super.onScroll(motionEvent, motionEvent1, v, v1);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            Log.e(TAG,"onSingleTapConfirmed被调用"+motionEvent.toString());
            // Only a visible icon, meaning a pair is waiting, takes taps.
            if(imageView.getVisibility()==View.VISIBLE){
                if(imageRect==null){
                    imageRect=new Rect();
                    imageView.getGlobalVisibleRect(imageRect);
                }
            //那个转圈的小图被点击
                if(imageRect.contains((int)motionEvent.getRawX(),(int)motionEvent.getRawY())){
                    Log.e(TAG,"小图被点击");
                    // The tap is counted even during a turn; animatorListener then runs the extra
                    // turns.
                    needround++;
                    if(canMove){
                        canMove=false;
                        // Each piece moves from its current center to the next quarter position
                        // around producerCenter, along the arc that CircleEvaluator computes.
                        AutoZoomTextView textView1=touch_layout.findViewById(R.id.text_view_first);
                        ObjectAnimator animator1 = ObjectAnimator.ofObject(textView1, AutoZoomTextView.CENTERPOSITION,
                                new CircleEvaluator(),textView1.getCenterPoint(),getNextPoint(textView1.getCenterPoint()));
                        AutoZoomTextView textView2=touch_layout.findViewById(R.id.text_view_second);
                        ObjectAnimator animator2 = ObjectAnimator.ofObject(textView2, AutoZoomTextView.CENTERPOSITION,
                                new CircleEvaluator(),textView2.getCenterPoint(),getNextPoint(textView2.getCenterPoint()));
                        AnimatorSet animatorSet=new AnimatorSet();
                        animatorSet.playTogether(animator1,animator2);
                        animatorSet.setDuration(450);
                        animatorSet.addListener(animatorListener);
                        animatorSet.start();
                    }

                }
                return true;
            }
            return super.onSingleTapUp(motionEvent);
        }

    };

    /**
     * Chains queued quarter turns. Three quick taps: the first sets needround to 1 and starts a
     * turn, whose start drops it to 0; the next two raise it to 2; each end starts another turn
     * while it is above 0, so three turns run before canMove is set again.
     */
    private Animator.AnimatorListener animatorListener=new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            if(needround>0)
                needround--;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if(needround>0){
                AutoZoomTextView textView1=touch_layout.findViewById(R.id.text_view_first);
                AutoZoomTextView textView2=touch_layout.findViewById(R.id.text_view_second);
                // If either piece was removed in the meantime, the queue is dropped and moving is
                // allowed again.
                if(textView1==null||textView2==null){
                    needround=0;
                    canMove=true;
                }else {
                    ObjectAnimator animator1 = ObjectAnimator.ofObject(textView1, AutoZoomTextView.CENTERPOSITION,
                            new CircleEvaluator(),textView1.getCenterPoint(),getNextPoint(textView1.getCenterPoint()));
                    ObjectAnimator animator2 = ObjectAnimator.ofObject(textView2, AutoZoomTextView.CENTERPOSITION,
                            new CircleEvaluator(),textView2.getCenterPoint(),getNextPoint(textView2.getCenterPoint()));
                    AnimatorSet animatorSet =new AnimatorSet();
                    animatorSet.playTogether(animator1,animator2);
                    // Chained turns take 400 ms, a little faster than the 450 ms of the first one.
                    animatorSet.setDuration(400);
                    animatorSet.addListener(animatorListener);
                    animatorSet.start();
                }
            }else {
                canMove=true;
            }
        }


        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Returns where a piece goes after a clockwise quarter turn around producerCenter (screen y
     * grows downward), with 5 px of tolerance for points on the center lines: left (cx−r, cy) →
     * top (cx, cy−r) → right (cx+r, cy) → bottom (cx, cy+r) → left.
     */
    private Point getNextPoint(Point point){
        if((point.x+5)<producerCenter.x){
            return new Point(point.x+radius,point.y-radius);
        }else if((point.x-5)>producerCenter.x){
            return new Point(point.x-radius,point.y+radius);
        }else {
            if(point.y>producerCenter.y){
                return new Point(point.x-radius,point.y-radius);
            }else {
                return new Point(point.x+radius,point.y+radius);
            }
        }

    }



    /**
     * Raises the best score in memory and on screen; onPause persists it.
     */
    private void upDateScore(){
        if(currunScore > bestScore){
            bestScore = currunScore;
            bestText.setText("Best\n"+ bestScore);
        }
    }

    /**
     * Listener for a sliding group tile: when its slide ends, the tile's value is added to the
     * score, the labels are refreshed and the tile leaves the board.
     */
    public class SubViewAnimatListenner implements Animator.AnimatorListener{
        private AutoZoomTextView view;
        SubViewAnimatListenner(AutoZoomTextView view){
            this.view=view;
        }
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            currunScore += Integer.valueOf(view.getText().toString());
            scoreText.setText("Score\n"+ currunScore);
            upDateScore();
            frameLayout.removeView(view);
            view=null;
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    /**
     * Moves a point along a quarter circle from start to end: at value 0 it returns start and at 1
     * it returns end (cos 90° = 0, sin 90° = 1). A start on the horizontal center line first moves
     * mostly vertically, any other start mostly horizontally. From left (cx−r, cy) to top (cx,
     * cy−r) at 0.5: x = cx−r + r(1−0.707) = cx − 0.707r and y = cy − 0.707r, a point at distance r
     * from the center.
     */
    public class CircleEvaluator implements TypeEvaluator<Point> {
        @Override
        public Point evaluate(float value, Point startPoint, Point endPoint) {
            double angle=Math.toRadians(value*90);
            double offerX = endPoint.x - startPoint.x, offerY = endPoint.y - startPoint.y;
            if(startPoint.y>(producerCenter.y-5)&&startPoint.y<(producerCenter.y+5)){
            //起点与中心在同一水平线上
                return new Point((int)(startPoint.x+(offerX-Math.cos(angle)*offerX)),
                        (int)(startPoint.y+Math.sin(angle)*offerY));
            }else{
            //起点在中心的上方或下方
                return new Point((int)(startPoint.x+Math.sin(angle)*offerX),(int)(startPoint.y+offerY-Math.cos(angle)*offerY));
            }
        }
    }

    /**
     * The best score is written only if it beats the stored value. Unless homeClick has cleared
     * listFile, the board and spawn pool are written on every pause, so a later start restores the
     * same game.
     */
    @Override
    protected void onPause() {
        super.onPause();
        int best = sp.getInt("merge_best",0);
        if (bestScore > best){
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("merge_best", bestScore);
            editor.apply();
        }
        if(listFile!=null){
            saveState();
            Utils.writeToFile(listFile,viewList);
            Utils.writeToFile(new File(getFilesDir(),"mergeNum"),numberList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A spawn still pending when the screen closes would run on the finished screen.
        handler.removeCallbacks(runnable);
    }

    private void showAD(){
    }
}
