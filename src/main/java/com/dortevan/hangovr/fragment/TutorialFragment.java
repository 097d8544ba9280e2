/*
 * Fills a tutorial page with the image and the two texts of its step, picked by resource name, and
 * an exit button that leaves the tutorial.
 */
package com.dortevan.hangovr.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dortevan.hangovr.R;
import com.dortevan.hangovr.view.CustomFontTextView;

import java.util.Locale;

/**
 * Tutorial pages 0 and 2 (steps 1 and 3): an image, an upper and a lower text, and the exit button.
 */
public class TutorialFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tutorial, container, false);
        // Positions count from 0 and steps from 1: position 2 gives step 3, so image "iphone3" and
        // strings "label_3_2" and "label_3_3".
        int step = getArguments().getInt("FRAGMENT_POSITION") + 1;
        String packageName = getActivity().getPackageName();
        ImageButton exitTutoButton = (ImageButton) rootView.findViewById(R.id.exit_tutorial_button);
        exitTutoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Popping the back stack closes the whole tutorial screen, since this page shares
                // the fragment manager that holds it.
                getFragmentManager().popBackStack();
            }
        });
        // Same rule as SecondTutorialFragment: French takes the unsuffixed drawables.
        String language_suffix = "";
        // A non-French locale gives "iphone1en" for step 1, French gives "iphone1".
        if (!Locale.getDefault().getLanguage().equals("fr")) language_suffix = "en";

        ImageView tutorialImageView = (ImageView) rootView.findViewById(R.id.tutorial_image_view);
        tutorialImageView.setImageResource(getResources().getIdentifier("iphone" + step + language_suffix, "drawable", packageName));
        CustomFontTextView upperTextView = (CustomFontTextView) rootView.findViewById(R.id.upper_text);
        CustomFontTextView lowerTextView = (CustomFontTextView) rootView.findViewById(R.id.lower_text);
        // The step number builds the resource names, so each step needs both strings, or
        // getIdentifier returns 0.
        upperTextView.setText(getResources().getIdentifier("label_" + step + "_2", "string", packageName));
        lowerTextView.setText(getResources().getIdentifier("label_" + step + "_3", "string", packageName));
        return rootView;
    }
}
