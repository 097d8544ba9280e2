/*
 * Tests for the challenges screen reached from the main activity. Its list shows every challenge,
 * and each row's switch turns a challenge on or off in the database: "1" means on, and "3" means
 * off and no longer drawn. Turning one off is refused with a toast when only 16 are drawn, and
 * some rows are locked. State is always read back through DataAdapter rather than from the views.
 */
package com.dortevan.hangovr;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dortevan.hangovr.activity.MainActivity;
import com.dortevan.hangovr.model.Question;
import com.dortevan.hangovr.persistence.DataAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChallengesTest extends AppTestCase {

    @Test
    public void everyChallengeIsListedAndAChangeIsSaved() {
        ListView list = openChallenges();
        List<Question> all = DataAdapter.fetchAllQuestions();
        // The list shows exactly as many rows as fetchAllQuestions returns.
        assertEquals(all.size(), list.getAdapter().getCount());
        for (int i = 0; i < all.size(); i++) {
            // These checks run on fetchAllQuestions itself. It never includes game-equilibrium and
            // comes sorted by title with String.compareTo, which is case-sensitive. The row check
            // below relies on the list using the same order.
            assertNotEquals("game-equilibrium", all.get(i).getType());
            if (i > 0) assertTrue(all.get(i - 1).getTitle().compareTo(all.get(i).getTitle()) <= 0);
        }
        int position = positionOf(list, "15");
        View row = row(list, position);
        assertEquals(all.get(position).getTitle(), ((TextView) row.findViewById(R.id.challenge_name_text_view)).getText());
        // getCreatedFromResId gives the resource the drawable was loaded from, so the row for
        // challenge 15 must show R.drawable.action.
        assertEquals(R.drawable.action, shadowOf(((ImageView) row.findViewById(R.id.challenge_image_view)).getDrawable()).getCreatedFromResId());

        toggle(list, position);
        assertEquals("3", state("15"));
        // A challenge turned off is no longer among the drawn questions.
        assertFalse(DataAdapter.fetchQuestions().stream().anyMatch(question -> question.getQuestionId().equals("15")));
        toggle(list, position);
        // A second tap turns it back on.
        assertEquals("1", state("15"));
    }

    @Test
    public void atLeast16ChallengesStayOn() {
        ListView list = openChallenges();
        List<Question> drawn = DataAdapter.fetchQuestions();
        for (Question question : drawn.subList(16, drawn.size())) {
            // Every drawn challenge after the first 16 is turned off directly in the database,
            // leaving exactly 16 on. The test needs at least 16 drawn, or subList throws.
            DataAdapter.updateQuestionState(question.getQuestionId(), "3");
        }
        String id = drawn.get(0).getQuestionId();
        Switch statusSwitch = toggle(list, positionOf(list, id));

        // The refusal is shown as the defi_active toast with 16.
        assertEquals(list.getContext().getString(R.string.defi_active, 16), ShadowToast.getTextOfLatestToast());
        assertTrue(statusSwitch.isChecked());
        // The refusal also leaves the stored state unchanged.
        assertEquals("1", state(id));
    }

    @Test
    public void musicPackAndConnect4RowsAreLockedWithoutMusicAndPurchase() {
        ListView list = openChallenges();
        // Robolectric's media store holds no music.
        for (String id : new String[]{"47", "49", "55", "25"}) {
            // None of these four rows can be switched.
            assertFalse(statusSwitch(row(list, positionOf(list, id))).isEnabled());
        }
        // Of the locked rows, only 47 and 49 are also checked as stored off.
        assertEquals("3", state("47"));
        assertEquals("3", state("49"));
        // An ordinary row stays switchable.
        assertTrue(statusSwitch(row(list, positionOf(list, "15"))).isEnabled());
    }

    private static ListView openChallenges() {
        MainActivity activity = startApp();
        click(activity, R.id.challenges_button);
        return (ListView) activity.findViewById(R.id.challenge_list_view);
    }

    private static int positionOf(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Question) list.getAdapter().getItem(i)).getQuestionId().equals(id)) return i;
        }
        throw new AssertionError("no challenge " + id);
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row on each call, so no stale row is
        // reused.
        return list.getAdapter().getView(position, null, list);
    }

    private static Switch statusSwitch(View row) {
        return (Switch) row.findViewById(R.id.challenge_status_switch);
    }

    /** Flips the challenge's switch as a tap does. */
    private static Switch toggle(ListView list, int position) {
        Switch statusSwitch = statusSwitch(row(list, position));
        click(statusSwitch);
        return statusSwitch;
    }

    private static String state(String id) {
        // findFirst().get() throws NoSuchElementException for an id not in the table.
        return DataAdapter.fetchAllQuestions().stream().filter(question -> question.getQuestionId().equals(id))
                .findFirst().get().getActive();
    }
}
