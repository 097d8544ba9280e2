/*
 * Runs one two-player round of a color-word reflex game on a pager page. The left half belongs to
 * the player chosen by the "position" argument and the right half to the player at the
 * "other_player" index. A 14-second CountDownTimer drives everything: its first ticks count down,
 * then each later tick draws a random ColorTextModel into both halves and reopens a single shared
 * chance to score. Taps on either half read and rewrite the score text views, which are the only
 * place scores are kept. When the timer finishes, the two scores are compared, win/loss/tie images
 * and texts replace the play views, and sips are added to the stats through DataAdapter.
 */
package com.dortevan.hangovr.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortevan.hangovr.R;
import com.dortevan.hangovr.activity.ContainerActivity;
import com.dortevan.hangovr.model.ColorTextModel;
import com.dortevan.hangovr.model.Player;
import com.dortevan.hangovr.persistence.DataAdapter;
import com.dortevan.hangovr.util.PlayerManager;
import com.dortevan.hangovr.view.CustomFontTextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

/**
 * Must be created with a Bundle holding an int "position" and an int under ARG_OTHER_PLAYER, since
 * onCreateView reads both directly.
 */
public class GameColorTextFragment extends Fragment {
    /**
     * Argument key for the opponent's index into PlayerManager's player list; unlike "position",
     * it is used as is, without wrapping around the list.
     */
    public static final String ARG_OTHER_PLAYER = "other_player";
    private View rootView;

    Player player; //Representing the current active player (person that should answers the questions for this turn)

    /**
     * Model of the current round, null until the tick that shows "GO !". The tap handlers never
     * read it before then, because isFirstTouch stays false until that tick.
     */
    ColorTextModel colorTextModel;
    private int timerCount; //counter for the game

    private boolean isFirstTouch; //Value that check if the user has already touched the screen. If so, no more touched will update the scores

    private AdView adView; //AdView for displaying ad
    /**
     * Kept in a field so onDestroyView can cancel it; otherwise onFinish could still run after the
     * view is gone.
     */
    private CountDownTimer mCountDownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView =
                inflater.inflate(R.layout.fragment_game_color_text, container, false);
        // Position wraps around the player list; for example, with 4 players, position 6 gives
        // player index 2.
        int position = getArguments().getInt("position");
        player = PlayerManager.getInstance().getPlayers().get(position % PlayerManager.getInstance().getPlayers().size());

        //We get both of animated players
        final Player otherPlayer = PlayerManager.getInstance().getPlayers().get(getArguments().getInt(ARG_OTHER_PLAYER));

        final RelativeLayout leftRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.left_relative_layout);
        // Player colors are stored as hex digits without '#', so the '#' is added here;
        // Color.parseColor throws IllegalArgumentException if the result is not a valid color
        // string.
        leftRelativeLayout.setBackgroundColor(Color.parseColor("#" + player.getPlayerPrincipaleColor()));
        final CustomFontTextView leftSideTextView = (CustomFontTextView) rootView.findViewById(R.id.left_side_color_text);
        final CustomFontTextView rightSideTextView = (CustomFontTextView) rootView.findViewById(R.id.right_side_color_text);

        final CustomFontTextView currentPlayerNameTextView = (CustomFontTextView) rootView.findViewById(R.id.player_1_name_text_view);
        currentPlayerNameTextView.setText(player.getPlayerName());
        currentPlayerNameTextView.setTextColor(Color.parseColor("#" + player.getPlayerComplementaryColor()));

        final CustomFontTextView currentPlayerScoreTextView = (CustomFontTextView) rootView.findViewById(R.id.player_1_score_text_view);
        currentPlayerScoreTextView.setTextColor(Color.parseColor("#" + player.getPlayerComplementaryColor()));

        final CustomFontTextView otherPlayerNameTextView = (CustomFontTextView) rootView.findViewById(R.id.player_2_name_text_view);
        otherPlayerNameTextView.setText(otherPlayer.getPlayerName());
        // The right half uses the current player's colors swapped, a complementary background with
        // principal-colored text, mirroring the left half.
        otherPlayerNameTextView.setTextColor(Color.parseColor("#" + player.getPlayerPrincipaleColor()));

        final CustomFontTextView otherPlayerScoreTextView = (CustomFontTextView) rootView.findViewById(R.id.player_2_score_text_view);
        otherPlayerScoreTextView.setTextColor(Color.parseColor("#" + player.getPlayerPrincipaleColor()));

        final ImageView leftResultImageView = (ImageView) rootView.findViewById(R.id.left_result_image_view);
        final CustomFontTextView leftResultTextView = (CustomFontTextView) rootView.findViewById(R.id.left_result_text_view);

        final ImageView rightResultImageView = (ImageView) rootView.findViewById(R.id.right_result_image_view);
        final CustomFontTextView rightResultTextView = (CustomFontTextView) rootView.findViewById(R.id.right_result_text_view);

        //The first tap of a round scores +1 if the shown color is correct, -1 otherwise
        final RelativeLayout rightRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.right_relative_layout);
        rightRelativeLayout.setBackgroundColor(Color.parseColor("#" + player.getPlayerComplementaryColor()));
        // Taps on the right half score for the other player.
        rightRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFirstTouch is shared by both halves, so the first tap on either side closes
                // the round for both players until the next tick reopens it.
                if (isFirstTouch)
                {
                    // The score exists only as this view's text, so the text must hold an integer
                    // or parseInt throws NumberFormatException. For example, text "2" and a wrong
                    // color give "1", and scores can go below zero.
                    int score = Integer.parseInt(otherPlayerScoreTextView.getText().toString());
                    if (colorTextModel.isCorrect())
                    {
                        otherPlayerScoreTextView.setText("" + (score + 1));
                    }
                    else
                        otherPlayerScoreTextView.setText("" + (score - 1));

                }
                // Cleared even when the flag is already false, so any later taps in the same round
                // do nothing.
                isFirstTouch = false;
            }
        });

        // Same logic for the current player's half and score view.
        leftRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFirstTouch)
                {
                    int score = Integer.parseInt(currentPlayerScoreTextView.getText().toString());
                    if (colorTextModel.isCorrect())
                    {
                        currentPlayerScoreTextView.setText("" + (score + 1));
                    }
                    else
                        currentPlayerScoreTextView.setText("" + (score - 1));
                }
                isFirstTouch = false;
            }
        });

        if (!DataAdapter.isInAppPurchased()) { //We don't show Ads if the user bought the full version
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("C5831BCBB64BE66EC4BA7000E9CD0E16")
                    .build();

            // The view stays GONE until an ad actually loads, so a failed request leaves no empty
            // space. adView stays null when the purchase flag is set, which onDestroyView checks
            // for.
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


        // Shows the countdown labels and, during play, the number of the current round.
        final CustomFontTextView gameTimerTextView = (CustomFontTextView) rootView.findViewById(R.id.game_timer);


        //Creating an array of string to be used in the displaying timer
        final String countDownString[] = new String[]{"3", "2", "1", "GO !", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

        // 14 s in 1 s steps. Ticks 0-2 show "3", "2", "1", and from tick 3 ("GO !") each tick
        // starts a new round, so there are at most 10 rounds. timerCount indexes countDownString
        // directly and is never reset; a 14th tick, which newer Android delivers, is skipped.
        mCountDownTimer = new CountDownTimer(14000, 1000) {
            @Override
            public void onTick(long l) {
                if (timerCount >= countDownString.length) return;
                if (timerCount >= 3)  //Timer has been through the 3rd, 2nd, 1st, starting after that
                {
                    // Reopens scoring for this round; a tap left over from the previous round
                    // cannot carry over, because each tick sets the flag again.
                    isFirstTouch = true;
                    Random random = new Random();
                    // Picks uniformly from the shared color list, and both halves get the same
                    // word and color, so both players judge the same pair.
                    colorTextModel = ColorTextModel.colors.get(random.nextInt(ColorTextModel.colors.size()));
                    leftSideTextView.setText(colorTextModel.getColorName());
                    leftSideTextView.setTextColor(colorTextModel.getColor());

                    rightSideTextView.setText(colorTextModel.getColorName());
                    rightSideTextView.setTextColor(colorTextModel.getColor());
                }
                // For example, on the fifth tick timerCount is 4, so the label is "1" and this is
                // the second round.
                gameTimerTextView.setText(countDownString[timerCount]);
                timerCount++;
            }

            @Override
            public void onFinish() {
                // Needs the fragment still attached to a ContainerActivity, so the timer is
                // cancelled with the view.
                final ContainerActivity activity = (ContainerActivity)getActivity();
                // Turns the pager back on, so players can move to the next page only after the
                // result is shown.
                activity.getViewPager().setEnabled(true);
                //Hiding useless views for this moment of the game, and showing victory / defeat /tie
                gameTimerTextView.setVisibility(View.GONE);
                leftSideTextView.setVisibility(View.GONE);
                rightSideTextView.setVisibility(View.GONE);
                currentPlayerNameTextView.setVisibility(View.GONE);
                otherPlayerNameTextView.setVisibility(View.GONE);
                leftResultImageView.setVisibility(View.VISIBLE);
                leftResultTextView.setVisibility(View.VISIBLE);
                rightResultImageView.setVisibility(View.VISIBLE);
                rightResultTextView.setVisibility(View.VISIBLE);

                // Final scores are read back from the text views, the same place the tap handlers
                // wrote them.
                int currentPlayerScore = Integer.parseInt(currentPlayerScoreTextView.getText().toString());
                int otherPlayerScore = Integer.parseInt(otherPlayerScoreTextView.getText().toString());
                // Only the loser's side records sips, 3 for a loss, and each image and text is
                // tinted to contrast with its half's background.
                if(currentPlayerScore < otherPlayerScore)
                {
                    leftResultImageView.setImageResource(getResources().getIdentifier("lost", "drawable", activity.getPackageName()));
                    leftResultImageView.setColorFilter(Color.parseColor("#" + GameColorTextFragment.this.player.getPlayerComplementaryColor()));
                    // R.string.perdu takes the number of sips as a format argument, here 3,
                    // matching the stats call below.
                    leftResultTextView.setText(getString(R.string.perdu, 3));
                    DataAdapter.addStatsToNumberOfSips(3);
                    leftResultTextView.setTextColor(Color.parseColor("#" + GameColorTextFragment.this.player.getPlayerComplementaryColor()));

                    rightResultImageView.setImageResource(getResources().getIdentifier("win", "drawable", activity.getPackageName()));
                    rightResultImageView.setColorFilter(Color.parseColor("#" + GameColorTextFragment.this.player.getPlayerPrincipaleColor()));
                    rightResultTextView.setText(getString(R.string.win));
                    rightResultTextView.setTextColor(Color.parseColor("#" + GameColorTextFragment.this.player.getPlayerPrincipaleColor()));
                }
                else if (currentPlayerScore > otherPlayerScore)
                {
                    leftResultImageView.setImageResource(getResources().getIdentifier("win", "drawable", activity.getPackageName()));
                    leftResultImageView.setColorFilter(Color.parseColor("#" + GameColorTextFragment.this.player.getPlayerComplementaryColor()));
                    leftResultTextView.setText(getString(R.string.win));
                    leftResultTextView.setTextColor(Color.parseColor("#" + GameColorTextFragment.this.player.getPlayerComplementaryColor()));

                    rightResultImageView.setImageResource(getResources().getIdentifier("lost", "drawable", activity.getPackageName()));
                    rightResultImageView.setColorFilter(Color.parseColor("#" + GameColorTextFragment.this.player.getPlayerPrincipaleColor()));
                    rightResultTextView.setText(getString(R.string.perdu, 3));
                    DataAdapter.addStatsToNumberOfSips(3);
                    rightResultTextView.setTextColor(Color.parseColor("#" + GameColorTextFragment.this.player.getPlayerPrincipaleColor()));
                }
                else if (currentPlayerScore == otherPlayerScore)
                {
                    leftResultImageView.setImageResource(getResources().getIdentifier("lost", "drawable", activity.getPackageName()));
                    leftResultImageView.setColorFilter(Color.parseColor("#" + GameColorTextFragment.this.player.getPlayerComplementaryColor()));
                    // Called once, not once per player, so a tie adds 1 to the stats in total.
                    DataAdapter.addStatsToNumberOfSips(1);
                    leftResultTextView.setText(getString(R.string.egalite, 1, ""));
                    leftResultTextView.setTextColor(Color.parseColor("#" + GameColorTextFragment.this.player.getPlayerComplementaryColor()));

                    rightResultImageView.setImageResource(getResources().getIdentifier("lost", "drawable", activity.getPackageName()));
                    rightResultImageView.setColorFilter(Color.parseColor("#" + GameColorTextFragment.this.player.getPlayerPrincipaleColor()));
                    rightResultTextView.setText(getString(R.string.egalite, 1, ""));
                    rightResultTextView.setTextColor(Color.parseColor("#" + GameColorTextFragment.this.player.getPlayerPrincipaleColor()));
                }
            }
        };
        // Starts as soon as the view is built, so the countdown begins the moment the page is
        // created.
        mCountDownTimer.start();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops pending ticks and onFinish, which would otherwise touch views and the activity
        // after the view is destroyed.
        mCountDownTimer.cancel();
        if (adView != null) {
            adView.destroy(); //STOP LOADING THINGS !
        }
    }
}
