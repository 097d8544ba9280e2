/*
 * Checks the first launch: the home screen shows its four main buttons, and the database built on
 * first open holds its seed data.
 */
package com.dortevan.hangovr;

import android.widget.Button;

import com.dortevan.hangovr.activity.MainActivity;
import com.dortevan.hangovr.persistence.DataAdapter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

    @Test
    public void launcherOpensHomeOnTheSeededDatabase() {
        MainActivity activity = startApp();

        // Each button must exist and be visible on screen, not merely be present in the layout.
        for (int id : new int[]{R.id.play_button, R.id.tutorial_button, R.id.challenges_button, R.id.buy_button}) {
            Button button = (Button) activity.findViewById(id);
            assertNotNull(button);
            assertTrue(button.isShown());
        }
        // The database was made from the seed script on first open.
        assertTrue(DataAdapter.isOpen());
        assertEquals("0", DataAdapter.fetchStats().get("nb_gorgee"));
        // Sixteen colour rows, the same number as the player limit, and at least 20 seeded
        // challenges.
        assertEquals(16, DataAdapter.fetchColors().size());
        assertTrue(DataAdapter.fetchQuestions().size() >= 20);
    }
}
