/*
 * Runs a two-player tap race on one screen for the player chosen by page position: the left and
 * right halves each count their own taps in their score text. A ten-second CountDownTimer drives
 * the game. Its ticks show the counterString entries and enable both halves at "GO !". Its
 * onFinish compares the two scores, shows a tie message or win and lost images with a loss
 * message, records two sips and disables input. Page swiping is off from creation until onFinish,
 * and onDestroyView cancels the timer.
 */
package com.dortevan.hangovr.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * A fragment which represents the tap count game.
 * <p/>
 */
public class GameTapCount extends Fragment {

    private static final String TAG = "GameTapCount";
    private RelativeLayout mRightRelativeLayout;
    private RelativeLayout mLeftRelativeLayout;
    private AdView adView;
    /**
     * Kept in a field so onDestroyView can cancel it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Index into counterString for the next tick; the tick that reads index 3 is the one showing
     * "GO !".
     */
    private int timerCount = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final Resources res = getResources();
        final ContainerActivity containerActivity = (ContainerActivity) getActivity();
        containerActivity.getViewPager().setEnabled(false); // disable swipe

        View rootView = inflater.inflate(R.layout.fragment_game_tap_count, container, false);
        // position picks both player and round: with 3 players, position 7 gives player index 7 %
        // 3 = 1 and round 7 / 3 + 1 = 3.
        int position = getArguments().getInt("position"); // get proper player
        // according to position


        final Player player = PlayerManager.getInstance().getPlayers().
                get(position % PlayerManager.getInstance().getPlayers().size());
        ImageView playerImageView = (ImageView) rootView.findViewById(R.id.player_image_view);
        playerImageView.setImageResource(res.getIdentifier(player.getSexe() == 'M' ? "mec" : "meuf", "drawable", getActivity().getPackageName()));

        CustomFontTextView playerNameTextView = (CustomFontTextView) rootView.findViewById(R.id.player_name_text_view);
        playerNameTextView.setText(player.getPlayerName());

        CustomFontTextView roundTextView = (CustomFontTextView) rootView.findViewById(R.id.round_number);
        roundTextView.setText(this.getString(R.string.round) + " " + ((position / PlayerManager.getInstance().getPlayers().size()) + 1));
        roundTextView.setTextColor(Color.parseColor("#" + player.getPlayerComplementaryColor()));

        // Ticks show "3", "2", "1", "GO !" and then count seconds of play upward; how many entries
        // are reached depends on how many ticks the timer fires.
        final String counterString[] = new String[]{"3", "2", "1", "GO !", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        final CustomFontTextView leftPlayerScoreTextView = (CustomFontTextView) rootView.findViewById(R.id.left_player_score_text_view);
        // Each score is drawn in the other half's background color: the left half is the principal
        // color with a complementary score, the right half the reverse.
        leftPlayerScoreTextView.setTextColor(Color.parseColor("#" + player.getPlayerComplementaryColor()));
        // The score text is the only store of each count; the click handlers and onFinish parse it
        // as an integer, so it starts as "0".
        leftPlayerScoreTextView.setText("0");
        final CustomFontTextView rightPlayerScoreTextView = (CustomFontTextView) rootView.findViewById(R.id.right_player_score_text_view);
        rightPlayerScoreTextView.setTextColor(Color.parseColor("#" + player.getPlayerPrincipaleColor()));
        rightPlayerScoreTextView.setText("0");
        final CustomFontTextView timerCountTextView = (CustomFontTextView) rootView.findViewById(R.id.game_timer);
        timerCountTextView.setTag("0");

        //AD MOB
        if (!DataAdapter.isInAppPurchased()) {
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

        // Ticks fire once a second for ten seconds. Only the tick at index 3 and onFinish touch
        // the two halves, by which time the lookups further down have assigned them.
        countDownTimer = new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {
                if (timerCount == 3) { // enable relative layout at GO
                    mLeftRelativeLayout.setEnabled(true);
                    mRightRelativeLayout.setEnabled(true);
                }
                timerCountTextView.setText(counterString[timerCount]);
                timerCount++;
            }

            public void onFinish() {

                // Scores are compared as text first. Equal strings mean a tie, which shows the
                // draw message in the timer view and records 2 sips.
                if (leftPlayerScoreTextView.getText().equals(rightPlayerScoreTextView.getText())) {
                    timerCountTextView.setTextSize(35);
                    timerCountTextView.setText(GameTapCount.this.getString(R.string.egalite, 2, "s"));
                    DataAdapter.addStatsToNumberOfSips(2);
                } else {
                    // Non-tie: the timer text is hidden, and each half gets a square result image
                    // below its score, with a side of one fifth of that half's width. The images
                    // get ids so the loss text can be placed below one of them.
                    timerCountTextView.setVisibility(View.INVISIBLE);
                    ImageView leftImageView = new ImageView(GameTapCount.this.getActivity());

                    leftImageView.setId(R.id.left_result_image_view);
                    leftImageView.setPadding(0, 20, 0, 0);
                    RelativeLayout.LayoutParams resultImageLayoutParams = new RelativeLayout.LayoutParams(mLeftRelativeLayout.getWidth() / 5, mLeftRelativeLayout.getWidth() / 5);
                    resultImageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    resultImageLayoutParams.addRule(RelativeLayout.BELOW, R.id.left_player_score_text_view);
                    leftImageView.setLayoutParams(resultImageLayoutParams);

                    ImageView rightImageView = new ImageView(GameTapCount.this.getActivity());
                    rightImageView.setId(R.id.right_result_image_view);
                    rightImageView.setPadding(0, 20, 0, 0);
                    resultImageLayoutParams = new RelativeLayout.LayoutParams(mRightRelativeLayout.getWidth() / 5, mRightRelativeLayout.getWidth() / 5);
                    resultImageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    resultImageLayoutParams.addRule(RelativeLayout.BELOW, R.id.right_player_score_text_view);
                    rightImageView.setLayoutParams(resultImageLayoutParams);

                    // The loss message is built once and added only to the losing half.
                    CustomFontTextView lostTextView = new CustomFontTextView(GameTapCount.this.getActivity());
                    lostTextView.setPadding(0, 20, 0, 0);
                    lostTextView.setTextColor(Color.WHITE);
                    lostTextView.setTextSize(35);
                    lostTextView.setGravity(Gravity.CENTER);
                    lostTextView.setText(GameTapCount.this.getString(R.string.perdu, 2));
                    // Two sips are recorded in both the tie and the non-tie outcome.
                    DataAdapter.addStatsToNumberOfSips(2);

                    Resources res = getResources();
                    // Left wins only with a strictly higher parsed score; equality was handled
                    // above, so the else branch means the right score is higher. Example: 12
                    // against 9 puts win on the left, and lost plus the message on the right.
                    if (Integer.parseInt(leftPlayerScoreTextView.getText().toString()) > Integer.parseInt(rightPlayerScoreTextView.getText().toString())) {
                        leftImageView.setImageResource(res.getIdentifier("win", "drawable", GameTapCount.this.getActivity().getPackageName()));
                        // Each result image is tinted with the same color as its half's score
                        // text.
                        leftImageView.setColorFilter(Color.parseColor("#" + player.getPlayerComplementaryColor()));
                        rightImageView.setImageResource(res.getIdentifier("lost", "drawable", GameTapCount.this.getActivity().getPackageName()));
                        rightImageView.setColorFilter(Color.parseColor("#" + player.getPlayerPrincipaleColor()));
                        resultImageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        resultImageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        // The loss text sits below the losing side's result image, found by the id
                        // assigned above.
                        resultImageLayoutParams.addRule(RelativeLayout.BELOW, R.id.right_result_image_view);
                        lostTextView.setLayoutParams(resultImageLayoutParams);
                        mRightRelativeLayout.addView(lostTextView);
                        mRightRelativeLayout.addView(rightImageView);
                        mLeftRelativeLayout.addView(leftImageView);
                    } else {
                        leftImageView.setImageResource(res.getIdentifier("lost", "drawable", GameTapCount.this.getActivity().getPackageName()));
                        leftImageView.setColorFilter(Color.parseColor("#" + player.getPlayerComplementaryColor()));
                        rightImageView.setImageResource(res.getIdentifier("win", "drawable", GameTapCount.this.getActivity().getPackageName()));
                        rightImageView.setColorFilter(Color.parseColor("#" + player.getPlayerPrincipaleColor()));
                        resultImageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        resultImageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        resultImageLayoutParams.addRule(RelativeLayout.BELOW, R.id.left_result_image_view);
                        lostTextView.setLayoutParams(resultImageLayoutParams);
                        mLeftRelativeLayout.addView(lostTextView);
                        mRightRelativeLayout.addView(rightImageView);
                        mLeftRelativeLayout.addView(leftImageView);
                    }
                }

                //disable user interaction
                mLeftRelativeLayout.setEnabled(false);
                // Both halves are disabled so taps after time is up leave the final scores
                // unchanged, and swiping is restored so the player can move to another page.
                mRightRelativeLayout.setEnabled(false);
                containerActivity.getViewPager().setEnabled(true);
            }
        }.start();

        // Both halves start disabled and onTick enables them at "GO !", so taps before that never
        // reach the click listeners.
        mLeftRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.left_relative_layout);
        mLeftRelativeLayout.setEnabled(false);
        mLeftRelativeLayout.setBackgroundColor(Color.parseColor("#" + player.getPlayerPrincipaleColor()));
        mRightRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.right_relative_layout);
        mRightRelativeLayout.setEnabled(false);
        mRightRelativeLayout.setBackgroundColor(Color.parseColor("#" + player.getPlayerComplementaryColor()));
        // Each tap reads the score text, adds one and writes it back, e.g. "4" becomes "5".
        mLeftRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int leftCounter = Integer.parseInt(leftPlayerScoreTextView.getText().toString());
                leftCounter++;
                leftPlayerScoreTextView.setText("" + leftCounter);
            }
        });

        mRightRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int rightCounter = Integer.parseInt(rightPlayerScoreTextView.getText().toString());
                rightCounter++;
                rightPlayerScoreTextView.setText("" + rightCounter);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops later ticks and onFinish from running after the view is gone; adView is
        // destroyed only if ads were requested.
        countDownTimer.cancel();
        if (adView != null)
            adView.destroy();
    }
}
