/*
 * Runs a two-player Connect Four round on a 7-by-6 grid of round buttons, with a banner ad when no
 * purchase is recorded. onCreateView picks the two players from the fragment arguments, fills the
 * flat board list with zeros and builds one button per cell, tagged with its board index. Each
 * click in onClick finds the column's landing cell and records the piece at once. It then animates
 * the fall with delayed Handler posts and locks the grid until a final post checks the win and tie
 * rules, advances the turn and, at the end, enables the container activity's ViewPager. The win
 * checks read only the board list, never the buttons.
 */
package com.dortevan.hangovr.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.GridLayout;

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

/**
 * Board cells are stored row by row from the top: index = row * BOARD_GAME_WIDTH + column, so row
 * 0 is the top row and index 41 is the bottom-right cell.
 */
public class GamePuissance4Fragment extends Fragment implements View.OnClickListener {
    /**
     * Argument key for the index of the second player in the PlayerManager list; the first player
     * comes from the "position" argument.
     */
    public static final String ARG_OTHER_PLAYER = "other_player";

    private static int BOARD_GAME_WIDTH = 7;
    private static int BOARD_GAME_HEIGHT = 6;

    private GridLayout gridLayout;
    private View rootView;

    /**
     * Holds one entry per cell: 0 is empty, 1 a red piece of player, 2 a yellow piece of
     * otherPlayer. onCreateView fills it to 42 entries, and the check methods index it directly on
     * that assumption.
     */
    List<Integer> boardMatrix = new LinkedList<>();

    Player player;
    Player otherPlayer;

    /**
     * Counts finished moves; an even value means red is to move. It is incremented only in the
     * delayed runnable, so during a drop's animation it still belongs to the player who dropped.
     */
    int turn = 0;

    private AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game_puissance4, container, false);

        // The banner stays GONE until the listener reports a loaded ad, so it only appears once
        // there is something to show.
        if (!DataAdapter.isInAppPurchased()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("C5831BCBB64BE66EC4BA7000E9CD0E16")
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();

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

        final CustomFontTextView player1NameTextView = (CustomFontTextView) rootView.findViewById(R.id.player_1_name_text_view);
        final CustomFontTextView player2NameTextView = (CustomFontTextView) rootView.findViewById(R.id.player_2_name_text_view);

        int position = getArguments().getInt("position");

        // The modulo wraps page positions past the player count, e.g. position 5 with 3 players
        // picks the player at index 2.
        player = PlayerManager.getInstance().getPlayers().get(position % PlayerManager.getInstance().getPlayers().size());
        otherPlayer = PlayerManager.getInstance().getPlayers().get(getArguments().getInt(ARG_OTHER_PLAYER));

        player1NameTextView.setText(player.getPlayerName());
        player1NameTextView.setTextColor(Color.RED);

        player2NameTextView.setText(otherPlayer.getPlayerName());
        player2NameTextView.setTextColor(Color.YELLOW);

        gridLayout = (GridLayout) rootView.findViewById(R.id.grid_layout);
        gridLayout.setUseDefaultMargins(true);

        // Rows are the outer loop so boardMatrix entries are added in the same row-major order as
        // the tags set below.
        for (int i = 0; i < BOARD_GAME_HEIGHT; i++) {
            for (int j = 0; j < BOARD_GAME_WIDTH; j++) {
                boardMatrix.add(0);

                GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(AppUtil.dpToPx(17));
                gd.setColor(Color.WHITE);

                GridLayout.Spec row = GridLayout.spec(i);
                GridLayout.Spec column = GridLayout.spec(j);

                GridLayout.LayoutParams gridParam = new GridLayout.LayoutParams();
                gridParam.height = AppUtil.dpToPx(35);
                gridParam.width = AppUtil.dpToPx(35);
                gridParam.columnSpec = column;
                gridParam.rowSpec = row;

                Button btn = new Button(getActivity());
                btn.setOnClickListener(this);
                // The tag is the board index, e.g. row 2, column 3 gives 17; onClick and
                // findViewWithTag both rely on it.
                btn.setTag(i * BOARD_GAME_WIDTH + j);

                btn.setLayoutParams(gridParam);
                btn.setBackgroundDrawable(gd);
                gridLayout.addView(btn);
            }
        }

        rootView.setBackgroundColor(Color.parseColor("#444444"));

        return rootView;
    }

    @Override
    public void onClick(View view) {
        // The grid's enabled flag acts as a lock: it is false while a drop animates and after the
        // game ends, so clicks at those times are ignored.
        if (gridLayout.isEnabled()) {
            final Handler handler = new Handler();
            Integer tag = (Integer) view.getTag();

            // A click on any cell of a column selects that column, e.g. tag 17 gives column 3.
            Integer column = tag % BOARD_GAME_WIDTH;

            // Gets the empty cells from the top down to the landing cell; an empty list means the
            // column is full and the click does nothing.
            final LinkedList<Integer> nonFilledButtons = (LinkedList<Integer>) getNonFilledButtonTagsInGivenColumn(column);

            if (nonFilledButtons.size() > 0) {
                gridLayout.setEnabled(false);
                // Runs after the whole fall: with n empty cells the last colour step is posted at
                // (n - 1) * 100 ms and this one at (n + 1) * 100 ms, so the win check and turn
                // change follow the drawn piece.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gridLayout.setEnabled(true);
                        if (gameFinished()) {
                            // The game is over: the board takes no more moves.
                            gridLayout.setEnabled(false);
                            final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                            alphaAnimation.setDuration(200);
                            alphaAnimation.setFillAfter(true);
                            gridLayout.setAnimation(alphaAnimation);

                            ContainerActivity containerActivity = ((ContainerActivity) getActivity());

                            containerActivity.getViewPager().setEnabled(true);
                            CustomFontTextView result = (CustomFontTextView) rootView.findViewById(R.id.result_text_view);
                            // turn is not yet incremented, so the opponent of the mover is named:
                            // an odd turn means yellow otherPlayer just made four, so player is
                            // named in red. The text is formatted with 3 and 3 is added to the
                            // sips statistic.
                            result.setText((turn % 2 != 0 ? player.getPlayerName() : otherPlayer.getPlayerName()) + ", " + getString(R.string.perdu, 3));
                            DataAdapter.addStatsToNumberOfSips(3);
                            result.setTextColor(turn % 2 != 0 ? Color.RED : Color.YELLOW);
                            result.setVisibility(View.VISIBLE);
                        }

                        // Incrementing only here lets the colour runnables posted earlier, which
                        // read turn when they run, use the mover's colour.
                        turn++;

                        // A full board is a tie, unless its last piece made four in a row.
                        if (turn == BOARD_GAME_HEIGHT * BOARD_GAME_WIDTH && !gameFinished()) {
                            ContainerActivity containerActivity = ((ContainerActivity) getActivity());
                            containerActivity.getViewPager().setEnabled(true);

                            final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                            alphaAnimation.setDuration(200);
                            alphaAnimation.setFillAfter(true);
                            gridLayout.setAnimation(alphaAnimation);

                            CustomFontTextView result = (CustomFontTextView) rootView.findViewById(R.id.result_text_view);
                            result.setText(getString(R.string.egalite, 2, "s"));
                            // A tie adds 2 to the sips statistic, matching the count formatted
                            // into the text.
                            DataAdapter.addStatsToNumberOfSips(2);
                            result.setTextColor(Color.WHITE);
                            result.setVisibility(View.VISIBLE);
                        }

                        Log.d("GamePuissance4Fragment", "GAmeIsFinished => " + gameFinished());
                    }
                }, (nonFilledButtons.size() + 1) * 100);

                // The board is updated at once, before any animation; the last list entry is the
                // lowest empty cell, where the piece lands.
                boardMatrix.set(nonFilledButtons.getLast(), turn % 2 == 0 ? 1 : 2);

                // Animate the piece falling down the column to its final cell
                for (int i = 0; i < nonFilledButtons.size(); i++) {
                    // Each empty cell is looked up by its tag, from the top down, and lit in turn
                    // 100 ms apart.
                    final Button btn = ((Button) rootView.findViewWithTag(nonFilledButtons.get(i)));

                    // The landing cell keeps its colour, while each cell above it turns white 100
                    // ms after being lit. With three empty cells, the cells light at 0, 100 and
                    // 200 ms, and the first two clear at 100 and 200 ms.
                    if (i == nonFilledButtons.size() - 1) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GradientDrawable gradientDrawable = (GradientDrawable) btn.getBackground();
                                gradientDrawable.setColor(turn % 2 == 0 ? Color.RED : Color.YELLOW);

                            }
                        }, i * 100);
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GradientDrawable gradientDrawable = (GradientDrawable) btn.getBackground();
                                gradientDrawable.setColor(turn % 2 == 0 ? Color.RED : Color.YELLOW);
                            }
                        }, i * 100);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GradientDrawable gradientDrawable = (GradientDrawable) btn.getBackground();
                                gradientDrawable.setColor(Color.WHITE);
                            }
                        }, (i + 1) * 100);
                    }
                }
            }
        }
    }

    /**
     * True when any line of four equal non-zero cells exists anywhere on the board, not only
     * through the last piece.
     */
    private boolean gameFinished() {
        return horizontalCheck4() || verticalCheck4() || diagonalCheck4();
    }

    /**
     * Slides a 4-cell window along each row from start columns 0 to 3 (7 / 2 + 1 = 4), so the last
     * cell is at most column 6. count reaches 4 only when all four cells are non-zero and equal
     * the first.
     */
    private boolean horizontalCheck4() {
        for (int k = 0; k < BOARD_GAME_HEIGHT; k++)
            for (int i = 0; i < BOARD_GAME_WIDTH / 2 + 1; i++) {
                int count = 0;
                for (int j = 0; j < 4; j++)
                    if (boardMatrix.get((BOARD_GAME_WIDTH * k) + i + j) > 0 && boardMatrix.get(BOARD_GAME_WIDTH * k + i).equals(boardMatrix.get(((BOARD_GAME_WIDTH * k) + i + j)))) {
                        count++;
                    }
                if (count > 3) {
                    return true;
                }
            }
        return false;
    }

    /**
     * Scans each column with windows starting at rows 0 to 2 (6 / 2 = 3), so a window ends at row
     * 5 at most.
     */
    private boolean verticalCheck4() {
        for (int k = 0; k < BOARD_GAME_WIDTH; k++)
            for (int i = 0; i < BOARD_GAME_HEIGHT / 2; i++) {
                int count = 0;
                for (int j = 0; j < 4; j++)
                    if (boardMatrix.get(BOARD_GAME_WIDTH * i + k) > 0 && boardMatrix.get(BOARD_GAME_WIDTH * i + k).equals(boardMatrix.get(BOARD_GAME_WIDTH * (i + j) + k))) {
                        count++;
                    }
                if (count > 3) {
                    return true;
                }
            }
        return false;
    }

    private boolean diagonalCheck4() {

        // Down-right diagonals start in rows 0 to 2 and columns 0 to 3, each step adding one row
        // and one column.
        for (int i = 0; i < BOARD_GAME_HEIGHT / 2; i++)
            for (int j = 0; j < BOARD_GAME_WIDTH / 2 + 1; j++) {
                int count = 0;
                for (int k = 0; k < 4; k++)
                    if (boardMatrix.get((BOARD_GAME_WIDTH * (i + k) + j + k)) > 0 && boardMatrix.get((BOARD_GAME_WIDTH * (i + k) + j + k)).equals(boardMatrix.get(BOARD_GAME_WIDTH * i + j))) {
                        count++;
                    }
                if (count > 3) {
                    return true;
                }
            }

        // Up-right diagonals start in the bottom rows 5 to 3 and climb, so row i - k never goes
        // below 0.
        for (int i = BOARD_GAME_HEIGHT - 1; i >= BOARD_GAME_HEIGHT / 2; i--)
            for (int j = 0; j < BOARD_GAME_WIDTH / 2 + 1; j++) {
                int count = 0;
                for (int k = 0; k < 4; k++)
                    if (boardMatrix.get(BOARD_GAME_WIDTH * (i - k) + j + k) > 0 && boardMatrix.get(BOARD_GAME_WIDTH * (i - k) + j + k).equals(boardMatrix.get(BOARD_GAME_WIDTH * i + j))) {
                        count++;
                    }

                if (count > 3) {
                    return true;
                }
            }
        return false;
    }

    /**
     * Walks down the column from index column in steps of the width and stops at the first filled
     * cell, so the result is ordered top to bottom and ends at the landing cell. Pieces only stack
     * from the bottom, so the empty cells above the first filled one form one unbroken run.
     */
    private List<Integer> getNonFilledButtonTagsInGivenColumn(int column) {
        List<Integer> nonFilledButtons = new LinkedList<>();

        for (int i = column; i < BOARD_GAME_HEIGHT * BOARD_GAME_WIDTH; i += BOARD_GAME_WIDTH) {
            if (boardMatrix.get(i) == 0) {
                nonFilledButtons.add(i);
            } else {
                break;
            }
        }
        return nonFilledButtons;
    }
}
