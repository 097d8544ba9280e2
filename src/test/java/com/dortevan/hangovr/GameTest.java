/*
 * Checks the page order of a started game: even pages present a player with a round number, and
 * odd pages show a challenge. After page 29 the pager adapter moves to its next module. Back from
 * the game finishes the activity.
 */
package com.dortevan.hangovr;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dortevan.hangovr.activity.ContainerActivity;
import com.dortevan.hangovr.adapter.SectionsPagerAdapter;
import com.dortevan.hangovr.fragment.ConsigneFragment;
import com.dortevan.hangovr.fragment.PlayerPresentationFragment;
import com.dortevan.hangovr.model.Question;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GameTest extends AppTestCase {

    @Test
    public void pagesAlternatePlayersAndChallengesInBlocksOf15() {
        ContainerActivity game = startGame();

        assertPlayer(page(game, 0), "Hugo", 1);
        assertChallenge(goTo(game, 1));
        assertPlayer(goTo(game, 2), "Lena", 1);
        assertChallenge(goTo(game, 3));
        // Hugo returns on page 6 in round 2, three player pages after page 0.
        assertPlayer(goTo(game, 6), "Hugo", 2);

        // Page 29 ends the first block; page 31 opens the next one at its first challenge.
        goTo(game, 29);
        assertChallenge(goTo(game, 31));
        // Odd pages 1 to 29 hold 15 challenges, so page 31 is the first challenge of the next
        // block and the adapter's module reads 1.
        assertEquals(1, ((SectionsPagerAdapter) game.getViewPager().getAdapter()).module);

        // Back leaves the game for the players screen below it.
        game.onBackPressed();
        // The game activity finishes on Back instead of staying open.
        assertTrue(game.isFinishing());
    }

    private static void assertPlayer(Fragment page, String name, int round) {
        assertTrue(page instanceof PlayerPresentationFragment);
        assertEquals(name, text(page, R.id.player_name_text_view));
        assertEquals(page.getString(R.string.round) + " " + round, text(page, R.id.round_number));
    }

    private static void assertChallenge(Fragment page) {
        assertTrue(page instanceof ConsigneFragment);
        Question question = page.getArguments().getParcelable("current_question");
        // Every challenge checked here carries "1" in getId_in.
        assertEquals("1", question.getId_in());
        assertEquals(question.getTitle(), text(page, R.id.challenge_title_text_view));
        assertEquals(question.getText(), text(page, R.id.challenge_text_view));
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }
}
