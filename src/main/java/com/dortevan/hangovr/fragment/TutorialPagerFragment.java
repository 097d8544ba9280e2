package com.dortevan.hangovr.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortevan.hangovr.R;
import com.dortevan.hangovr.adapter.TutorialPagerAdapter;

/**
 * Tutorial screen: a pager over the three tutorial pages.
 */
public class TutorialPagerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tutorial_pager, container, false);
        ViewPager tutorialPager = (ViewPager) rootView.findViewById(R.id.tutorial_pager);
        // The pages live in the fragment manager whose back stack holds this screen, so that
        // their exit buttons return home.
        tutorialPager.setAdapter(new TutorialPagerAdapter(getFragmentManager()));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The second page's timer would outlive the screen.
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof SecondTutorialFragment && ((SecondTutorialFragment) fragment).getTimer() != null) {
                ((SecondTutorialFragment) fragment).getTimer().cancel();
            }
        }
    }
}
