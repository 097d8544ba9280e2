/*
 * Drives the players screen through its UI and checks each result against the shared PlayerManager
 * singleton. The first test walks the warning page that sits between the home screen and the
 * player list. The second uses the list's first row as the entry form and each later row as one
 * stored player, so row i shows the player at index i − 1. The assertions read rows by position,
 * so they rely on the form staying at row 0 and players following in stored order.
 */
package com.dortevan.hangovr;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dortevan.hangovr.activity.MainActivity;
import com.dortevan.hangovr.model.Player;
import com.dortevan.hangovr.util.PlayerManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PlayersTest extends AppTestCase {

    @Test
    public void warningAgreeOpensPlayersAndDisagreeReturnsHome() {
        MainActivity activity = startApp();
        // Play leads to the warning page first, and the banner check runs while that page is
        // shown.
        click(activity, R.id.play_button);
        // Unpaid: an ad is requested, and with none loaded the banner stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

        // Disagree must remove the warning page and bring the home buttons back.
        click(activity, R.id.disagree_button);
        assertNull(activity.findViewById(R.id.agree_button));
        assertNotNull(activity.findViewById(R.id.play_button));

        click(activity, R.id.play_button);
        click(activity, R.id.agree_button);
        assertNull(activity.findViewById(R.id.agree_button));
        assertNotNull(activity.findViewById(R.id.player_list_view));
    }

    @Test
    public void playersAreAddedWithTheirChecksAndDeleted() {
        MainActivity activity = openPlayers();
        ListView list = (ListView) activity.findViewById(R.id.player_list_view);
        // The test relies on three players being present when the screen opens.
        assertEquals(3, players());
        View form = list.getChildAt(0);
        EditText name = (EditText) form.findViewById(R.id.player_name_edit_text_view);
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z)); // keys reach the field
        assertEquals("z", name.getText().toString());

        // A name with no sex chosen is refused: the sex toast shows and nothing is stored.
        name.setText("Zoe");
        click(form.findViewById(R.id.add_player_button));
        assertEquals(activity.getString(R.string.sexe_player), ShadowToast.getTextOfLatestToast());
        assertEquals(3, players());

        // With a sex chosen but an empty name, the name toast shows instead, so each missing field
        // gets its own message.
        name.setText("");
        click(form.findViewById(R.id.meuf_image_button));
        click(form.findViewById(R.id.add_player_button));
        assertEquals(activity.getString(R.string.name_player), ShadowToast.getTextOfLatestToast());
        assertEquals(3, players());

        name.setText("Zoe");
        // Clicking the third glass sets level 3, and the new row then shows all three glasses on.
        click(form.findViewById(R.id.biere_button_level_3));
        click(form.findViewById(R.id.add_player_button));
        assertEquals(4, players());
        // New players are appended, so the last one is the player just added.
        Player zoe = PlayerManager.getInstance().getPlayers().getLast();
        assertEquals("Zoe", zoe.getPlayerName());
        assertEquals(Character.valueOf('F'), zoe.getSexe());
        assertEquals(3, zoe.getDifficultyLevel());
        // Row 0 is the form, so the fourth player sits in row 4.
        View row = list.getChildAt(4);
        assertEquals(R.drawable.meuf4, drawableOf(row, R.id.meuf_image_button));
        assertEquals(R.drawable.biere_on, drawableOf(row, R.id.biere_button_level_1));
        assertEquals(R.drawable.biere_on, drawableOf(row, R.id.biere_button_level_2));
        assertEquals(R.drawable.biere_on, drawableOf(row, R.id.biere_button_level_3));
        // The form was cleared by the refresh: no sex and level 1 again.
        assertEquals("", name.getText().toString());
        name.setText("Tom");
        click(form.findViewById(R.id.add_player_button));
        assertEquals(activity.getString(R.string.sexe_player), ShadowToast.getTextOfLatestToast());
        assertEquals(4, players());
        click(form.findViewById(R.id.mec_image_button));
        click(form.findViewById(R.id.add_player_button));
        // With no level clicked the stored level is 1, which confirms the form was reset after the
        // earlier add.
        assertEquals(1, PlayerManager.getInstance().getPlayers().getLast().getDifficultyLevel());

        // Deleting the first player moves the others up.
        click(list.getChildAt(1).findViewById(R.id.add_player_button));
        // In a player row the same button id deletes that player, so the count falls from 5 to 4.
        assertEquals(4, players());
        assertEquals("Lena", PlayerManager.getInstance().getPlayers().getFirst().getPlayerName());
        // Lena (level 2) now shows in the row that showed Hugo (level 3).
        assertEquals(R.drawable.biere_off, drawableOf(list.getChildAt(1), R.id.biere_button_level_3));

        // Players are added straight through the manager to reach the limit without the form, each
        // named from the running count, so P4 up to P15.
        while (players() < 16) {
            PlayerManager.getInstance().addPlayer(new Player("P" + players(), 'M', 1));
        }
        name.setText("Max");
        click(form.findViewById(R.id.mec_image_button));
        click(form.findViewById(R.id.add_player_button));
        // At 16 the form refuses another player, the toast carries the limit in its text, and the
        // count stays 16.
        assertEquals(activity.getString(R.string.max_player, 16), ShadowToast.getTextOfLatestToast());
        assertEquals(16, players());
    }

    private static int players() {
        return PlayerManager.getInstance().getPlayers().size();
    }

    /**
     * Returns the resource id the button's drawable was created from, read through its Robolectric
     * shadow, so it can be compared with R.drawable ids.
     */
    private static int drawableOf(View row, int id) {
        return shadowOf(((ImageButton) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
