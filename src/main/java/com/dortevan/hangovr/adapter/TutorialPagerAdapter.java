/*
 * Feeds a three-page tutorial pager. Pages 0 and 2 are TutorialFragment and page 1 is
 * SecondTutorialFragment, and each receives its own index through the "FRAGMENT_POSITION"
 * argument.
 */
package com.dortevan.hangovr.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dortevan.hangovr.fragment.SecondTutorialFragment;
import com.dortevan.hangovr.fragment.TutorialFragment;

public class TutorialPagerAdapter extends FragmentStatePagerAdapter {

    public TutorialPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int i) {

        Fragment fragment = null;
        switch (i) {
            case 0:
            case 2:
                fragment = new TutorialFragment();
                Bundle args = new Bundle();
                args.putInt("FRAGMENT_POSITION",i);
                fragment.setArguments(args);
                break;
            case 1:
                fragment = new SecondTutorialFragment();
                Bundle args2 = new Bundle();
                args2.putInt("FRAGMENT_POSITION", i);
                fragment.setArguments(args2);
                break;
            // Positions outside 0 to 2 fall through and return null. Because getCount returns 3,
            // the pager does not ask for them.
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
