/*
 * Checks rules kept by the data layer: player colours follow list position, the challenges drawn
 * depend on the purchase flag, and stats add up across calls. Each test starts the app first and
 * then reads and writes through DataAdapter's static methods.
 */
package com.dortevan.hangovr;

import com.dortevan.hangovr.model.Player;
import com.dortevan.hangovr.model.Question;
import com.dortevan.hangovr.persistence.DataAdapter;
import com.dortevan.hangovr.util.PlayerManager;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RulesTest extends AppTestCase {

    @Test
    public void playersTakeTheColoursOfTheirPosition() {
        startApp();
        List<HashMap<String, String>> colors = DataAdapter.fetchColors();
        PlayerManager manager = PlayerManager.getInstance();
        Player first = manager.getPlayers().getFirst();
        Player second = manager.getPlayers().get(1);
        // While the first player is present, position 1 maps to colour row 1.
        assertEquals(colors.get(1).get("couleur_principal"), second.getPlayerPrincipaleColor());

        // Removing the first player moves the second to position 0, and both of its colours then
        // come from row 0.
        manager.removePlayer(first);
        assertEquals(colors.get(0).get("couleur_principal"), second.getPlayerPrincipaleColor());
        assertEquals(colors.get(0).get("couleur_complementaire"), second.getPlayerComplementaryColor());
    }

    @Test
    public void onlyActiveFreeChallengesAreDrawnUntilThePackIsBought() {
        startApp();
        List<Question> free = DataAdapter.fetchQuestions();
        // Before purchase, every drawn challenge must be active, belong to pack 1 and not be of
        // the game-equilibrium type.
        for (Question question : free) {
            assertEquals("1", question.getActive());
            assertEquals("1", question.getId_in());
            assertFalse(question.getType().equals("game-equilibrium"));
        }
        assertFalse(DataAdapter.isInAppPurchased());

        // Buying sets the flag, after which pack 2 challenges join the draw, so the list grows.
        DataAdapter.buyInApp();
        assertTrue(DataAdapter.isInAppPurchased());
        List<Question> all = DataAdapter.fetchQuestions();
        assertTrue(all.size() > free.size());
        assertTrue(all.stream().anyMatch(question -> question.getId_in().equals("2")));
    }

    @Test
    public void sipsAndChallengesAddUp() {
        startApp();
        // Sips are summed, 3 + 2 = 5, and the test expects each call to also count one challenge,
        // so two calls give 2.
        DataAdapter.addStatsToNumberOfSips(3);
        DataAdapter.addStatsToNumberOfSips(2);
        assertEquals("5", DataAdapter.fetchStats().get("nb_gorgee"));
        assertEquals("2", DataAdapter.fetchStats().get("nb_question"));
    }
}
