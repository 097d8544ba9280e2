/*
 * Checks the home screen's buy button in both outcomes of the purchase call: what the database
 * holds afterwards, what the challenge list allows, and whether the warning screen shows its ad
 * banner.
 */
package com.dortevan.hangovr;

import android.view.View;
import android.widget.ListView;

import com.dortevan.hangovr.activity.MainActivity;
import com.dortevan.hangovr.billing.BillingStandIn;
import com.dortevan.hangovr.model.Question;
import com.dortevan.hangovr.persistence.DataAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class BuyTest extends AppTestCase {

    @Test
    public void unpaidBuyChangesNothing() {
        MainActivity activity = startApp();
        click(activity, R.id.buy_button);

        assertEquals(activity.getString(R.string.buy_unpaid), ShadowToast.getTextOfLatestToast());
        // An unpaid buy must leave the pack's counter at "0" and every question in the first pack.
        assertEquals("0", DataAdapter.fetchStats().get("pack_1"));
        assertFalse(DataAdapter.isConnect4ActivatedAlready());
        assertTrue(DataAdapter.fetchQuestions().stream().allMatch(question -> question.getId_in().equals("1")));
        click(activity, R.id.play_button);
        // Unpaid, the warning screen hides its banner.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void paidBuyUnlocksThePackAndConnect4AndStopsTheAds() {
        MainActivity activity = startApp();
        // Set after the app starts but before the click, so only the purchase call sees the paid
        // state.
        BillingStandIn.setPaidForTest(true);
        click(activity, R.id.buy_button);

        assertEquals(activity.getString(R.string.buy_done), ShadowToast.getTextOfLatestToast());
        // Checks the exact stored value, which buyInApp writes for the pack.
        assertEquals("1962", DataAdapter.fetchStats().get("pack_1"));
        assertTrue(DataAdapter.isConnect4ActivatedAlready());
        assertTrue(DataAdapter.fetchQuestions().stream().anyMatch(question -> question.getQuestionId().equals("55")));
        assertTrue(DataAdapter.fetchQuestions().stream().anyMatch(question -> question.getId_in().equals("2")));

        click(activity, R.id.challenges_button);
        ListView list = (ListView) activity.findViewById(R.id.challenge_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String id = ((Question) list.getAdapter().getItem(i)).getQuestionId();
            // Only questions 55 and 25 are checked, for enabled switches.
            if (id.equals("55") || id.equals("25")) {
                assertTrue(list.getAdapter().getView(i, null, list).findViewById(R.id.challenge_status_switch).isEnabled());
            }
        }
        activity.onBackPressed();
        idleFor(1000);
        // Paid: no ad is requested, so the warning screen leaves its banner as laid out.
        click(activity, R.id.play_button);
        assertNotEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }
}
