/*
 * Runs a memory game for the player chosen by page position: a 3×3 grid of buttons is built in
 * code, and three seconds after creation startGame appends one random unused cell to the sequence
 * while animateButtons replays it by flashing cells white. onClick matches each tap against
 * buttonTagsInOrder at index userTapCount. After a correct final step it schedules startGame
 * again, one step longer. A wrong tap or a full nine-step repeat ends in gameFinished, which hides
 * the grid and shows the result. Page swiping stays off from creation until gameFinished.
 */
package com.dortevan.hangovr.fragment;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortevan.hangovr.R;
import com.dortevan.hangovr.activity.ContainerActivity;
import com.dortevan.hangovr.model.Player;
import com.dortevan.hangovr.persistence.DataAdapter;
import com.dortevan.hangovr.util.PlayerManager;
import com.dortevan.hangovr.view.CustomFontTextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.LinkedList;
import java.util.Random;

/**
 * A fragment which represents the tap after me game.
 * <p/>
 */
public class GameTapAfterMeFragment extends Fragment implements View.OnClickListener {


    /**
     * Square board built in onCreateView. Its enabled flag is the input gate onClick checks, and
     * animateButtons toggles it; the buttons' own enabled state is never changed.
     */
    RelativeLayout buttonsContainerRelativeLayout;
    /**
     * Player for this page, picked from PlayerManager by position modulo player count; its colors
     * tint the page, cells and result image.
     */
    Player player;
    private AdView adView;
    private View rootView;
    /**
     * Index of the next expected step in buttonTagsInOrder. It is reset to 0 at each replay and
     * equals the sequence size once the round is fully tapped.
     */
    private int userTapCount = 0;
    /**
     * Set by the first startGame and cleared by a wrong tap, so taps before the countdown ends and
     * after a loss are ignored.
     */
    private boolean isGameStarted = false;
    /**
     * Sequence to repeat, as button tags 100 to 108. Each round appends one tag not yet present,
     * so it never holds duplicates and stops growing at nine.
     */
    private LinkedList<Integer> buttonTagsInOrder = new LinkedList<Integer>();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // gameFinished turns swiping back on.
        ContainerActivity containerActivity = (ContainerActivity) getActivity();
        containerActivity.getViewPager().setEnabled(false); // disable swipe

        rootView = inflater.inflate(R.layout.fragment_game_tap_after_me, container, false);
        // position selects both player and round: with 4 players, position 6 gives player index 6
        // % 4 = 2 and round 6 / 4 + 1 = 2.
        int position = getArguments().getInt("position"); // get proper player
        // according to position

        player = PlayerManager.getInstance().getPlayers().get(position % PlayerManager.getInstance().getPlayers().size());
        ImageView playerImageView = (ImageView) rootView.findViewById(R.id.player_image_view);
        // The avatar drawable is looked up by name: "mec" for sexe 'M', "meuf" for any other
        // value.
        playerImageView.setImageResource(getResources().getIdentifier(player.getSexe() == 'M' ? "mec" : "meuf", "drawable", getActivity().getPackageName()));

        CustomFontTextView playerNameTextView = (CustomFontTextView) rootView.findViewById(R.id.player_name_text_view);
        playerNameTextView.setText(player.getPlayerName());

        CustomFontTextView roundTextView = (CustomFontTextView) rootView.findViewById(R.id.round_number);
        roundTextView.setText(this.getString(R.string.round) + " " + ((position / PlayerManager.getInstance().getPlayers().size()) + 1));
        roundTextView.setTextColor(Color.parseColor("#" + player.getPlayerComplementaryColor()));

        //AD MOB
        if (!DataAdapter.isInAppPurchased()) {
            // Ads are requested only without the in-app purchase. The view stays hidden until an
            // ad loads, and adView stays null otherwise, which onDestroyView checks.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
            adView = (AdView) rootView.findViewById(R.id.adView);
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

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenHeight = size.y;

        RelativeLayout containerRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.container_relative_layout);
        buttonsContainerRelativeLayout = new RelativeLayout(getActivity());
        // Sizes come from screen height: the board side is 3/5 of it and each cell 1/5, so three
        // cells span the board, e.g. height 1000 gives a 600 px board of 200 px cells.
        RelativeLayout.LayoutParams buttonsContainerLayoutParams = new RelativeLayout.LayoutParams(screenHeight * 3 / 5, screenHeight * 3 / 5);
        buttonsContainerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        buttonsContainerRelativeLayout.setLayoutParams(buttonsContainerLayoutParams);
        buttonsContainerRelativeLayout.setBackgroundColor(Color.WHITE);

        Button button;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                button = new Button(getActivity());
                button.setOnClickListener(this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenHeight / 5, screenHeight / 5);
                // Tag encodes the cell as 100 + column + 3 × row, so row 1, column 2 gets 105;
                // startGame draws from the same 100–108 range and animateButtons finds cells by
                // it.
                button.setTag(100 + j + (i * 3));
                // Each button gets its own GradientDrawable, which animateButtons and onClick
                // recolor in place to flash that one cell.
                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.RECTANGLE);
                gd.setStroke(3, Color.WHITE);
                gd.setColor(Color.parseColor("#" + player.getPlayerComplementaryColor()));
                button.setBackgroundDrawable(gd);
                layoutParams.setMargins(j * screenHeight / 5, i * screenHeight / 5, 0, 0);
                button.setLayoutParams(layoutParams);

                buttonsContainerRelativeLayout.addView(button);
            }
        }

        containerRelativeLayout.addView(buttonsContainerRelativeLayout);

        // Only onFinish does anything: after three seconds the first round starts.
        new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                startGame();
            }
        }.start();

        rootView.setBackgroundColor(Color.parseColor("#" + player.getPlayerPrincipaleColor()));

        return rootView;
    }

    /**
     * Adds one step and replays the sequence; called after the countdown and 700 ms after each
     * fully repeated round. With nine tags present it does nothing.
     */
    private void startGame() {
        isGameStarted = true;
        if (buttonTagsInOrder.size() < 9) {
            Random random = new Random();
            int newButtonTag;
            do {
                // Redraws until the cell is absent from the sequence; the size check above
                // guarantees a free cell exists, so the loop ends.
                newButtonTag = random.nextInt(9);
            } while (buttonTagsInOrder.contains(newButtonTag + 100)); // generate unique random number between 100 and 108

            buttonTagsInOrder.add(100 + newButtonTag);
            animateButtons();
        }

    }


    /**
     * Replays the sequence one step every 300 ms while input is blocked. For three steps, cells
     * flash at 0, 300 and 600 ms, each restored 300 ms later, and the board re-enables at (3 + 1)
     * × 500 = 2000 ms, after the last flash ends at 900 ms.
     */
    private void animateButtons() {
        userTapCount = 0;
        buttonsContainerRelativeLayout.setEnabled(false);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                buttonsContainerRelativeLayout.setEnabled(true);
            }
        }, (buttonTagsInOrder.size() + 1) * 500);
        for (int i = 0; i < buttonTagsInOrder.size(); i++) {
            final Button button = ((Button) buttonsContainerRelativeLayout.findViewWithTag(buttonTagsInOrder.get(i)));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GradientDrawable gradientDrawable = (GradientDrawable) button.getBackground();
                    gradientDrawable.setColor(Color.WHITE);
                }
            }, i * 300);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GradientDrawable gradientDrawable = (GradientDrawable) button.getBackground();
                    gradientDrawable.setColor(Color.parseColor("#" + player.getPlayerComplementaryColor()));
                }
            }, (i + 1) * 300);
        }

    }

    @Override
    public void onClick(View view) {
        // A tap during the replay, or between a finished round and the next step, has no step to
        // match; the board stays disabled while the sequence is replayed.
        if (isGameStarted && userTapCount < buttonTagsInOrder.size() && buttonsContainerRelativeLayout.isEnabled()) {
            // The tapped cell shows white from 300 to 500 ms after the tap as feedback, whether or
            // not the tap is correct.
            final Button button = (Button) view;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GradientDrawable gradientDrawable = (GradientDrawable) button.getBackground();
                    gradientDrawable.setColor(Color.WHITE);
                }
            }, 300);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GradientDrawable gradientDrawable = (GradientDrawable) button.getBackground();
                    gradientDrawable.setColor(Color.parseColor("#" + player.getPlayerComplementaryColor()));
                }
            }, 500);

            // == compares Integer references. It matches because setTag and list.add both box
            // through Integer.valueOf, which returns shared instances for values from -128 to 127;
            // the test holds only while tags stay in that range.
            if (button.getTag() == buttonTagsInOrder.get(userTapCount)) {
                Log.d("GameTapAfterMeFragment", "Correct");
            } else {
                // A wrong tap ends the game: no later tap or step counts. The board fades out
                // over 500 ms, and the loss is reported only when the fade ends.
                isGameStarted = false;
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(500);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        gameFinished(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                buttonsContainerRelativeLayout.startAnimation(alphaAnimation);
            }

            // Runs only after a correct tap on the final step of the current sequence. Index 8
            // means all nine cells are used, so no round follows and the win check below decides.
            // Example: with a sequence of 4, the fourth correct tap has userTapCount 3 and
            // schedules the next round 700 ms later.
            if (isGameStarted && userTapCount == buttonTagsInOrder.size() - 1 && userTapCount != 8) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startGame();
                    }
                }, 700);
            }
            // Incremented after the checks above, so they see the index of the step just tapped;
            // once it equals the sequence size, the gate rejects taps until animateButtons resets
            // it.
            userTapCount++;

            // A ninth tap that matches its step repeats the full nine-step sequence, which counts
            // as a win.
            if (userTapCount == 9 && button.getTag() == buttonTagsInOrder.getLast())
                gameFinished(false);
        }
    }

    /**
     * Ends the game; lost picks the result image and text. sips is recorded in the stats and
     * passed into the result string together with the plural "s".
     */
    private void gameFinished(boolean lost) {

        final int sips = 3;
        DataAdapter.addStatsToNumberOfSips(sips);

        ContainerActivity containerActivity = (ContainerActivity) getActivity();
        // Undoes the swipe lock set in onCreateView so the player can move on to another page.
        containerActivity.getViewPager().setEnabled(true);

        buttonsContainerRelativeLayout.setVisibility(View.GONE);

        // show the result to the user
        CustomFontTextView resultTextView = (CustomFontTextView) rootView.findViewById(R.id.result_text_view);
        resultTextView.setVisibility(View.VISIBLE);

        ImageView resultImageView = (ImageView) rootView.findViewById(R.id.result_image_view);
        resultImageView.setVisibility(View.VISIBLE);
        resultImageView.setColorFilter(Color.parseColor("#" + player.getPlayerComplementaryColor()));
        if (lost) {
            resultImageView.setImageResource(getResources().getIdentifier("lost", "drawable", getActivity().getPackageName()));
            resultTextView.setText(this.getString(R.string.perdu, sips, "s"));
        } else {
            resultImageView.setImageResource(getResources().getIdentifier("win", "drawable", getActivity().getPackageName()));
            resultTextView.setText(this.getString(R.string.gagne, sips, "s"));

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // adView is only assigned when ads were requested in onCreateView, hence the null check.
        if (adView != null)
            adView.destroy();
    }
}
