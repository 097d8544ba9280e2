/*
 * Home screen whose buttons open the warning, tutorial and challenge screens, or buy the pack.
 * Each screen replaces home in R.id.container and is put on the back stack, so back returns home.
 * The buy button changes the database only when the purchase call returns true.
 */
package com.dortevan.hangovr.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dortevan.hangovr.R;
import com.dortevan.hangovr.billing.BillingStandIn;
import com.dortevan.hangovr.persistence.DataAdapter;

/**
 * Home screen: each button opens its screen on the back stack.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        rootView.findViewById(R.id.play_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(new WarningFragment(), "WarningFragment");
            }
        });
        rootView.findViewById(R.id.tutorial_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(new TutorialPagerFragment(), "TutorialPagerFragment");
            }
        });
        rootView.findViewById(R.id.challenges_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(new ChallengesFragment(), "ChallengesFragment");
            }
        });
        rootView.findViewById(R.id.buy_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A refused purchase shows the unpaid toast and returns before any database
                // change.
                if (!BillingStandIn.purchase("pack_1")) {
                    Toast.makeText(getActivity(), R.string.buy_unpaid, Toast.LENGTH_SHORT).show();
                    return;
                }
                DataAdapter.buyInApp();
                // Connect 4 is switched on only if it is not on already, so a second paid buy
                // leaves it as it stands.
                if (!DataAdapter.isConnect4ActivatedAlready()) {
                    DataAdapter.activateConnect4();
                }
                Toast.makeText(getActivity(), R.string.buy_done, Toast.LENGTH_SHORT).show();
            }
        });
        return rootView;
    }

    private void open(Fragment fragment, String name) {
        // The four animations are enter, exit, and the pop enter and pop exit that back plays; the
        // name passed to addToBackStack labels the entry.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_down, R.anim.slide_up, R.anim.slide_down_reverse, R.anim.slide_up_reverse)
                .replace(R.id.container, fragment)
                .addToBackStack(name)
                .commit();
    }
}
