/*
 * Runs the game pager. onCreate loads the questions from DataAdapter, shuffles them and gives the
 * first QUESTION_COUNT to a SectionsPagerAdapter shown in a CustomViewPager. Each page selection
 * is passed to the registered ViewPagerListener. At the last page of every block of
 * QUESTION_COUNT*2 pages, the activity reshuffles, hands over a new slice and advances the
 * adapter's module, so question indices start again at zero.
 */
package com.dortevan.hangovr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.dortevan.hangovr.R;
import com.dortevan.hangovr.adapter.SectionsPagerAdapter;
import com.dortevan.hangovr.model.Question;
import com.dortevan.hangovr.persistence.DataAdapter;
import com.dortevan.hangovr.view.CustomViewPager;
import com.dortevan.hangovr.view.ViewPager;

import java.util.Collections;
import java.util.List;

public class ContainerActivity extends FragmentActivity {

    /**
     * SectionsPagerAdapter.getItem maps pages to questions with it. fetchQuestions must return at
     * least this many questions, or subList throws.
     */
    public static int QUESTION_COUNT = 15;
    SectionsPagerAdapter mSectionsPagerAdapter;
    CustomViewPager mViewPager;
    /**
     * Set through setViewPagerListener. onPageSelected calls it without a null check, so it must
     * be set before the first page change.
     */
    private ViewPagerListener viewPagerListener;

    public ViewPagerListener getViewPagerListener() {

        return viewPagerListener;
    }

    public void setViewPagerListener(ViewPagerListener viewPagerListener) {

        this.viewPagerListener = viewPagerListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        final List<Question> questions = DataAdapter.fetchQuestions();
        Collections.shuffle(questions);
        mSectionsPagerAdapter.setQuestions(questions.subList(0, QUESTION_COUNT));
        // Set up the ViewPager with the sections adapter.
        mViewPager = (CustomViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {

                Log.d("ContainerActivity", "onPageSelected: position =>" + position);
                viewPagerListener.pageDidChange(position);
                // At the end of each block of pages, load a fresh set of questions
                if((position + 1 ) % ( QUESTION_COUNT*2) == 0) {
                    Collections.shuffle(questions);
                    Collections.shuffle(questions);
                    Collections.shuffle(questions);
                    mSectionsPagerAdapter.setQuestions(questions.subList(0, QUESTION_COUNT));
                    mSectionsPagerAdapter.notifyDataSetChanged();
                    // This runs after setQuestions so that getItem's offset of
                    // module*QUESTION_COUNT lines up with the slice just installed.
                    mSectionsPagerAdapter.incrementModule();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    public CustomViewPager getViewPager() {

        return mViewPager;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.d("ContainerActivity", "onActivityResult");
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Replaces the default closing transition with the reverse slide animations.
        overridePendingTransition(R.anim.slide_down_reverse, R.anim.slide_up_reverse);
    }

    /**
     * Receives the position of every page the pager selects.
     */
    public interface ViewPagerListener {
        public void pageDidChange(int position);
    }
}
