/*
 * Supplies pages to the game pager without end. Even positions get a PlayerPresentationFragment,
 * and odd positions get a ConsigneFragment carrying one question from the current slice. Every
 * fragment receives its position as "section_number". The owning activity swaps slices as the
 * pages advance by calling setQuestions and incrementModule together.
 */
package com.dortevan.hangovr.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.dortevan.hangovr.activity.ContainerActivity;
import com.dortevan.hangovr.fragment.ConsigneFragment;
import com.dortevan.hangovr.fragment.PlayerPresentationFragment;
import com.dortevan.hangovr.model.Question;

import java.util.List;

/**
 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = "SectionsPagerAdapter";

    private List<Question> questions;

    /**
     * The number of completed blocks. Each block uses QUESTION_COUNT questions over 2 *
     * QUESTION_COUNT pages.
     */
    public int module = 0;

    public SectionsPagerAdapter(FragmentManager fm) {

        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        // Even pages present a player, odd pages show a question.

        Log.d(TAG, "getItem: position => " + position + " module =>" + module);
        Fragment fragment;
        Bundle args = new Bundle();
        if (position % 2 == 0) {
            fragment = new PlayerPresentationFragment();
        } else {
            fragment = new ConsigneFragment();
            // The question index is position / 2 minus module * QUESTION_COUNT: page 7 in module 0
            // gives 3, and page 33 in module 1 gives 16 - 15 = 1.
            Log.d(TAG, "get index =>" + (position / 2 - module * ContainerActivity.QUESTION_COUNT));
            args.putParcelable("current_question", questions.get(position / 2 - module * ContainerActivity.QUESTION_COUNT));
        }
        args.putInt("section_number", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // Show Integer.MAXVALUE pages.
        return Integer.MAX_VALUE;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return null;
    }

    public void incrementModule() {
        module++;
    }

    public void setQuestions(List<Question> questions) {

        this.questions = questions;
    }

}
