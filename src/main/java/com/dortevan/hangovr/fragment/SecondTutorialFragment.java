/*
 * Shows the second tutorial page as four screen-wide images set side by side in a horizontal
 * scroll view, advanced automatically while the page is visible. View creation builds the images
 * in code, chaining each one to the right of the previous. It picks image resources with an "en"
 * suffix unless the device language is French. Visibility changes start and stop a Timer whose
 * task reads the shared count and width fields and posts a smooth scroll to the view every two
 * seconds. The exit button pops this fragment off the back stack.
 */
package com.dortevan.hangovr.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortevan.hangovr.R;
import com.dortevan.hangovr.view.CustomFontTextView;
import com.dortevan.hangovr.view.ExtendedScrollView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class SecondTutorialFragment extends Fragment {
	/**
	 * Set when the view is created and read by the timer task.
	 */
	ExtendedScrollView horizontalScrollView;
	/**
	 * count is the index of the next image to scroll to; width is the screen width in pixels,
	 * which is both each image's width and the scroll step.
	 */
	int count = 1, width;
	Timer timer = null;
	
	/**
	 * Returns the timer from the latest visible period, or null if the page has never been shown.
	 */
	public Timer getTimer() {
		return timer;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_second_tutorial, container, false);
        horizontalScrollView = (ExtendedScrollView) rootView.findViewById(R.id.horizontal_scroll_view);
		Display display = getActivity().getWindowManager().getDefaultDisplay();  
		Point size = new Point();
		int height;
		display.getSize(size);
		// Each image gets exactly this width, so scrolling by multiples of it lands on image
		// boundaries.
		width = size.x;
		height = size.y;
        ImageButton exitTutoButton = (ImageButton) rootView.findViewById(R.id.exit_tutorial_button);
        exitTutoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				getFragmentManager().popBackStack();
			}
		});
        String language_suffix = "";
        // Any language other than French selects the resource variants whose names end in "en".
        if(!Locale.getDefault().getLanguage().equals("fr")) language_suffix = "en";

        RelativeLayout tutorialRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.tutorials_relative_layout);
        tutorialRelativeLayout.setEnabled(false);
        ImageView imageView1 = new ImageView(getActivity());
        // The id must be set before the next image's RIGHT_OF rule refers to it; otherwise that
        // rule has no sibling to anchor to.
        imageView1.setId(R.id.image_view_1);
        imageView1.setBackgroundResource(getResources().getIdentifier("iphone211" + language_suffix, "drawable", getActivity().getPackageName()));
        Log.d("SecondTutorialFragment", "width => " + width + " height => " + height);
        RelativeLayout.LayoutParams rlParams1 = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageView1.setLayoutParams(rlParams1);
        tutorialRelativeLayout.addView(imageView1);
        
        ImageView imageView2 = new ImageView(getActivity());
        imageView2.setId(R.id.image_view_2);
        imageView2.setBackgroundResource(getResources().getIdentifier("iphone212" + language_suffix, "drawable", getActivity().getPackageName()));
        RelativeLayout.LayoutParams rlParams2 = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Each RIGHT_OF rule places an image after the previous one, forming a row four screens
        // wide.
        rlParams2.addRule(RelativeLayout.RIGHT_OF, R.id.image_view_1);
        imageView2.setLayoutParams(rlParams2);
        tutorialRelativeLayout.addView(imageView2);
        
        ImageView imageView3 = new ImageView(getActivity());
        imageView3.setId(R.id.image_view_3);
        imageView3.setBackgroundResource(getResources().getIdentifier("iphone213" + language_suffix, "drawable", getActivity().getPackageName()));
        RelativeLayout.LayoutParams rlParams3 = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlParams3.addRule(RelativeLayout.RIGHT_OF, R.id.image_view_2);
        imageView3.setLayoutParams(rlParams3);
        tutorialRelativeLayout.addView(imageView3);

        ImageView imageView4 = new ImageView(getActivity());
        imageView4.setId(R.id.image_view_4);
        imageView4.setBackgroundResource(getResources().getIdentifier("iphone214" + language_suffix, "drawable", getActivity().getPackageName()));
        RelativeLayout.LayoutParams rlParams4 = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlParams4.addRule(RelativeLayout.RIGHT_OF, R.id.image_view_3);
        imageView4.setLayoutParams(rlParams4);
        tutorialRelativeLayout.addView(imageView4);

        // Set texts
        CustomFontTextView upperTextView = (CustomFontTextView) rootView.findViewById(R.id.upper_text);
        CustomFontTextView lowerTextView = (CustomFontTextView) rootView.findViewById(R.id.lower_text);
        upperTextView.setText(getString(R.string.label_2_2));
        lowerTextView.setText(getString(R.string.label_2_3));
        return rootView;
   }

	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible a new Timer is created and stored in the field;
        // hiding cancels whatever timer the field holds at that moment.
        if (isVisibleToUser) {
        	TimerTask timerTask = new TimerTask() {
    			
    			@Override
    			public void run() {
    				Log.d("SecondTutorialFragment", "Count => " + count);
    				// count starts at 1 and resets to 0 when it reaches 4, so the scroll visits
    				// images 1, 2, 3, 0 and then repeats. count survives hide and show, so cycling
    				// resumes where it stopped.
    				// The timer runs off the main thread, so the scroll is posted to the view's. The
    				// hint can come before the view exists: that run scrolls nothing.
    				if (horizontalScrollView == null) return;
    				// The target is computed before count changes and captured in a final local,
    				// so the posted runnable scrolls to this tick's image even though count moves
    				// on at once. With width 1080 and count 2, it scrolls to 2160, the third
    				// image.
    				final int scrollX = count*width;
    				horizontalScrollView.post(new Runnable() {
    					@Override
    					public void run() {
    						horizontalScrollView.smoothScrollTo(scrollX, 0);
    					}
    				});
    				count++;
    				if(count%4 == 0)
    					count = 0;
    			}
    		};
            timer = new Timer();
    	    // With no initial delay, the first scroll happens at once, to image index 1 on a first
    	    // show, and then repeats every 2000 ms.
    	    timer.scheduleAtFixedRate(timerTask, 0, 2000);
        } else {
        	if(timer != null) {
        		Log.d("SecondTutorialFragment", "TimerCanceled");
        		// A cancelled Timer cannot be scheduled again, which is why showing the page
        		// builds a fresh one.
        		timer.cancel(); 
        	}
        }
        Log.d("SecondTutorialFragment", "setUserVisibleHint");
    }

	/**
	 * This and the lifecycle overrides below only log and defer to the base class.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Log.d("SecondTutorialFragment","onStart()");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("SecondTutorialFragment","onStop()");
	}

	@Override
	public void onDestroy() {
		Log.d("SecondTutorialFragment", "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Log.d("SecondTutorialFragment", "onDestroyView");
		super.onDestroyView();
	}
}
