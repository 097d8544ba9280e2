/*
 * Runs a two-panel picture-matching race for one player's turn: the screen is split into a left
 * and a right panel, each scattered with five non-overlapping pictures, and exactly one picture
 * appears in both panels. Tapping the shared picture in a panel adds a point to that panel's score
 * and redeals both panels, while taps on any other picture do nothing. The first side to reach
 * three ends the game, clears the pictures, shows the loss on the other side and re-enables the
 * activity's view pager. Ads load only when no in-app purchase is recorded.
 */
package com.dortevan.hangovr.fragment;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortevan.hangovr.R;
import com.dortevan.hangovr.activity.ContainerActivity;
import com.dortevan.hangovr.model.Player;
import com.dortevan.hangovr.persistence.DataAdapter;
import com.dortevan.hangovr.util.AppUtil;
import com.dortevan.hangovr.util.PlayerManager;
import com.dortevan.hangovr.view.CustomFontTextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class GameMatchFastFragment extends Fragment implements View.OnClickListener {

    /**
     * Drawable names resolved at runtime through getIdentifier. Each deal draws nine distinct
     * entries, so the array needs at least nine names or getNextImageIndexes can never finish.
     */
    private static final String[] imageNames = {
        "accent",
        "afterme",
        "alphabet",
        "blind",
        "color",
        "connect4",
        "hopping",
        "letter",
        "match",
        "meow",
        "refuel",
        "sarcasm",
        "sentence",
        "slap",
        "sort",
        "tictactoe",
        "why",
        "buffalo",
        "equilibrium",
        "harlemshake",
        "highfive",
        "action",
        "alenvers",
        "altruisme",
        "barbichette",
        "barman",
        "bastonderegard",
        "blague",
        "blindtest",
        "bouteille",
        "brasdeferchinois",
        "capitalesiphone",
        "categoriesiphone",
        "chatperche",
        "chifoumi",
        "culsec",
        "cupidon",
        "danse",
        "dansmavalise",
        "des",
        "echangisme",
        "eloge",
        "enviepressante",
        "feminisme",
        "freeze",
        "freinagedurgence",
        "gargarisme",
        "immunite",
        "interrogatoireiphone",
        "jaidejaiphone",
        "jeudedoigts",
        "machoman",
        "mime",
        "motinterdit",
        "pasdebras",
        "petitesoif",
        "photo",
        "photodefamille",
        "playback",
        "retourverslefutur",
        "rouletterusse",
        "sanction",
        "santeiphone",
        "taptap",
        "transfert"
    ,"verite"
};

    /**
     * Picture size handed to AppUtil.getDip wherever a pixel size is needed, both for placement
     * bounds and for the view's own size.
     */
    private static int IMAGE_WIDTH = 50;
    private static int IMAGE_HEIGHT = 50;
    /**
     * Only assigned when no purchase is recorded and stays null otherwise, which is why
     * onDestroyView checks it.
     */
    private AdView adView;

    RelativeLayout mLeftRelativeLayout;
    RelativeLayout mRightRelativeLayout;
    /**
     * The text of these views is the only record of each side's score; onClick parses it back into
     * an int before adding one.
     */
    CustomFontTextView leftPlayerScoreTextView, rightPlayerScoreTextView;

    Player player;

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_game_match_fast, container, false);

        // The pager position picks the player cyclically and also gives the round; with 3 players,
        // position 7 picks player 7 % 3 = 1 in round 7 / 3 + 1 = 3.
        int position = getArguments().getInt("position");
        player = PlayerManager.getInstance().getPlayers().get(
                position % PlayerManager.getInstance().getPlayers().size());

        if (!DataAdapter.isInAppPurchased()) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            adView = (AdView) rootView.findViewById(R.id.adView);
            // Kept hidden until onAdLoaded fires, so the ad slot shows nothing while loading or if
            // loading fails.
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

        ImageView playerImageView = (ImageView) rootView.findViewById(R.id.player_image_view);
        // 'M' selects the "mec" drawable; any other value selects "meuf".
        playerImageView.setImageResource(getResources().getIdentifier(
                player.getSexe().charValue() == 'M' ? "mec" : "meuf",
                "drawable",
                getActivity().getPackageName()));

        CustomFontTextView playerNameTextView = (CustomFontTextView) rootView.findViewById(R.id.player_name_text_view);
        playerNameTextView.setText(player.getPlayerName());

        CustomFontTextView roundTextView = (CustomFontTextView) rootView.findViewById(R.id.round_number);
        roundTextView.setText(getString(R.string.round) + " " + (position / PlayerManager.getInstance().getPlayers().size() + 1));
        roundTextView.setTextColor(Color.parseColor("#" + player.getPlayerComplementaryColor()));

        mLeftRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.left_relative_layout);
        mRightRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.right_relative_layout);
        // The panels take opposite player colors, and each panel's score and result text is drawn
        // in the other panel's color.
        mLeftRelativeLayout.setBackgroundColor(Color.parseColor("#" + player.getPlayerPrincipaleColor()));
        mRightRelativeLayout.setBackgroundColor(Color.parseColor("#" + player.getPlayerComplementaryColor()));

        leftPlayerScoreTextView = (CustomFontTextView) rootView.findViewById(R.id.left_player_score_text_view);
        leftPlayerScoreTextView.setText("0");
        leftPlayerScoreTextView.setTextColor(Color.parseColor("#" + player.getPlayerComplementaryColor()));

        rightPlayerScoreTextView = (CustomFontTextView) rootView.findViewById(R.id.right_player_score_text_view);
        rightPlayerScoreTextView.setText("0");
        rightPlayerScoreTextView.setTextColor(Color.parseColor("#" + player.getPlayerPrincipaleColor()));

        // Pictures are added to the panels after the score views were inflated, so the score views
        // are brought to the front afterwards to stay drawn above them.
        positionImages();

        leftPlayerScoreTextView.bringToFront();
        rightPlayerScoreTextView.bringToFront();

        return rootView;
    }

    /**
     * Clears both panels, then deals five pictures into each at fresh random positions. Index 0 of
     * the nine drawn image indexes is the shared picture in both panels, left uses indexes 1 to 4
     * and right uses 5 to 8, so no other picture appears on both sides.
     */
    private void positionImages() {
        ImageView leftImageView;
        ImageView rightImageView;
        removeImageViewsInSubview(mLeftRelativeLayout);
        removeImageViewsInSubview(mRightRelativeLayout);
        List<Rect> leftRandomRects = get5RandomRects();
        List<Rect> rightRandomRects = get5RandomRects();
        List<Integer> imageIndexes = getNextImageIndexes();
        for (int i = 0; i < 5; i++) {
            leftImageView = new ImageView(getActivity());
            // Coordinates are relative to the panel and come from the top-left corner of a random
            // rect, so pictures on one side cannot overlap each other.
            leftImageView.setX(leftRandomRects.get(i).left);
            leftImageView.setY(leftRandomRects.get(i).top);
            leftImageView.setMinimumHeight(AppUtil.getDip(IMAGE_HEIGHT));
            leftImageView.setMinimumWidth(AppUtil.getDip(IMAGE_WIDTH));
            leftImageView.setMaxHeight(AppUtil.getDip(IMAGE_HEIGHT));
            leftImageView.setMaxWidth(AppUtil.getDip(IMAGE_WIDTH));
            leftImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            leftImageView.setOnClickListener(this);
            RelativeLayout.LayoutParams leftImageViewLayoutParams = new RelativeLayout.LayoutParams(AppUtil.getDip(IMAGE_WIDTH), AppUtil.getDip(IMAGE_WIDTH));
            // Only the shared picture gets a tag; the tag is how onClick tells a correct tap from
            // a wrong one, and each side's copy has its own tag so it scores for that side.
            if (i == 0) {
                leftImageView.setImageResource(getResources().getIdentifier(
                        imageNames[imageIndexes.get(i)],
                        "drawable",
                        getActivity().getPackageName()));
                leftImageView.setTag("left_correct_image");
            } else {
                leftImageView.setImageResource(getResources().getIdentifier(
                        imageNames[imageIndexes.get(i)],
                        "drawable",
                        getActivity().getPackageName()));
            }
            leftImageView.setLayoutParams(leftImageViewLayoutParams);
            mLeftRelativeLayout.addView(leftImageView);

            rightImageView = new ImageView(getActivity());
            rightImageView.setX(rightRandomRects.get(i).left);
            rightImageView.setY(rightRandomRects.get(i).top);
            rightImageView.setMinimumHeight(AppUtil.getDip(IMAGE_HEIGHT));
            rightImageView.setMinimumWidth(AppUtil.getDip(IMAGE_WIDTH));
            rightImageView.setMaxHeight(AppUtil.getDip(IMAGE_HEIGHT));
            rightImageView.setMaxWidth(AppUtil.getDip(IMAGE_WIDTH));
            rightImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams rightImageViewLayoutParams = new RelativeLayout.LayoutParams(AppUtil.getDip(IMAGE_WIDTH), AppUtil.getDip(IMAGE_WIDTH));
            if (i == 0) {
                rightImageView.setImageResource(getResources().getIdentifier(
                        imageNames[imageIndexes.get(i)],
                        "drawable",
                        getActivity().getPackageName()));
                rightImageView.setTag("right_correct_image");
            } else {
                // i + 4 maps the right panel's slots 1 to 4 onto indexes 5 to 8, e.g. i = 1 gives
                // 5 and i = 4 gives 8.
                rightImageView.setImageResource(getResources().getIdentifier(
                        imageNames[imageIndexes.get(i + 4)],
                        "drawable",
                        getActivity().getPackageName()));
            }
            rightImageView.setLayoutParams(rightImageViewLayoutParams);
            rightImageView.setOnClickListener(this);
            mRightRelativeLayout.addView(rightImageView);
        }
    }

    /**
     * Removing a child while scanning forward shifts the next child into the current slot, so a
     * single pass can skip it; the outer loop repeats passes until no removable image view is
     * left.
     */
    private void removeImageViewsInSubview(RelativeLayout relativeLayout) {
        View view;
        while (hasImageViewAsASubview(relativeLayout)) {
            for (int i = 0; i < relativeLayout.getChildCount(); i++) {
                view = relativeLayout.getChildAt(i);
                // Image views set to INVISIBLE are kept, so only views with any other visibility
                // are removed here.
                if (view != null && view instanceof ImageView && view.getVisibility() != View.INVISIBLE) {
                    relativeLayout.removeView(view);
                }
            }
        }
    }

    private boolean hasImageViewAsASubview(final RelativeLayout relativeLayout) {
        View view;
        for (int i = 0; i < relativeLayout.getChildCount(); i++) {
            view = relativeLayout.getChildAt(i);
            if (view instanceof ImageView && view.getVisibility() != View.INVISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws nine distinct indexes by rejection: a candidate already in the list is redrawn until a
     * new one comes up. Nine covers one shared picture plus four others per panel.
     */
    private List<Integer> getNextImageIndexes() {
        List<Integer> imageIndexes = new LinkedList<Integer>();
        int imageIndex;
        do {
            Random random = new Random();
            do {
                imageIndex = random.nextInt(imageNames.length);
            } while (imageIndexes.contains(imageIndex));
            imageIndexes.add(imageIndex);
        } while (imageIndexes.size() < 9); // One shared correct picture, plus four other pictures for each side
        return imageIndexes;
    }

    /**
     * Picks five non-overlapping rects of picture size by rejection sampling, drawing candidates
     * until five fit. There is no retry limit, so the loop only ends once five non-overlapping
     * positions have been found.
     */
    private List<Rect> get5RandomRects() {
        Log.d("TAG", "get5RandomRects");
        List<Rect> randomRects = new LinkedList<Rect>();
        Random random = new Random();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenHeight = size.y;
        int screenWidth = size.x;
        int x;
        int y;
        Rect rect;
        while (true) {
            // x stays within the half-screen width minus one picture and y within the full height
            // minus two pictures. If AppUtil.getDip(IMAGE_WIDTH) returned 100 on a 1080-wide
            // screen, x would fall in 0 to 439. nextInt throws IllegalArgumentException when a
            // bound is zero or negative, so the screen must be more than two pictures wide and
            // tall.
            x = random.nextInt((screenWidth / 2) - AppUtil.getDip(IMAGE_WIDTH));
            y = random.nextInt(screenHeight - (AppUtil.getDip(IMAGE_HEIGHT) * 2));
            rect = new Rect(x, y, x + AppUtil.getDip(IMAGE_WIDTH), y + AppUtil.getDip(IMAGE_HEIGHT));
            Log.d("TAG", "get5RandomRects");
            // Rect.intersects uses strict comparisons, so two rects that only share an edge count
            // as non-overlapping and are both accepted.
            if (!anyIntersection(randomRects, rect)) {
                randomRects.add(rect);
                if (randomRects.size() >= 5) {
                    break;
                }
            }
        }
        return randomRects;
    }

    /**
     * Returns true as soon as the candidate overlaps any rect already chosen, and false for an
     * empty list.
     */
    private boolean anyIntersection(final List<Rect> rects, final Rect rectToCompare) {
        for (Rect rect : rects) {
            if (Rect.intersects(rect, rectToCompare)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Untagged pictures are clickable too but fall through both tag checks, so a wrong tap neither
     * scores nor penalises.
     */
    @Override
    public void onClick(final View v) {
        ImageView tappedImageView = (ImageView) v;
        if (tappedImageView.getTag() != null) {
            if (tappedImageView.getTag().equals("left_correct_image")) {
                Log.d("TAG", "left_correct_image");
                int score = Integer.parseInt(leftPlayerScoreTextView.getText().toString());
                score++;
                leftPlayerScoreTextView.setText("" + score);
                // Three correct taps win; any lower score instead triggers a full redeal of both
                // panels with new pictures and positions.
                if (score == 3) {
                    endGame(true);
                } else {
                    positionImages();
                }
            } else if (tappedImageView.getTag().equals("right_correct_image")) {
                int score = Integer.parseInt(rightPlayerScoreTextView.getText().toString());
                score++;
                rightPlayerScoreTextView.setText("" + score);
                if (score == 3) {
                    endGame(false);
                } else {
                    positionImages();
                }
            }
        }
    }

    /**
     * Ends the match: the pictures are removed so no further taps can score, and only the losing
     * side's result views are shown.
     */
    private void endGame(final boolean leftPlayerWon) {
        // Adds 2 to the stored sip count, the same number passed to the perdu string shown to the
        // loser.
        DataAdapter.addStatsToNumberOfSips(2);
        ContainerActivity containerActivity = (ContainerActivity) getActivity();
        containerActivity.getViewPager().setEnabled(true);
        removeImageViewsInSubview(mLeftRelativeLayout);
        removeImageViewsInSubview(mRightRelativeLayout);

        // Result views are looked up inside each panel and tinted with the same color as that
        // panel's score text.
        CustomFontTextView leftResultTextView = (CustomFontTextView) mLeftRelativeLayout.findViewById(R.id.left_result_text_view);
        leftResultTextView.setTextColor(Color.parseColor("#" + player.getPlayerComplementaryColor()));

        ImageView leftResultImageView = (ImageView) mLeftRelativeLayout.findViewById(R.id.left_result_image_view);
        leftResultImageView.setColorFilter(Color.parseColor("#" + player.getPlayerComplementaryColor()));

        CustomFontTextView rightResultTextView = (CustomFontTextView) mRightRelativeLayout.findViewById(R.id.right_result_text_view);
        rightResultTextView.setTextColor(Color.parseColor("#" + player.getPlayerPrincipaleColor()));

        ImageView rightResultImageView = (ImageView) mRightRelativeLayout.findViewById(R.id.right_result_image_view);
        rightResultImageView.setColorFilter(Color.parseColor("#" + player.getPlayerPrincipaleColor()));

        // The winner's panel is left empty, while the loser's panel shows the "lost" drawable and
        // the perdu message with 2.
        if (leftPlayerWon) {
            rightResultTextView.setVisibility(View.VISIBLE);
            rightResultImageView.setVisibility(View.VISIBLE);
            rightResultImageView.setImageResource(getResources().getIdentifier(
                    "lost",
                    "drawable",
                    getActivity().getPackageName()));
            rightResultTextView.setText(getString(R.string.perdu, 2));
        } else {
            leftResultImageView.setVisibility(View.VISIBLE);
            leftResultTextView.setVisibility(View.VISIBLE);
            leftResultImageView.setImageResource(getResources().getIdentifier(
                    "lost",
                    "drawable",
                    getActivity().getPackageName()));
            leftResultTextView.setText(getString(R.string.perdu, 2));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // adView is only non-null when the ad branch in onCreateView ran, so purchased installs
        // skip the destroy.
        if (adView != null) {
            adView.destroy();
        }
    }
}
