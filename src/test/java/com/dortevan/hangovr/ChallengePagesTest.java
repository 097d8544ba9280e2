/*
 * Robolectric tests that play each kind of challenge page in a started game and check what the
 * page shows, whether the view pager is locked while a game runs, and what the stats table
 * records. Each test begins with playChallenge and reaches later challenges through
 * challenge(game, n), so sips and questions add up within a test and each assertStats checks the
 * running total. Input is driven in several ways: typed answers with the Done action, clicks on
 * Integer-tagged Connect 4 columns, built multi-finger touch events, and a reflective read of the
 * tap game's step list. idleFor moves the clock past animations and timers.
 */
package com.dortevan.hangovr;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dortevan.hangovr.activity.ContainerActivity;
import com.dortevan.hangovr.fragment.GamePuissance4Fragment;
import com.dortevan.hangovr.persistence.DataAdapter;
import com.dortevan.hangovr.util.DatabaseHandler;
import com.dortevan.hangovr.util.PlayerManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ChallengePagesTest extends AppTestCase {

    // ---- List challenges ----

    @Test
    public void listChallengesShowAnEntryDrawnFromTheirTable() {
        // Each type gets a fresh game. playChallenge returns null for these list types, as
        // asserted, so the page is read from position 3 instead.
        for (String type : new String[]{"capitale", "phrase", "categorie", "mot", "accent", "mime"}) {
            ContainerActivity game = startGame();
            assertNull(type, playChallenge(game, type));
            Fragment page = page(game, 3);
            String entry = text(page.getView(), R.id.challenge_entry_text_view);
            TextView answer = (TextView) page.getView().findViewById(R.id.challenge_answer_text_view);
            // Only capitale shows its answer. The entry must be a country, and the visible answer
            // must be that country's capital from the same seed row.
            if (type.equals("capitale")) {
                Map<String, String> capitals = new HashMap<>();
                // If two rows share a country, the map keeps the last capital for it.
                for (Map<String, String> row : DataAdapter.fetchCapitals()) capitals.put(row.get("pays"), row.get("capitale"));
                assertTrue(entry, capitals.containsKey(entry));
                assertEquals(capitals.get(entry), answer.getText().toString());
                assertEquals(View.VISIBLE, answer.getVisibility());
            } else {
                // Map.of rejects duplicate keys. Each other type maps to the table its entry must
                // come from, and its answer view must not be visible.
                Map<String, List<String>> tables = Map.of("phrase", DataAdapter.fetchWordsToMakeASentence(),
                        "categorie", DataAdapter.fetchCategories(), "mot", DataAdapter.fetchForbiddenWordForUsing(),
                        "accent", DataAdapter.fetchAccents(), "mime", DataAdapter.fetchMimes());
                assertTrue(type + ": " + entry, tables.get(type).contains(entry));
                assertNotEquals(View.VISIBLE, answer.getVisibility());
            }
            // List challenges never lock swiping.
            assertTrue(game.getViewPager().isEnabled());
        }
        // Showing an entry records neither sips nor questions.
        assertStats(0, 0);
    }

    // ---- Number question ----

    @Test
    public void numberQuestionJudgesTheTypedAnswer() {
        ContainerActivity game = startGame();
        Fragment question = playChallenge(game, "question-chiffre");
        // The pager stays locked until an answer is given.
        assertFalse(game.getViewPager().isEnabled());
        int expected = expectedAnswer(question);
        assertEquals(question.getString(R.string.reponse_chiffre_gagne), answer(question, "" + expected));
        assertTrue(game.getViewPager().isEnabled());
        assertStats(0, 0); // a right answer records nothing

        // A miss of at most 20 % from below: 2 sips, recorded.
        question = challenge(game, 5);
        // expected / 5 is integer division. For an answer of 1440 the guess is 1440 - 288 = 1152,
        // a 20 % miss from below.
        expected = expectedAnswer(question);
        // The verdict takes the right answer as text, the sip count and the "s" argument, in that
        // order.
        assertEquals(question.getString(R.string.reponse_chiffre_perdu, "" + expected, 2, "s"),
                answer(question, "" + (expected - expected / 5)));
        assertTrue(game.getViewPager().isEnabled());
        // One miss so far: 2 sips over 1 question.
        assertStats(2, 1);

        // No answer costs 3 sips, recorded too. The field takes digits only.
        question = challenge(game, 7);
        expected = expectedAnswer(question);
        EditText field = (EditText) question.getView().findViewById(R.id.question_chiffre_result_edit_text);
        // The key goes straight to the field before answer() sets any text, so the assertion
        // checks the field's own filtering.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MINUS));
        assertEquals("", field.getText().toString());
        // An empty answer goes through the same Done path, and the verdict still names the
        // expected number.
        assertEquals(question.getString(R.string.reponse_chiffre_perdu, "" + expected, 3, "s"), answer(question, ""));
        assertTrue(game.getViewPager().isEnabled());
        // Totals are cumulative: 2 + 3 = 5 sips over 2 questions.
        assertStats(5, 2);
    }

    @Test
    public void numberQuestionSipsFollowTheBandsOfTheError() {
        ContainerActivity game = startGame();
        // Keep the 1440 question: its guesses can fall exactly on a band's upper bound.
        DatabaseHandler.getInstance().openDatabase().execSQL("DELETE FROM question_chiffre WHERE reponse <> 1440");
        // At 1440 * 1.10 = 1584 the guess still costs 1 sip, and one more costs 2. At 1440 * 0.60
        // = 864 it costs 4, and one less costs 5. So each band includes its exact upper bound.
        int[][] guessesAndSips = {
                {1584, 1}, {1585, 2}, // exactly 10 % and 10.07 % too high
                {864, 4}, {863, 5}};  // exactly 40 % and 40.07 % too low
        Fragment question = playChallenge(game, "question-chiffre");
        for (int i = 0; i < guessesAndSips.length; i++) {
            // Challenges sit on odd pages, so round i uses page 3 + 2i: 5, 7 and 9 after the first
            // on page 3.
            if (i > 0) question = challenge(game, 3 + 2 * i);
            assertEquals(question.getString(R.string.reponse_chiffre_perdu, "1440", guessesAndSips[i][1], "s"),
                    answer(question, "" + guessesAndSips[i][0]));
        }
        // Every guess misses: four questions and 1 + 2 + 4 + 5 = 12 sips.
        assertStats(1 + 2 + 4 + 5, 4);
    }

    /**
     * Maps the shown question text back to its seed row by equality, so two rows with the same
     * text would resolve to the first.
     */
    private static int expectedAnswer(Fragment question) {
        String shown = text(question.getView(), R.id.question_chiffre_text);
        for (Map<String, String> row : DataAdapter.fetchQuestionChiffres()) {
            if (row.get("question").equals(shown)) return Integer.parseInt(row.get("reponse"));
        }
        // Fails the test with the text that matched no row.
        throw new AssertionError("not a seed question: " + shown);
    }

    /** Types the answer, presses Done and returns the verdict shown. */
    private static String answer(Fragment question, String typed) {
        // The clock moves 300 ms before typing. Afterwards idle() runs whatever the Done action
        // posted, so the verdict is read after the page has updated.
        idleFor(300);
        EditText field = (EditText) question.getView().findViewById(R.id.question_chiffre_result_edit_text);
        field.setText(typed);
        // onEditorAction with IME_ACTION_DONE acts as the keyboard's Done key and reaches the
        // field's editor-action handling.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        return text(question.getView(), R.id.question_chiffre_result_text_view);
    }

    // ---- Connect 4 ----

    @Test
    public void connectFourLoserDrinksThree() {
        ContainerActivity game = startGame();
        Fragment board = playChallenge(game, "game-puissance4");
        // The pager stays locked while the board is in play.
        assertFalse(game.getViewPager().isEnabled());
        // Lena (red) moves first; yellow stacks four in the rightmost column and wins.
        drop(board, 0, 6, 0, 6, 0, 6, 1);
        // No result is shown before the winning move.
        assertEquals(View.INVISIBLE, board.getView().findViewById(R.id.result_text_view).getVisibility());
        drop(board, 6);
        // The loser's name prefixes the perdu text with 3 sips.
        assertEquals("Lena, " + board.getString(R.string.perdu, 3), text(board.getView(), R.id.result_text_view));
        assertTrue(game.getViewPager().isEnabled());
        drop(board, 1); // the game is over: no more moves, no second loss
        // A single loss of 3 sips over one question.
        assertStats(3, 1);
    }

    @Test
    public void connectFourFindsRowsAndBothDiagonals() {
        ContainerActivity game = startGame();
        Fragment board = playChallenge(game, "game-puissance4");
        // Each string lists columns in play order. Red takes the even positions (first, third,
        // ...) and yellow the rest, and red's last move makes the four. For example, "3343536"
        // puts red on 3, 4, 5 and 6 of the bottom row while yellow stacks on 3.
        String[] redWins = {
                "3343536",              // bottom row, columns 3 to 6
                "65540443333",          // down-right diagonal from row 2, column 3
                "3334444555565666606"}; // up-right diagonal from row 3, column 3 to the top corner
        for (int i = 0; i < redWins.length; i++) {
            if (i > 0) board = challenge(game, 3 + 2 * i);
            // column - '0' turns each digit character into its column number.
            for (char column : redWins[i].toCharArray()) drop(board, column - '0');
            String loser = PlayerManager.getInstance().getPlayers()
                    .get(board.getArguments().getInt(GamePuissance4Fragment.ARG_OTHER_PLAYER)).getPlayerName();
            assertEquals(redWins[i], loser + ", " + board.getString(R.string.perdu, 3), text(board.getView(), R.id.result_text_view));
            assertTrue(game.getViewPager().isEnabled());
        }
        // Three losses of 3 sips each.
        assertStats(9, 3);
    }

    @Test
    public void connectFourFullBoardWithoutFourIsATie() {
        ContainerActivity game = startGame();
        Fragment board = playChallenge(game, "game-puissance4");
        // Columns filled one after the other; the early move in column 4 turns column 3 upside down.
        // A tap on the full column 0 plays nothing and leaves the board playable.
        String moves = "0000000" + "111111" + "222222" + "4" + "333333" + "44444" + "555555" + "666666";
        // The first 42 characters place only 41 pieces, because the seventh 0 lands on a full
        // column. The final 6 is held back so the pager can be checked while one cell is still
        // empty.
        for (char column : moves.substring(0, 42).toCharArray()) drop(board, column - '0');
        // With one cell left, the game is still running.
        assertFalse(game.getViewPager().isEnabled());
        drop(board, 6);
        assertEquals(board.getString(R.string.egalite, 2, "s"), text(board.getView(), R.id.result_text_view));
        // A tie records 2 sips over one question.
        assertStats(2, 1);
        assertTrue(game.getViewPager().isEnabled());
    }

    @Test
    public void connectFourWinWithTheLastPieceIsNoTie() {
        ContainerActivity game = startGame();
        Fragment board = playChallenge(game, "game-puissance4");
        // Yellow's 42nd piece, in column 3, makes four in the top row.
        for (char column : "000003111111222222333344444455555566666603".toCharArray()) drop(board, column - '0');
        // The win takes precedence over the full board: Lena, playing red, is shown losing 3
        // instead of the tie text.
        assertEquals("Lena, " + board.getString(R.string.perdu, 3), text(board.getView(), R.id.result_text_view));
        assertStats(3, 1);
    }

    /** Taps the top cell of each column and waits for the piece to land. */
    private static void drop(Fragment board, int... columns) {
        for (int column : columns) {
            // Column tags are Integers 0 to 6, and findViewWithTag compares with equals, so the
            // boxed int must be passed, not a string. The 700 ms idle lets each piece finish
            // before the next tap.
            board.getView().findViewById(R.id.grid_layout).findViewWithTag(column).performClick();
            idleFor(700);
        }
    }

    // ---- Finger roulette ----

    @Test
    public void rouletteWithAllFingersDownEndsOnOneLoser() {
        ContainerActivity game = startGame();
        Fragment roulette = startRoulette(game);
        View screen = roulette.getView();
        putFingers(screen, 2); // one short: nothing starts
        // Twelve seconds of waiting with two fingers down still leaves the nb_doigts instruction
        // with 2.
        idleFor(12000);
        assertEquals(roulette.getString(R.string.nb_doigts, 2), text(screen, R.id.game_consigne));
        // Finger index 2 joins as the third pointer and starts the countdown.
        putFinger(screen, 2);
        idleFor(6000); // countdown
        assertFalse(game.getViewPager().isEnabled());
        // No loss is shown during the countdown.
        assertNotEquals(roulette.getString(R.string.perdu, 2), text(screen, R.id.game_consigne));
        idleFor(5000); // selection
        // The selection ends with a loss of 2 sips, recorded once.
        assertEquals(roulette.getString(R.string.perdu, 2), text(screen, R.id.game_consigne));
        assertStats(2, 1);
        assertTrue(game.getViewPager().isEnabled());
    }

    @Test
    public void rouletteEndsWhenAFingerIsLiftedDuringTheGame() {
        ContainerActivity game = startGame();
        Fragment roulette = startRoulette(game);
        View screen = roulette.getView();
        putFingers(screen, 3);
        idleFor(7000); // in the selection
        assertFalse(game.getViewPager().isEnabled());
        // ACTION_POINTER_UP with index 1 in the index bits lifts the second of three fingers. The
        // event still lists all three pointers, as a pointer-up event does.
        screen.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 3));
        idle();
        // Lifting a finger ends the game at once with a 2-sip loss.
        assertEquals(roulette.getString(R.string.perdu, 2), text(screen, R.id.game_consigne));
        assertTrue(game.getViewPager().isEnabled());
        idleFor(5000); // the selection was stopped: no second loss
        assertStats(2, 1);
    }

    @Test
    public void rouletteLeftMidwayStopsItsTimers() {
        ContainerActivity game = startGame();
        putFingers(startRoulette(game).getView(), 3);
        idleFor(2000); // in the countdown
        leaveGame(); // neither the countdown nor the selection runs on
        // Nothing is recorded after leaving.
        assertStats(0, 0);
    }

    /**
     * Frames then run only as idleFor moves the clock: a running Choreographer moves the clock on by
     * itself, frame after frame, as long as an animation goes on, and the circles pulse endlessly.
     */
    private static Fragment startRoulette(ContainerActivity game) {
        Fragment roulette = playChallenge(game, "game-russian");
        ShadowChoreographer.setPaused(true);
        return roulette;
    }

    private static void putFingers(View screen, int count) {
        for (int i = 0; i < count; i++) putFinger(screen, i);
    }

    /** Puts finger i down next to the i fingers already on the screen. */
    private static void putFinger(View screen, int i) {
        // The first finger uses ACTION_DOWN. Later fingers use ACTION_POINTER_DOWN with the new
        // pointer's index shifted into the action's index bits; finger 2, for example, gives
        // ACTION_POINTER_DOWN | (2 << 8).
        int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_POINTER_DOWN | (i << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // The event carries i + 1 pointers: every finger down so far plus the new one.
        screen.dispatchTouchEvent(fingers(action, i + 1));
        idle();
    }

    private static MotionEvent fingers(int action, int count) {
        PointerProperties[] properties = new PointerProperties[count];
        PointerCoords[] coords = new PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new PointerCoords();
            // Fingers are spaced 200 px apart on one row, at x = 150, 350, 550 and so on.
            coords[i].x = 150 + 200 * i;
            coords[i].y = 600;
        }
        long now = SystemClock.uptimeMillis();
        // The arguments after the coordinates are metaState, buttonState, xPrecision, yPrecision,
        // deviceId, edgeFlags, source and flags. All are 0 except the two precisions, which are 1,
        // and the down and event times are both now.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    // ---- Tap after me ----

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void tapAfterMeWrongTapLoses() {
        ContainerActivity game = startGame();
        Fragment tap = playChallenge(game, "game-tap-after-me");
        idleFor(3000 + 1000); // the first step is shown
        int shown = sequence(tap).get(0);
        // Cell tags are Integers 100 to 108. Tapping 101 when the step is 100, and 100 otherwise,
        // always hits a wrong cell.
        tap.getView().findViewWithTag(shown == 100 ? 101 : 100).performClick();
        idleFor(600); // the board fades out, then the loss is shown
        assertEquals(tap.getString(R.string.perdu, 3), text(tap.getView(), R.id.result_text_view));
        idleFor(1000);
        // The step list stays at one entry: no next round follows a loss.
        assertEquals(1, sequence(tap).size()); // the game ended: no next step
        // One loss of 3 sips.
        assertStats(3, 1);
        assertTrue(game.getViewPager().isEnabled());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void tapAfterMeGrowsByOneNewCellAndNineRightStepsWin() {
        ContainerActivity game = startGame();
        Fragment tap = playChallenge(game, "game-tap-after-me");
        idleFor(3000);
        List<Integer> before = new ArrayList<>();
        for (int round = 1; round <= 9; round++) {
            List<Integer> steps = new ArrayList<>(sequence(tap));
            assertEquals(round, steps.size());
            // Each round keeps the earlier steps as a prefix and adds one cell not used before.
            // After round 9, the nine distinct tags between 100 and 108 cover every cell once.
            assertEquals(before, steps.subList(0, round - 1));
            assertEquals(round, new HashSet<>(steps).size());
            assertTrue(steps.get(round - 1) >= 100 && steps.get(round - 1) <= 108);
            assertFalse(game.getViewPager().isEnabled());
            tap.getView().findViewWithTag(steps.get(0)).performClick(); // during the replay: ignored
            // The replay wait grows with the round: (round + 1) * 500 ms, e.g. 1500 ms in round 2.
            idleFor((round + 1) * 500); // the replay
            for (int step : steps) {
                tap.getView().findViewWithTag(step).performClick();
                // Each correct tap is given 300 ms before the next.
                idleFor(300);
            }
            tap.getView().findViewWithTag(100).performClick(); // an extra tap before the next step: ignored
            // 700 ms passes before the next round's steps are read.
            idleFor(700);
            before = steps;
        }
        // Nine right rounds win, costing 3 sips.
        assertEquals(tap.getString(R.string.gagne, 3), text(tap.getView(), R.id.result_text_view));
        assertStats(3, 1);
        assertTrue(game.getViewPager().isEnabled());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void tapAfterMeWrongNinthTapLosesOnly() {
        ContainerActivity game = startGame();
        Fragment tap = playChallenge(game, "game-tap-after-me");
        idleFor(3000);
        for (int round = 1; round <= 9; round++) {
            // The steps are read again each round, since the game adds one between rounds.
            List<Integer> steps = sequence(tap);
            idleFor((round + 1) * 500);
            for (int i = 0; i < round; i++) {
                // The ninth tap of the last round repeats the first step instead of the ninth.
                tap.getView().findViewWithTag(steps.get(i == 8 ? 0 : i)).performClick();
                idleFor(300);
            }
            idleFor(700);
        }
        // Eight right rounds followed by one wrong tap still lose.
        assertEquals(tap.getString(R.string.perdu, 3), text(tap.getView(), R.id.result_text_view));
        assertStats(3, 1);
    }

    /** The steps to repeat, read from the game rather than from the flashes of its cells. */
    @SuppressWarnings("unchecked")
    private static List<Integer> sequence(Fragment tap) {
        try {
            // getClass() is the fragment's runtime class, so the field must be declared there. If
            // it is renamed or moved, getDeclaredField throws and the test fails with an
            // AssertionError.
            Field field = tap.getClass().getDeclaredField("buttonTagsInOrder");
            field.setAccessible(true);
            return (List<Integer>) field.get(tap);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ---- Shared ----

    private static void assertStats(int sips, int questions) {
        Map<String, String> stats = DataAdapter.fetchStats();
        // Stats are stored as strings, so counts are compared as text.
        assertEquals("nb_gorgee", "" + sips, stats.get("nb_gorgee"));
        assertEquals("nb_question", "" + questions, stats.get("nb_question"));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
