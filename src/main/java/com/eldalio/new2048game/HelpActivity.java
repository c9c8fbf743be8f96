/*
 * Shows a swipeable help tutorial whose pages depend on the "gameMode" intent extra: three pages
 * for modes 0 and 2, and two for mode 1. onCreate builds the page views into viewList and, in the
 * same count, a row of indicator dots whose ids equal their page index. The adapter serves pages
 * from viewList. The page listener highlights the matching dot and shows the start button only on
 * the last page. The click listener turns a dot's id into a page jump, or closes the activity from
 * the start button. Any other mode leaves both lists empty.
 */
package com.eldalio.new2048game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends AppCompatActivity {

    private final String TAG = "HelpActivity";

    private int gameMode = 0; // Helpの種類を決定するフラグ

    private List<View> viewList = new ArrayList<>();            // ViewPagerに貼り付けるリスト
    private ViewPager viewPager = null;                         // 資源表示に利用するViewPager
    private Button startButton = null;                          // 各Viewをめくっていくときに
    // 表示されるボタン

    private LinearLayout layout = null;         // 現在の位置を表示するインジケーター

    // 各ページ切り替えに利用するリスナー
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){

        // インジケーターを更新し、最後のページでボタンを表示する
        @Override
        public void onPageSelected(int position) {
            // The indicator holds one dot per page, so a dot's child index is also its page
            // position.
            int count = layout.getChildCount();
            for(int i = 0;i<count;i++){
                View view = layout.getChildAt(i);
                if(i == position){
                    view.setBackgroundResource(R.drawable.select);
                } else {
                    view.setBackgroundResource(R.drawable.unselect);
                }
            }

            // The last page is found from the dot count, which relies on the dots and pages being
            // built in equal numbers.
            if (position == (layout.getChildCount()- 1)){
                startButton.setVisibility(View.VISIBLE);
            } else {
                startButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    // ViewPagerで利用される独自のアダプター
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewList.get(position);
            // A View can have only one parent, so a page still attached to a previous container is
            // removed first; otherwise addView would throw.
            ViewGroup vp = (ViewGroup)view.getParent();
            if(vp != null){
                vp.removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a key matches only its
            // own view.
            return view == object;
        }
    };

    // インジケーターとスタートボタンのクリックリスナー
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = 0;
            // Dot ids are assigned 0, 1 and 2 in onCreate, so each case maps a tapped dot to its
            // page. Views with any other id are ignored.
            switch (v.getId()) {
                case 0:
                    position = 0;
                    break;
                case 1:
                    position = 1;
                    break;
                case 2:
                    position = 2;
                    break;
                case R.id.help_start:
                    finish();
                    return;
                default:
                    return;
            }
            viewPager.setCurrentItem(position);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ステータスバーを取っ払ってフルスクリーンにする
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_help);

        viewPager = findViewById(R.id.help_viewpager);
        layout = findViewById(R.id.help_viewpager_indicator);
        startButton = findViewById(R.id.help_start);
        startButton.setOnClickListener(listener);
        // Hidden until onPageSelected reports the last page.
        startButton.setVisibility(View.GONE);

        // All dots share this one params object with equal weight, so they split the indicator row
        // evenly, with 5-pixel margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 10
        );
        params.setMargins(5,5,5,5);

        Intent intent = getIntent();
        gameMode = intent.getIntExtra("gameMode",0);

        switch (gameMode){
            case 0:
                View view = new View(HelpActivity.this);
                view.setBackgroundResource(R.drawable.classic_help1);
                viewList.add(view);

                view = new View(HelpActivity.this);
                view.setBackgroundResource(R.drawable.classic_help2);
                viewList.add(view);

                view = new View(HelpActivity.this);
                view.setBackgroundResource(R.drawable.classic_help3);
                viewList.add(view);

                for(int i = 0; i < 3;i++){
                    view = new View(HelpActivity.this);
                    view.setId(i);
                    if(i == 0){
                        view.setBackgroundResource(R.drawable.select);
                    } else {
                        view.setBackgroundResource(R.drawable.unselect);
                    }
                    view.setOnClickListener(listener);
                    layout.addView(view,params);
                }

                break;
            case 1:
                view = new View(HelpActivity.this);
                view.setBackgroundResource(R.drawable.merge_help1);
                viewList.add(view);

                view = new View(HelpActivity.this);
                view.setBackgroundResource(R.drawable.merge_help2);
                viewList.add(view);

                for(int i = 0;i<2; i++){
                    view = new View(HelpActivity.this);
                    view.setId(i);
                    if(i == 0){
                        view.setBackgroundResource(R.drawable.select);
                    } else {
                        view.setBackgroundResource(R.drawable.unselect);
                    }
                    view.setOnClickListener(listener);
                    layout.addView(view,params);
                }

                break;
            case 2:
                View cell = new View(HelpActivity.this);
                cell.setBackgroundResource(R.drawable.drop_one);
                viewList.add(cell);

                cell = new View(HelpActivity.this);
                cell.setBackgroundResource(R.drawable.drop_two);
                viewList.add(cell);

                cell = new View(HelpActivity.this);
                cell.setBackgroundResource(R.drawable.drop_there);
                viewList.add(cell);

                for(int i = 0; i < 3;i++){
                    cell = new View(HelpActivity.this);
                    cell.setId(i);
                    if(i == 0){
                        cell.setBackgroundResource(R.drawable.select);
                    } else {
                        cell.setBackgroundResource(R.drawable.unselect);
                    }
                    cell.setOnClickListener(listener);
                    layout.addView(cell,params);
                }
                break;
        }

        // The adapter is set only after viewList is filled, so getCount reports the final page
        // count. The selection listener does not fire for the first page, which is why dot 0
        // starts as selected.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }
}
