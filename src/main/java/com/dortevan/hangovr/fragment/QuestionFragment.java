/*
 * Shows one turn of a numeric guessing round. The page position picks the player and the round, a
 * question is drawn at random from the data adapter, and the player types a number into a field. A
 * delayed synthetic tap puts the field in touch focus shortly after the view is built. When the
 * answer is confirmed, the field is locked and the activity's pager is enabled again. A sip
 * penalty is then worked out from the relative error, added to the stats and shown with the
 * correct answer.
 */
package com.dortevan.hangovr.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevan.hangovr.R;
import com.dortevan.hangovr.activity.ContainerActivity;
import com.dortevan.hangovr.model.Player;
import com.dortevan.hangovr.persistence.DataAdapter;
import com.dortevan.hangovr.util.PlayerManager;
import com.dortevan.hangovr.view.CustomFontTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class QuestionFragment extends Fragment {

	/**
	 * Index into the fetched question list, chosen once per view creation and read later by the
	 * answer listener, so grading uses the same question that was displayed.
	 */
	private int randomIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_question, container, false);
        int position = getArguments().getInt("position");
        // Pages cycle through the players: with 3 players, position 7 gives 7 % 3 = 1, the second
        // player, and the round shown below is 7 / 3 + 1 = 3.
        Player p = PlayerManager.getInstance().getPlayers().get(position%PlayerManager.getInstance().getPlayers().size());
        ImageView playerImageView = (ImageView) rootView.findViewById(R.id.player_image_view);
        // The drawable name is chosen from the player's sex field, 'M' versus any other value, and
        // resolved by name at runtime.
        playerImageView.setImageResource(getResources().getIdentifier(p.getSexe() == 'M' ? "mec" : "meuf", "drawable", 
        		getActivity().getPackageName()));      
        CustomFontTextView playerNameTextView = (CustomFontTextView) rootView.findViewById(R.id.player_name_text_view);
        playerNameTextView.setText(p.getPlayerName());
        CustomFontTextView roundTextView = (CustomFontTextView) rootView.findViewById(R.id.round_number);
        roundTextView.setText(getString(R.string.round) + " " + (position/PlayerManager.getInstance().getPlayers().size()+1));
        // Player colors are stored as hex digits without the leading '#', which parseColor
        // requires.
        roundTextView.setTextColor(Color.parseColor("#" + p.getPlayerComplementaryColor()));

        CustomFontTextView questionChiffreTextView = (CustomFontTextView) rootView.findViewById(R.id.question_chiffre_text);
        final List<HashMap<String, String>> questionResponses = DataAdapter.fetchQuestionChiffres();
        final Random random = new Random();
        // nextInt throws on a size of zero, so the adapter must return at least one question.
        randomIndex = random.nextInt(questionResponses.size());
        questionChiffreTextView.setText(questionResponses.get(randomIndex).get("question"));
        questionChiffreTextView.setTextColor(Color.parseColor("#" + p.getPlayerComplementaryColor()));
        
        final EditText editText = (EditText) rootView.findViewById(R.id.question_chiffre_result_edit_text);
        editText.setBackgroundColor(Color.parseColor("#" + p.getPlayerComplementaryColor()));
        
        // After 200 ms a synthetic press and release at (0, 0) are sent to the field, so it reacts
        // as if the user had tapped it, without waiting for a real touch.
        new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
					    SystemClock.uptimeMillis(),
					    MotionEvent.ACTION_DOWN, 0, 0, 0));
					editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
					    SystemClock.uptimeMillis(),
					    MotionEvent.ACTION_UP, 0, 0, 0));
			}
		}, 200);
        
        
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{	
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
	            // Fires on a hardware Enter key or the IME Done action.
	            if(((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
	            	Integer correctValue = Integer.parseInt(questionResponses.get(randomIndex).get("reponse"));
	                // Empty input becomes null instead of being parsed; the empty case is handled
	                // first below, so null never reaches the subtraction.
	                Integer enteredValue = editText.getText().toString().length() == 0 ? null : Integer.parseInt(editText.getText().toString());
		        	Log.d("QuestionFragment", "Enter pressed");
		        	CustomFontTextView questionChiffreResultTextView = (CustomFontTextView) rootView.findViewById(R.id.question_chiffre_result_text_view);
		        	// Making the field unfocusable ends input for this question once an answer is
		        	// confirmed.
		        	editText.setFocusable(false);
		        	ContainerActivity ca = ((ContainerActivity)getActivity());
		        	// Paging is switched back on here once an answer has been given.
		        	ca.getViewPager().setEnabled(true);
		        	if(editText.getText().toString().length() == 0) {
		        		// An empty answer always costs 3 sips, recorded like the others.
		        		DataAdapter.addStatsToNumberOfSips(3);
		        		questionChiffreResultTextView.setText(getString(R.string.reponse_chiffre_perdu, questionResponses.get(randomIndex).get("reponse"), 3, "s"));
		        	} else if(correctValue.equals(enteredValue)) {
		        		questionChiffreResultTextView.setText(R.string.reponse_chiffre_gagne);
		        	} else {
		        		// Relative error from either side, in percent: with answer 50, 60 and 40
		        		// both give 20% and 2 sips. A negative guess gives more than 100%. The
		        		// difference is scaled before dividing, so an exact boundary stays exact.
		        		float percentage_error = Math.abs(enteredValue - correctValue) * 100f / correctValue;
		        		// Worked cases with answer 50: a guess of 56 gives 12% and 2 sips, and a
		        		// guess of 71 gives 42% and 5 sips. A guess of exactly 55 gives 10% and
		        		// stays at 1 sip, because each band includes its upper bound.
		        		int numberOfGorgees = 1;
		        		if(percentage_error > 0 && percentage_error <= 10) {
		        			numberOfGorgees = 1;
		        		} else if (percentage_error > 10 && percentage_error <= 20) {
		        			numberOfGorgees = 2;
		        		} else if (percentage_error > 20 && percentage_error <= 30) {
		        			numberOfGorgees = 3;
		        		} else if (percentage_error > 30 && percentage_error <= 40) {
		        			numberOfGorgees = 4;
		        		} else if(percentage_error > 40) {
		        			numberOfGorgees = 5;
		        		}
		        		// On met a jour les donnees des stats
		        		DataAdapter.addStatsToNumberOfSips(numberOfGorgees);
		        		// The message receives the correct answer, the sip count and a plural
		        		// suffix, in the same form as the empty-answer case.
		        		questionChiffreResultTextView.setText(getString(R.string.reponse_chiffre_perdu, questionResponses.get(randomIndex).get("reponse"), numberOfGorgees, "s"));
		        	}
	            }
	            return false; // pass on to other listeners. 
	        }
		});

        // The page background uses the player's main color, while the round, the question text and
        // the field use the complementary one.
        rootView.setBackgroundColor(Color.parseColor("#" + p.getPlayerPrincipaleColor()));
        return rootView;
	}
}
