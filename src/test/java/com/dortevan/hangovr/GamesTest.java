/*
 * Tests for the two-sided games and the sort game, played by clicks and clock moves. They check
 * scores, win and loss images and texts, the pager lock, and the recorded sips and questions.
 * stats() snapshots the counters before play, and assertStats compares only the change since then,
 * so anything recorded earlier is ignored. The view helpers fail on a missing id, and drawable()
 * identifies an image by the resource it was created from.
 */
package com.dortevan.hangovr;

import android.content.Context;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevan.hangovr.activity.ContainerActivity;
import com.dortevan.hangovr.persistence.DataAdapter;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The challenge games, played through their own views on Lena's page, until the pager is freed. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GamesTest extends AppTestCase {

    /** What each colour word names, as the player reads it. */
    private static final Map<String, Integer> NAMED = Map.of("Red", Color.RED, "Green", Color.GREEN,
            "Blue", Color.BLUE, "Cyan", Color.CYAN, "Brown", Color.rgb(165, 42, 42), "Gray", Color.GRAY,
            "Black", Color.BLACK);

    // --- Timed games ---

    @Test
    public void colorTextScoresTheFirstTapOfEachRoundAndShowsTheWinner() {
        ContainerActivity game = startGame();
        int[] before = stats();
        Fragment f = playChallenge(game, "game-color-text");
        assertFalse(game.getViewPager().isEnabled());

        idleFor(3000); // 3, 2, 1, GO !
        int trueWords = 0, falseWords = 0;
        for (int round = 0; round < 10; round++) {
            TextView word = (TextView) view(f, R.id.left_side_color_text);
            // A word missing from NAMED counts as false.
            Integer color = NAMED.get(word.getText().toString());
            // The null check must come first: comparing the Integer with the int unboxes it and
            // would throw on null.
            boolean named = color != null && color == word.getCurrentTextColor();
            // Left takes the true words (+1), right the false ones (-1); the other side's late tap
            // in the same round counts for nothing.
            view(f, named ? R.id.left_relative_layout : R.id.right_relative_layout).performClick();
            view(f, named ? R.id.right_relative_layout : R.id.left_relative_layout).performClick();
            if (named) trueWords++; else falseWords++;
            // Ten rounds, one second each.
            idleFor(1000);
        }
        // Each round gives exactly one point. For example, 6 true words give left 6 and right -4.
        assertEquals(String.valueOf(trueWords), text(f, R.id.player_1_score_text_view));
        assertEquals(String.valueOf(-falseWords), text(f, R.id.player_2_score_text_view));
        // Right after round 10 the game still holds the pager; the result appears one second
        // later.
        assertFalse(game.getViewPager().isEnabled());

        idleFor(1000);
        assertEquals(View.GONE, view(f, R.id.game_timer).getVisibility());
        assertResult(f, R.id.left_result_image_view, R.drawable.win, R.id.left_result_text_view, f.getString(R.string.win));
        assertResult(f, R.id.right_result_image_view, R.drawable.lost, R.id.right_result_text_view, f.getString(R.string.perdu, 3));
        // The loser drinks 3, recorded over one question.
        assertStats(before, 3, 1);
        assertTrue(game.getViewPager().isEnabled());
    }

    @Test
    public void equilibriumFreesThePagerWhenItsTimeIsUp() {
        ContainerActivity game = startGame();
        int[] before = stats();
        Fragment f = playChallenge(game, "game-equilibrium");
        idleFor(13000);
        // Thirteen seconds in, the instruction reads 9 and the pager is still locked. One more
        // second frees it, and nothing is recorded.
        assertEquals("9", text(f, R.id.game_consigne));
        assertFalse(game.getViewPager().isEnabled());

        idleFor(1000);
        assertTrue(game.getViewPager().isEnabled());
        assertStats(before, 0, 0);
    }

    @Test
    public void speedTapBeforeTheSwitchLosesAndAfterItWins() {
        ContainerActivity game = startGame();
        int[] before = stats();
        Fragment early = playChallenge(game, "game-speed");
        assertStats(before, 3, 1); // recorded as the game is built

        idleFor(2000); // the switch comes 5 to 9 s after the start
        // Left taps before the switch and loses, and the right side is shown winning.
        view(early, R.id.left_relative_layout).performClick();
        assertResult(early, R.id.left_result_image_view, R.drawable.lost, R.id.left_result_text_view, early.getString(R.string.lost));
        assertResult(early, R.id.right_result_image_view, R.drawable.win, R.id.right_result_text_view, early.getString(R.string.win));
        // The pager is freed as soon as the result shows.
        assertTrue(game.getViewPager().isEnabled());

        Fragment late = challenge(game, 5);
        assertFalse(game.getViewPager().isEnabled());
        // Nine seconds is past the latest switch, so the right side's tap comes after it.
        idleFor(9000);
        view(late, R.id.right_relative_layout).performClick();
        assertResult(late, R.id.right_result_image_view, R.drawable.win, R.id.right_result_text_view, late.getString(R.string.win));
        assertResult(late, R.id.left_result_image_view, R.drawable.lost, R.id.left_result_text_view, late.getString(R.string.lost));
        assertTrue(game.getViewPager().isEnabled());
        // Each game records 3 sips when it is built: 6 over 2 questions.
        assertStats(before, 6, 2);
    }

    @Test
    public void tapCountGivesTheRoundToTheSideWithMoreTaps() {
        ContainerActivity game = startGame();
        int[] before = stats();
        // Three left taps against one right tap.
        Fragment f = playTapCount(game, 3, 1);

        ViewGroup left = (ViewGroup) view(f, R.id.left_relative_layout);
        ViewGroup right = (ViewGroup) view(f, R.id.right_relative_layout);
        assertEquals(R.drawable.win, drawable(left.findViewById(R.id.left_result_image_view)));
        assertEquals(R.drawable.lost, drawable(right.findViewById(R.id.right_result_image_view)));
        // hasText searches each half's subtree, which places the perdu text on the losing right
        // side only.
        assertTrue(hasText(right, f.getString(R.string.perdu, 2)));
        assertFalse(hasText(left, f.getString(R.string.perdu, 2)));
        // After a decided round the timer view is INVISIBLE.
        assertEquals(View.INVISIBLE, view(f, R.id.game_timer).getVisibility());
        assertStats(before, 2, 1);
        assertTrue(game.getViewPager().isEnabled());
    }

    @Test
    public void gamesLeftBeforeTheirEndStopTheirTimersAndSensor() {
        for (String type : new String[]{"game-color-text", "game-equilibrium", "game-sort", "game-tap-count"}) {
            ContainerActivity game = startGame();
            Fragment f = playChallenge(game, type);
            SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
            // The snapshot is taken after playChallenge, so stats recorded while the game is built
            // are not counted.
            int[] before = stats();
            leaveGame(); // no timer runs on into the fragment that has left
            assertStats(before, 0, 0);
            // Only a fragment that is itself a SensorEventListener is checked; the Robolectric
            // shadow reports whether it is still registered.
            if (f instanceof SensorEventListener) assertFalse(shadowOf(sensors).hasListener((SensorEventListener) f));
        }
    }

    // --- Games won by taps ---

    @Test
    public void matchFastEndsWhenOneSideFindsTheSharedPictureThreeTimes() {
        ContainerActivity game = startGame();
        int[] before = stats();
        Fragment f = playChallenge(game, "game-match-fast");
        for (int score = 1; score <= 3; score++) {
            assertFalse(game.getViewPager().isEnabled());
            f.getView().findViewWithTag("left_correct_image").performClick(); // a new deal after each find
            // Each find raises the left score by one.
            assertEquals(String.valueOf(score), text(f, R.id.left_player_score_text_view));
        }
        // The right side loses 2 sips, and the left result text stays hidden.
        assertResult(f, R.id.right_result_image_view, R.drawable.lost, R.id.right_result_text_view, f.getString(R.string.perdu, 2));
        assertEquals(View.INVISIBLE, view(f, R.id.left_result_text_view).getVisibility());
        // The correct-image tag is gone once the game ends.
        assertEquals(null, f.getView().findViewWithTag("left_correct_image"));
        assertStats(before, 2, 1);
        assertTrue(game.getViewPager().isEnabled());
    }

    @Test
    public void sortWinsWhenTheBubblesAreTappedInAscendingOrder() {
        ContainerActivity game = startGame();
        int[] before = stats();
        Fragment f = playChallenge(game, "game-sort");
        List<Button> bubbles = bubblesAtGo(f);
        for (Button bubble : bubbles.subList(0, 5)) {
            assertFalse(game.getViewPager().isEnabled());
            bubble.performClick(); // each tapped bubble fades out and leaves
            idleFor(300);
        }
        // No result is shown before the last bubble.
        assertEquals(View.INVISIBLE, view(f, R.id.result_text_view).getVisibility());
        bubbles.get(5).performClick();
        // The pager is freed at the sixth tap, before the result text appears.
        assertTrue(game.getViewPager().isEnabled());
        assertEquals(View.INVISIBLE, view(f, R.id.result_text_view).getVisibility());

        idleFor(600); // the last bubble's fade-out ends
        assertEquals(View.GONE, view(f, R.id.game_timer).getVisibility());
        // Sorting correctly shows the gagne result with 3 sips.
        assertResult(f, R.id.result_image_view, R.drawable.win, R.id.result_text_view, f.getString(R.string.gagne, 3));
        assertStats(before, 3, 1);
    }

    // --- Rules ---

    @Test
    public void sortTapOutOfOrderLoses() {
        ContainerActivity game = startGame();
        int[] before = stats();
        Fragment f = playChallenge(game, "game-sort");
        List<Button> bubbles = bubblesAtGo(f);
        // Five quick taps without waiting, so the fifth bubble is still fading when it is tapped
        // again.
        for (Button bubble : bubbles.subList(0, 5)) bubble.performClick();
        bubbles.get(4).performClick(); // the fading fifth bubble again: out of order
        bubbles.get(5).performClick(); // after the result: changes nothing
        idleFor(1000);
        assertResult(f, R.id.result_image_view, R.drawable.lost, R.id.result_text_view, f.getString(R.string.perdu, 2));
        // A loss of 2 sips over one question.
        assertStats(before, 2, 1);
        idleFor(10000); // the end of the timer adds no second result
        assertEquals(f.getString(R.string.perdu, 2), text(f, R.id.result_text_view));
        assertStats(before, 2, 1);
        assertTrue(game.getViewPager().isEnabled());
    }

    @Test
    public void tapCountEqualTapsTie() {
        ContainerActivity game = startGame();
        int[] before = stats();
        Fragment f = playTapCount(game, 2, 2);
        // A tie is written into the timer view, which stays visible.
        assertEquals(f.getString(R.string.egalite, 2, "s"), text(f, R.id.game_timer));
        assertEquals(View.VISIBLE, view(f, R.id.game_timer).getVisibility());
        // No left result image exists in the tied layout, so findViewById returns null.
        assertEquals(null, f.getView().findViewById(R.id.left_result_image_view));
        assertStats(before, 2, 1);
        assertTrue(game.getViewPager().isEnabled());

        // The next turn's game is left to end in a tie; back on page 4, page 3 is built again off
        // screen, and its game neither runs there nor locks swiping.
        challenge(game, 5);
        idleFor(10000);
        // Going to page 4 builds page 3 again off screen.
        goTo(game, 4);
        assertTrue(game.getViewPager().isEnabled());
        idleFor(10000);
        // Two ties of 2 sips each. The rebuilt page 3 adds nothing.
        assertStats(before, 4, 2);
    }

    // --- Helpers ---

    /** Plays tap count: the taps on each half come after GO, then the 10 s run out. */
    private static Fragment playTapCount(ContainerActivity game, int leftTaps, int rightTaps) {
        Fragment f = playChallenge(game, "game-tap-count");
        idleFor(3000); // 3, 2, 1, GO !
        // GO must be showing before any tap counts.
        assertEquals("GO !", text(f, R.id.game_timer));
        for (int i = 0; i < leftTaps; i++) view(f, R.id.left_relative_layout).performClick();
        for (int i = 0; i < rightTaps; i++) view(f, R.id.right_relative_layout).performClick();
        assertEquals(String.valueOf(leftTaps), text(f, R.id.left_player_score_text_view));
        assertEquals(String.valueOf(rightTaps), text(f, R.id.right_player_score_text_view));
        assertFalse(game.getViewPager().isEnabled());
        // No clock moved between the taps, so all of them fall at the same moment of the round.
        idleFor(7000);
        return f;
    }

    /** Waits for GO and returns the sort game's bubbles, smallest number first. */
    private static List<Button> bubblesAtGo(Fragment f) {
        ViewGroup container = (ViewGroup) view(f, R.id.container_relative_layout);
        idleFor(2000);
        // No bubbles exist at 2 s. By 3 s, exactly six buttons are present.
        assertEquals(0, buttons(container).size());
        idleFor(1000);
        List<Button> bubbles = buttons(container);
        assertEquals(6, bubbles.size());
        // The sort is numeric, not by text, so 10 comes after 9.
        bubbles.sort(Comparator.comparingInt(b -> Integer.parseInt(b.getText().toString())));
        return bubbles;
    }

    private static List<Button> buttons(ViewGroup container) {
        List<Button> buttons = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof Button) buttons.add((Button) container.getChildAt(i));
        }
        return buttons;
    }

    private static void assertResult(Fragment f, int imageId, int drawableId, int textId, String text) {
        assertEquals(View.VISIBLE, view(f, imageId).getVisibility());
        assertEquals(drawableId, drawable(view(f, imageId)));
        assertEquals(View.VISIBLE, view(f, textId).getVisibility());
        assertEquals(text, text(f, textId));
    }

    private static boolean hasText(ViewGroup group, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case.
        group.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static int[] stats() {
        HashMap<String, String> stats = DataAdapter.fetchStats();
        // parseInt throws if a stat is missing or not a number.
        return new int[]{Integer.parseInt(stats.get("nb_gorgee")), Integer.parseInt(stats.get("nb_question"))};
    }

    private static void assertStats(int[] before, int sips, int questions) {
        int[] now = stats();
        assertEquals("nb_gorgee", before[0] + sips, now[0]);
        assertEquals("nb_question", before[1] + questions, now[1]);
    }

    private static View view(Fragment f, int id) {
        View view = f.getView().findViewById(id);
        // A missing view fails here with a clear assertion instead of a later
        // NullPointerException.
        assertNotNull(view);
        return view;
    }

    private static String text(Fragment f, int id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    private static int drawable(View image) {
        // The Robolectric shadow reports the drawable resource id the image was created from.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }
}
