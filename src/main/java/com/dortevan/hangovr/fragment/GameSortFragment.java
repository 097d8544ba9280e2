/*
 * Runs one round of a number-ordering game for the player at this page's position. A 14-second
 * CountDownTimer shows "3, 2, 1, GO !" and then counts up; on "GO !" populateButtons places six
 * non-overlapping round buttons with distinct random labels and sorts those values into numbers.
 * Each tap in onClick fades the tapped button and checks its label against numbers at index
 * clickCount, so the bubbles must be tapped in ascending order. gameFinished settles the round: a
 * wrong tap or the timer running out is a loss, and tapping every bubble is a win. It then records
 * sips, re-enables the activity's view pager that onCreateView disabled, and fades out the
 * remaining buttons before showing the result; the gameFinished flag keeps later taps and the
 * timer's end from settling the round twice.
 */
package com.dortevan.hangovr.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class GameSortFragment extends Fragment implements View.OnClickListener {

	public static String TAG = "GameSortFragment";
	private View rootView;
	private RelativeLayout mContainerRelativeLayout;
	private Player player;
	private AdView adView;
	private CountDownTimer countDownTimer;
	/**
	 * Index into counterString, advanced once per onTick, so it also tells when tick 3 ("GO !")
	 * arrives.
	 */
	private int timerCount = 0;
	private boolean gameFinished = false;
	/**
	 * Filled by populateButtons and then sorted ascending, so index clickCount always holds the
	 * value the next tap must match.
	 */
	private List<Integer> numbers = new LinkedList<Integer>();
	private int clickCount = 0;

	public static int BUBBLE_COUNT = 6;
	public static int BUBBLE_BUTTON_WIDTH = 170;
	/**
	 * Labels come from nextInt(200) - 100, so they range from -100 to 99.
	 */
	public static int RANDOM_MAXIMUM_VALUE = 200;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Resources resources = getResources();

		// The player is picked by position modulo the player count and the round by integer
		// division: with 4 players, position 6 gives player 2 in round 6 / 4 + 1 = 2.
		int position = getArguments().getInt("position");
		player = PlayerManager.getInstance().getPlayers()
				.get(position % PlayerManager.getInstance().getPlayers().size());

		rootView = inflater.inflate(R.layout.fragment_game_sort, container,
				false);
		mContainerRelativeLayout = (RelativeLayout) rootView
				.findViewById(R.id.container_relative_layout);

		final CustomFontTextView timerCountTextView = (CustomFontTextView) rootView
				.findViewById(R.id.game_timer);

		final String[] counterString = { "3", "2", "1", "GO !", "1", "2", "3",
				"4", "5", "6", "7", "8", "9" };

		// Ticks fire about once a second for 14 seconds; if no result exists by onFinish, the
		// round counts as lost.
		countDownTimer = new CountDownTimer(14000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// A 14th tick, which newer Android delivers, has no label and is skipped.
				if (timerCount >= counterString.length) return;
				// The bubbles appear together with "GO !"
				if (timerCount == 3) {
					populateButtons();
				}

				timerCountTextView.setText(counterString[timerCount]);
				timerCount++;
			}

			@Override
			public void onFinish() {
				if (!gameFinished)
					gameFinished(true);
			}
		}.start();

		rootView.setBackgroundColor(Color.parseColor("#"
				+ player.getPlayerPrincipaleColor()));

		// Ads are requested only without the in-app purchase, and the view stays GONE until a load
		// succeeds; otherwise adView stays null, which onDestroyView checks.
		if (!DataAdapter.isInAppPurchased()) {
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

		ContainerActivity containerActivity = (ContainerActivity) getActivity();
		// Paging is locked so the player cannot swipe away mid-round; gameFinished unlocks it.
		containerActivity.getViewPager().setEnabled(false);

		ImageView playerImageView = (ImageView) rootView
				.findViewById(R.id.player_image_view);
		playerImageView.setImageResource(resources.getIdentifier(this.player
				.getSexe() == 'M' ? "mec" : "meuf", "drawable", getActivity()
				.getPackageName()));

		CustomFontTextView playerNameTextView = (CustomFontTextView) rootView
				.findViewById(R.id.player_name_text_view);
		playerNameTextView.setText(this.player.getPlayerName());

		CustomFontTextView roundTextView = (CustomFontTextView) rootView
				.findViewById(R.id.round_number);
		roundTextView.setText(this.getString(R.string.round)
				+ " "
				+ (position / PlayerManager.getInstance().getPlayers().size() + 1));
		roundTextView.setTextColor(Color.parseColor("#"
				+ player.getPlayerComplementaryColor()));

		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Once the round has a result, taps change nothing.
		if (gameFinished)
			return;
		// Once every value has been consumed, further taps skip the comparison and fall through to
		// the end-of-round check.
		if (clickCount < numbers.size()) {
			Integer correctValue = numbers.get(clickCount);

			final Button b = (Button) v;
			Animation fade_out = new AlphaAnimation(1, 0);
			fade_out.setDuration(500);
			fade_out.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The button is hidden and then removed from the container only after its 500
					// ms fade completes.
					b.setVisibility(View.GONE);
					mContainerRelativeLayout.removeView(b);
				}
			});

			b.startAnimation(fade_out);

			// A mismatch loses at once; clickCount still advances, but the check below is skipped
			// because gameFinished is now true.
			if (correctValue != Integer.parseInt(b.getText().toString())) {
				gameFinished(true);
			}

			clickCount++;
		}

		// Tapping the last bubble ends the round through gameFinished(false), unless that tap lost.
		if (!gameFinished && clickCount == numbers.size()) {
			gameFinished(false);
		}
	}

	private void gameFinished(final boolean lost) {
		gameFinished = true;

		// The player is looked up again the same way as in onCreateView, modulo the current player
		// count.
		int position = getArguments().getInt("position");
		player = PlayerManager.getInstance().getPlayers()
				.get(position % PlayerManager.getInstance().getPlayers().size());

		ContainerActivity containerActivity = (ContainerActivity) getActivity();
		containerActivity.getViewPager().setEnabled(true);

		final CustomFontTextView timerCountTextView = (CustomFontTextView) rootView
				.findViewById(R.id.game_timer);

		final Resources resources = getResources();

		final ImageView resultImageView = (ImageView) mContainerRelativeLayout
				.findViewById(R.id.result_image_view);
		resultImageView.setImageResource(resources.getIdentifier(lost ? "lost"
				: "win", "drawable", getActivity().getPackageName()));
		resultImageView.setColorFilter(Color.parseColor("#"
				+ player.getPlayerComplementaryColor()));

		final CustomFontTextView resultTextView = (CustomFontTextView) mContainerRelativeLayout
				.findViewById(R.id.result_text_view);

		// A loss adds 2 to the stats and a win adds 3, and the same number is formatted into the
		// message.
		if (lost) {
			resultTextView.setText(getString(R.string.perdu, 2));
			DataAdapter.addStatsToNumberOfSips(2);
		} else {
			resultTextView.setText(getString(R.string.gagne, 3));
			DataAdapter.addStatsToNumberOfSips(3);
		}

		int childViewCount = mContainerRelativeLayout.getChildCount();
		for (int i = 0; i < childViewCount; i++) {
			View view = mContainerRelativeLayout.getChildAt(i);
			if (view instanceof Button) {
				final Button b = (Button) view;
				Animation fade_out = new AlphaAnimation(1, 0);
				fade_out.setDuration(500);
				fade_out.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						b.setVisibility(View.GONE);

						timerCountTextView.setVisibility(View.GONE);
						resultTextView.setVisibility(View.VISIBLE);
						resultImageView.setVisibility(View.VISIBLE);
					}
				});

				b.startAnimation(fade_out);
			}

		}
	}

	/**
	 * Places BUBBLE_COUNT buttons by rejection sampling: it draws a random square, keeps it only
	 * if it overlaps neither the timer text nor an earlier bubble, and gives it a fresh label.
	 */
	private void populateButtons() {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(Color.parseColor("#"
				+ player.getPlayerComplementaryColor()));
		// A radius of half the side (170 / 2 = 85) turns the square button background into a
		// circle; the same drawable is shared by every bubble.
		gradientDrawable.setCornerRadius(BUBBLE_BUTTON_WIDTH / 2);

		Random random = new Random();
		int xPosition = 0;
		int yPosition = 0;

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		// Add Timer RECT
		CustomFontTextView gameCountTextView = (CustomFontTextView) rootView
				.findViewById(R.id.game_timer);
		Rect countTextViewRect = new Rect();
		// The timer's hit rectangle is reserved first so no bubble covers the countdown.
		gameCountTextView.getHitRect(countTextViewRect);
		Log.d(TAG, "CountTextViewRect :" + countTextViewRect.toString());

		ArrayList<Rect> rects = new ArrayList<Rect>();
		rects.add(countTextViewRect);

		int buttonCount = 0;
		while (buttonCount < BUBBLE_COUNT) {

			// Pick random positions until the bubble overlaps nothing placed so far
			boolean intersects = false;
			// Positions are drawn from 0 up to the screen size minus two widths; on a
			// 1080-pixel-wide screen x falls in 0..739, so the right edge stays at or below 909.
			// Random.nextInt throws if the screen is 340 pixels or narrower, and the loop keeps
			// drawing with no limit until six bubbles fit.
			xPosition = random.nextInt(width - BUBBLE_BUTTON_WIDTH * 2);
			yPosition = random.nextInt(height - BUBBLE_BUTTON_WIDTH * 2);
			Rect newBubbleRect = new Rect(xPosition, yPosition, xPosition
					+ BUBBLE_BUTTON_WIDTH, yPosition + BUBBLE_BUTTON_WIDTH);

			for (Rect currentRect : rects) {
				if (Rect.intersects(currentRect, newBubbleRect)) {
					intersects = true;
					break;
				}
			}

			if (intersects) {
				continue;
			} else {
				rects.add(newBubbleRect);

				Button button = new Button(getActivity());
				button.setOnClickListener(this);
				button.setTextSize(25);
				button.setTextColor(Color.parseColor("#"
						+ player.getPlayerPrincipaleColor()));

				int randomInt;
				// Values are redrawn until they are unused, so all six labels are distinct.
				do {
					randomInt = random.nextInt(RANDOM_MAXIMUM_VALUE)
							- (RANDOM_MAXIMUM_VALUE / 2);
				} while (numbers.contains(randomInt));
				numbers.add(randomInt);

				button.setText(randomInt + "");

				// View.setBackground exists only from API 16, so older devices use the older
				// setter.
				if (Build.VERSION.SDK_INT < 16) {
					button.setBackgroundDrawable(gradientDrawable);
				} else {
					button.setBackground(gradientDrawable);
				}

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						BUBBLE_BUTTON_WIDTH, BUBBLE_BUTTON_WIDTH);

				// The top and left margins position the button at the rectangle's corner inside
				// the RelativeLayout.
				lp.setMargins(newBubbleRect.left, newBubbleRect.top, 0, 0);
				button.setLayoutParams(lp);

				mContainerRelativeLayout.addView(button);
				buttonCount++;

			}
		}

		// Sorting after all labels are placed gives the tap order: labels 42, -7 and 15 become
		// [-7, 15, 42].
		Collections.sort(numbers);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling stops ticks and onFinish from touching views after this view is destroyed.
		countDownTimer.cancel();
		if (adView != null)
			adView.destroy();
	}
}
