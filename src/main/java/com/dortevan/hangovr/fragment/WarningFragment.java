/*
 * Builds a confirmation screen with two buttons styled with a font loaded from the app assets.
 * Agreeing replaces the content of the R.id.container view with a PlayersFragment and records that
 * step on the back stack, while disagreeing pops the back stack. When DataAdapter reports no
 * in-app purchase, it also requests a banner ad that stays hidden until loading succeeds. The
 * adView field links view creation to onDestroyView and onDestroy, which release the banner.
 */
package com.dortevan.hangovr.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dortevan.hangovr.R;
import com.dortevan.hangovr.persistence.DataAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class WarningFragment extends Fragment {

    private static final String TAG = "WarningFragment";
    /**
     * Stays null when the in-app purchase exists, because the ad block in onCreateView is skipped;
     * both teardown methods check for that.
     */
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        // Loaded from the assets each time the view is created, and shared by both buttons.
        Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "BebasNeue.otf");

        View rootView = inflater.inflate(R.layout.fragment_warning, container, false);
        Button agreeButton = (Button) rootView.findViewById(R.id.agree_button);
        // Upper-cases whatever label the layout supplies, using the case rules of the device's
        // default locale.
        agreeButton.setText(agreeButton.getText().toString().toUpperCase(Locale.getDefault()));
        agreeButton.setTypeface(customFont);

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The first two animations play when PlayersFragment enters and this fragment
                // leaves; the last two play when the back stack is popped and the change is
                // reversed.
                fragmentTransaction.setCustomAnimations(R.anim.slide_down, R.anim.slide_up, R.anim.slide_down_reverse, R.anim.slide_up_reverse);
                PlayersFragment playersFragment = new PlayersFragment();

                fragmentTransaction.replace(R.id.container, playersFragment);
                // Recording the transaction lets Back undo the replace and show this fragment
                // again.
                fragmentTransaction.addToBackStack("PlayersFragment");
                fragmentTransaction.commit();
            }
        });

        Button disagreeButton = (Button) rootView.findViewById(R.id.disagree_button);
        disagreeButton.setTypeface(customFont);
        disagreeButton.setText(disagreeButton.getText().toString().toUpperCase(Locale.getDefault()));

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                // Reverts the most recent recorded transaction, so the screen returns to its state
                // before that step.
                fragmentManager.popBackStack();
            }
        });

        // isInAppPurchased queries the database, so DataAdapter's session must already be open
        // when this view is created.
        if (!DataAdapter.isInAppPurchased()) {
            // If In-App not purchased. Create an ad.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("C5831BCBB64BE66EC4BA7000E9CD0E16").build();

            adView = (AdView) rootView.findViewById(R.id.adView);
            // Hidden first so the layout reserves no space for it; only onAdLoaded below makes it
            // visible, so a failed load leaves it hidden.
            adView.setVisibility(View.GONE);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd(adRequest);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adView != null) {
            adView.destroy();
        }
    }
}
