/*
 * Runs a reaction round for one player on a screen split into left and right halves. A countdown
 * shows "3, 2, 1, HERE WE GO !" while a timer waits a random 5 to 9 seconds; its onFinish swaps
 * the background and divider colours and sets countDownFinished. The first tap on either half
 * cancels the timer, disables both halves and enables the activity's view pager. If the colours
 * had already swapped, the tapped side shows the win result and the other side the loss; otherwise
 * the tapped side loses and the other side wins.
 */
package com.dortevan.hangovr.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

import java.util.Random;

public class GameSpeedFragment extends Fragment {

	private View rootView;
	private AdView adView;
	private CountDownTimer downTimer;
	/**
	 * Set only in onFinish; both half click handlers read it to decide which side won.
	 */
	private boolean countDownFinished = false;
	/**
	 * Counts ticks; once it passes the last label, the timer text is hidden for the remaining
	 * ticks.
	 */
	private int timerTick = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_game_speed, container,
				false);

		final Resources resources = getResources();

		// Three sips are recorded as soon as the view is created, whatever the outcome, and again
		// each time the view is recreated.
		DataAdapter.addStatsToNumberOfSips(3);

		// The player is chosen by position modulo the player count and the round is position /
		// count + 1, as in the sort game.
		int position = getArguments().getInt("position");
		final Player player = PlayerManager.getInstance().getPlayers()
				.get(position % PlayerManager.getInstance().getPlayers().size());

		ImageView playerImageView = (ImageView) rootView
				.findViewById(R.id.player_image_view);
		playerImageView.setImageResource(resources.getIdentifier(player
				.getSexe() == 'M' ? "mec" : "meuf", "drawable", getActivity()
				.getPackageName()));

		CustomFontTextView playerNameTextView = (CustomFontTextView) rootView
				.findViewById(R.id.player_name_text_view);
		playerNameTextView.setText(player.getPlayerName());

		CustomFontTextView roundTextView = (CustomFontTextView) rootView
				.findViewById(R.id.round_number);
		roundTextView.setText(this.getString(R.string.round)
				+ " "
				+ (position / PlayerManager.getInstance().getPlayers().size() + 1));
		roundTextView.setTextColor(Color.parseColor("#"
				+ player.getPlayerComplementaryColor()));


		final ImageButton dividerImageButton = (ImageButton) rootView.findViewById(R.id.divider_image_button);
		dividerImageButton.setBackgroundColor(Color.parseColor("#"
				+ player.getPlayerComplementaryColor()));

		final CustomFontTextView gameTimer = (CustomFontTextView) rootView
				.findViewById(R.id.game_timer);

		final String[] timerText = { "3", "2", "1", "HERE WE GO !"};

		// The colour switch happens after a random delay of 5 to 9 seconds
		Random random = new Random();
		// nextInt(5) yields 0 to 4, so the delay is 5000 to 9000 ms; a draw of 2 gives 7000 ms.
		int switchDelayMillis = (random.nextInt(5) * 1000) + 5000;

		// Ads load only without the in-app purchase; the view appears only after a successful
		// load, and adView otherwise stays null for onDestroyView.
		if(!DataAdapter.isInAppPurchased()) {
			AdRequest.Builder adReq = new AdRequest.Builder();
			AdRequest adRequest = adReq.addTestDevice(
					"C53565D0A50198D22691E542E8465F84")
					.build();

			// ADMOB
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



		// The colour switch fires after switchDelayMillis, with ticks once per second until then.
		downTimer = new CountDownTimer(switchDelayMillis, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				if (timerTick < timerText.length)
					gameTimer.setText(timerText[timerTick]);
				else
					gameTimer.setVisibility(View.GONE);

				timerTick++;
			}

			@Override
			public void onFinish() {
				gameTimer.setVisibility(View.GONE);
				// The background takes the complementary colour and the divider the principal one,
				// reversing the start set at the divider setup and at the end of onCreateView.
				rootView.setBackgroundColor(Color.parseColor("#"
						+ player.getPlayerComplementaryColor()));
				dividerImageButton.setBackgroundColor(Color.parseColor("#"
						+ player.getPlayerPrincipaleColor()));
				countDownFinished = true;
			}
		};
		downTimer.start();

		final RelativeLayout leftRelativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.left_relative_layout);

		final RelativeLayout rightRelativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.right_relative_layout);

		final ImageView leftImageView = (ImageView) rootView
				.findViewById(R.id.left_result_image_view);

		final CustomFontTextView leftTextView = (CustomFontTextView) rootView
				.findViewById(R.id.left_result_text_view);

		final ImageView rightImageView = (ImageView) rootView
				.findViewById(R.id.right_result_image_view);

		final CustomFontTextView rightTextView = (CustomFontTextView) rootView
				.findViewById(R.id.right_result_text_view);

		leftRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling prevents a later onFinish from swapping colours or setting
				// countDownFinished after an early tap has already been judged.
				downTimer.cancel();

				// Disabling both halves makes the first tap final.
				rightRelativeLayout.setEnabled(false);
				leftRelativeLayout.setEnabled(false);

				if (countDownFinished) {

					ContainerActivity containerActivity = (ContainerActivity) getActivity();
					containerActivity.getViewPager().setEnabled(true);

					leftImageView.setImageResource(resources.getIdentifier(
							"win", "drawable", getActivity().getPackageName()));
					// After the swap the background is complementary, so the result icons are
					// tinted principal; the early-tap branch tints them complementary against the
					// unswapped principal background.
					leftImageView.setColorFilter(Color.parseColor("#"
							+ player.getPlayerPrincipaleColor()));
					leftImageView.setVisibility(View.VISIBLE);

					leftTextView.setText(getString(R.string.win));
					leftTextView.setVisibility(View.VISIBLE);

					rightImageView.setImageResource(resources.getIdentifier(
							"lost", "drawable", getActivity().getPackageName()));
					rightImageView.setVisibility(View.VISIBLE);
					rightImageView.setColorFilter(Color.parseColor("#"
							+ player.getPlayerPrincipaleColor()));

					rightTextView.setText(getString(R.string.lost));
					rightTextView.setVisibility(View.VISIBLE);
				} else {
					ContainerActivity containerActivity = (ContainerActivity) getActivity();
					containerActivity.getViewPager().setEnabled(true);

					leftImageView.setImageResource(resources.getIdentifier(
							"lost", "drawable", getActivity().getPackageName()));
					leftImageView.setColorFilter(Color.parseColor("#"
							+ player.getPlayerComplementaryColor()));
					leftImageView.setVisibility(View.VISIBLE);

					leftTextView.setText(getString(R.string.lost));
					leftTextView.setVisibility(View.VISIBLE);

					rightImageView.setImageResource(resources.getIdentifier(
							"win", "drawable", getActivity().getPackageName()));
					rightImageView.setVisibility(View.VISIBLE);
					rightImageView.setColorFilter(Color.parseColor("#"
							+ player.getPlayerComplementaryColor()));

					rightTextView.setText(getString(R.string.win));
					rightTextView.setVisibility(View.VISIBLE);
				}
			}
		});

		rightRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the left handler with the sides exchanged.
				downTimer.cancel();

				rightRelativeLayout.setEnabled(false);
				leftRelativeLayout.setEnabled(false);

				if (countDownFinished) {

					ContainerActivity containerActivity = (ContainerActivity) getActivity();
					containerActivity.getViewPager().setEnabled(true);

					rightImageView
							.setImageResource(resources.getIdentifier("win",
									"drawable", getActivity().getPackageName()));
					rightImageView.setColorFilter(Color.parseColor("#"
							+ player.getPlayerPrincipaleColor()));
					rightImageView.setVisibility(View.VISIBLE);

					rightTextView.setText(getString(R.string.win));
					rightTextView.setVisibility(View.VISIBLE);

					leftImageView.setImageResource(resources.getIdentifier(
							"lost", "drawable", getActivity().getPackageName()));
					leftImageView.setVisibility(View.VISIBLE);
					leftImageView.setColorFilter(Color.parseColor("#"
							+ player.getPlayerPrincipaleColor()));

					leftTextView.setText(getString(R.string.lost));
					leftTextView.setVisibility(View.VISIBLE);
				} else {
					ContainerActivity containerActivity = (ContainerActivity) getActivity();
					containerActivity.getViewPager().setEnabled(true);

					rightImageView.setImageResource(resources.getIdentifier(
							"lost", "drawable", getActivity().getPackageName()));
					rightImageView.setColorFilter(Color.parseColor("#"
							+ player.getPlayerComplementaryColor()));
					rightImageView.setVisibility(View.VISIBLE);

					rightTextView.setText(getString(R.string.lost));
					rightTextView.setVisibility(View.VISIBLE);

					leftImageView.setImageResource(resources.getIdentifier(
							"win", "drawable", getActivity().getPackageName()));
					leftImageView.setVisibility(View.VISIBLE);
					leftImageView.setColorFilter(Color.parseColor("#"
							+ player.getPlayerComplementaryColor()));

					leftTextView.setText(getString(R.string.win));
					leftTextView.setVisibility(View.VISIBLE);
				}
			}
		});

		// The initial principal background is the state the onFinish swap changes.
		rootView.setBackgroundColor(Color.parseColor("#"
				+ player.getPlayerPrincipaleColor()));

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling keeps the timer from updating views after they are destroyed.
		downTimer.cancel();
		if (adView != null)
			adView.destroy();
	}
}
