/*
 * Lays out the player setup list. Row 0 is always a form for adding a player, and each later row
 * shows one player from the shared PlayerManager list, offset by one. The form keeps its state in
 * button selection flags (sex buttons, three beer buttons) plus the name field, and the button
 * clicks keep those flags consistent. The add button validates the form, builds a Player, adds it,
 * and calls notifyDataSetChanged to redraw. Player rows reuse the same layout as read-only rows,
 * and the add button becomes a delete button. Rows are recycled, so each branch sets again the
 * text, images and click listeners it relies on.
 */
package com.dortevan.hangovr.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dortevan.hangovr.R;
import com.dortevan.hangovr.model.Player;
import com.dortevan.hangovr.util.PlayerManager;

public class PlayerListFragmentCustomAdapter extends BaseAdapter {

    public static final String TAG = "PlayerListFragmentCustomAdapter";

    /**
     * These levels are stored on Player. The form picks HARD when beer button 3 is selected,
     * MEDIUM when only button 2 is, and EASY otherwise.
     */
    private static final int DIFFICULTY_LEVEL_EASY = 1;
    private static final int DIFFICULTY_LEVEL_MEDIUM = 2;
    private static final int DIFFICULTY_LEVEL_HARD = 3;

    private Context context;


    public PlayerListFragmentCustomAdapter(Context context) {

        this.context = context;
    }

    @Override
    public int getCount() {

        // Both branches give size + 1, meaning the form row plus one row per player: 0 players
        // gives 1, and 3 players give 4.
        return PlayerManager.getInstance().getPlayers().size() > 0 ? PlayerManager.getInstance().getPlayers().size() + 1 : 1;
    }

    @Override
    public Object getItem(int i) {

        // Position 0 is the form and has no item; position i holds player i - 1.
        return i == 0 ? null : PlayerManager.getInstance().getPlayers().get(i - 1);
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        View row = view;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout root's own layout params are not
            // applied.
            row = inflater.inflate(R.layout.player_list_item, null);
        }
        // The first row is the form for adding a new player
        if (position == 0) {
            // The bar background marks the form row; player rows set their own colour over it.
            row.setBackgroundResource(R.drawable.bar_iphone);
            final ImageButton addPlayerButton = (ImageButton) row.findViewById(R.id.add_player_button);
            addPlayerButton.setImageResource(R.drawable.plus_off);
            addPlayerButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    // The cap is sixteen players: at 16, a tap only shows a toast. The same check
                    // guards both sex buttons below.
                    if (PlayerManager.getInstance().getPlayers().size() == 16) {
                        Toast.makeText(context, context.getString(R.string.max_player, 16), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Only the first failed check is reported. If the sex is missing, its toast
                    // shows and the name toast is suppressed, so the user sees one message per
                    // tap.
                    Boolean error = false;
                    Player player = new Player();
                    // Sexe
                    View parent = (View) view.getParent();
                    ImageButton mecImageButton = (ImageButton) parent.findViewById(R.id.mec_image_button);
                    ImageButton meufImageButton = (ImageButton) parent.findViewById(R.id.meuf_image_button);
                    // The sex buttons' listeners set these flags and clear the other button, so at
                    // most one is selected.
                    if (mecImageButton.isSelected()) {
                        player.setSexe('M');
                    } else if (meufImageButton.isSelected()) {
                        player.setSexe('F');
                    } else {
                        // Display toast with error
                        error = true;
                        Toast.makeText(context, R.string.sexe_player, Toast.LENGTH_SHORT).show();
                    }
                    // Player name

                    EditText playerNameText = (EditText) parent.findViewById(R.id.player_name_edit_text_view);
                    String playerName = playerNameText.getText().toString();
                    // An empty name fails. The length is checked without trimming, so a name made
                    // only of spaces passes.
                    if (playerName != null && playerName.length() > 0) {
                        player.setPlayerName(playerName);
                    } else {
                        if (!error) {
                            error = true;
                            Toast.makeText(context, R.string.name_player, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Difficulty level
                    ImageButton biere2ImageButton = (ImageButton) parent.findViewById(R.id.biere_button_level_2);
                    ImageButton biere3ImageButton = (ImageButton) parent.findViewById(R.id.biere_button_level_3);
                    // Button 3 is tested first because its listener also selects button 2. After
                    // tapping 3, both are selected, and testing 2 first would give MEDIUM.
                    if (biere3ImageButton.isSelected()) {
                        player.setDifficultyLevel(DIFFICULTY_LEVEL_HARD);
                    } else if (biere2ImageButton.isSelected()) {
                        player.setDifficultyLevel(DIFFICULTY_LEVEL_MEDIUM);
                    } else {
                        player.setDifficultyLevel(DIFFICULTY_LEVEL_EASY);
                    }
                    Log.d(TAG, player.toString());
                    // The difficulty is set even when there is an error, but the player is only
                    // added when both sex and name are valid. notifyDataSetChanged then rebinds
                    // row 0, which resets the form for the next player.
                    if (!error) {
                        PlayerManager.getInstance().addPlayer(player);
                        notifyDataSetChanged();
                    }
                }
            });
            final EditText playerNameTextView = (EditText) row.findViewById(R.id.player_name_edit_text_view);
            // Clearing the text and re-enabling the field undoes what a player row sets when this
            // view is recycled from one.
            playerNameTextView.setText("");
            playerNameTextView.setEnabled(true);
            Typeface font = Typeface.createFromAsset(context.getAssets(), "BebasNeue.otf");
            playerNameTextView.setTypeface(font);
            // Returning false leaves every key event, Enter included, to the field itself.
            playerNameTextView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {

                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        Log.d(TAG, i + "");
                    }
                    return false;
                }
            });

            ImageButton mecImageButton = (ImageButton) row.findViewById(R.id.mec_image_button);
            mecImageButton.setImageResource(R.drawable.mec);
            // Both sex buttons start unselected with their plain icons, so a sex has to be chosen
            // on every fresh form before adding.
            mecImageButton.setSelected(false);
            mecImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (PlayerManager.getInstance().getPlayers().size() == 16) {
                        Toast.makeText(context, context.getString(R.string.max_player, 16), Toast.LENGTH_LONG).show();
                        return;
                    }
                    View parent = (View) view.getParent();
                    ImageButton meufImageButton = (ImageButton) parent.findViewById(R.id.meuf_image_button);
                    meufImageButton.setSelected(false);
                    meufImageButton.setImageResource(R.drawable.meuf);
                    Resources res = context.getResources();

                    // The numbered icon belongs to the slot the new player will take: with 2
                    // players, the next one is player 3 and gets "mec3". Player rows number icons
                    // by position, so the icon shown before adding matches the one shown after.
                    String resourceName = "mec" + (PlayerManager.getInstance().getPlayers().size() + 1);

                    int imageResourceId = res.getIdentifier(resourceName, "drawable", context.getPackageName());
                    ((ImageButton) view).setImageResource(imageResourceId);
                    view.setSelected(true);
                }
            });

            ImageButton meufImageButton = (ImageButton) row.findViewById(R.id.meuf_image_button);
            meufImageButton.setImageResource(R.drawable.meuf);
            meufImageButton.setSelected(false);
            meufImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (PlayerManager.getInstance().getPlayers().size() == 16) {
                        Toast.makeText(context, context.getString(R.string.max_player, 16), Toast.LENGTH_LONG).show();
                        return;
                    }
                    View parent = (View) view.getParent();
                    ImageButton mecImageButton = (ImageButton) parent.findViewById(R.id.mec_image_button);
                    mecImageButton.setSelected(false);
                    mecImageButton.setImageResource(R.drawable.mec);
                    Resources res = context.getResources();

                    // Uses the same numbering as the mec button: with 0 players, the first player
                    // gets "meuf1".
                    String resourceName = "meuf" + (PlayerManager.getInstance().getPlayers().size() + 1);

                    int imageResourceId = res.getIdentifier(resourceName, "drawable", context.getPackageName());
                    ((ImageButton) view).setImageResource(imageResourceId);
                    view.setSelected(true);
                }
            });

            final ImageButton biere1ImageButton = (ImageButton) row.findViewById(R.id.biere_button_level_1);
            biere1ImageButton.setImageResource(R.drawable.biere_on);
            // Level 1 is selected on every form bind and is never cleared, so it has no effect on
            // the chosen level; only buttons 2 and 3 decide it.
            biere1ImageButton.setSelected(true);
            biere1ImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tapping level 1 clears levels 2 and 3, which drops the choice back to EASY.
                    View parent = (View) view.getParent();
                    ImageButton biere2ImageButton = (ImageButton) parent.findViewById(R.id.biere_button_level_2);
                    biere2ImageButton.setSelected(false);
                    biere2ImageButton.setImageResource(R.drawable.biere_off);
                    ImageButton biere3ImageButton = (ImageButton) parent.findViewById(R.id.biere_button_level_3);
                    biere3ImageButton.setSelected(false);
                    biere3ImageButton.setImageResource(R.drawable.biere_off);

                }
            });

            ImageButton biere2ImageButton = (ImageButton) row.findViewById(R.id.biere_button_level_2);
            biere2ImageButton.setImageResource(R.drawable.biere_off);
            biere2ImageButton.setSelected(false);
            biere2ImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tapping level 2 selects it and clears level 3, so the choice becomes MEDIUM
                    // even if HARD was picked before.
                    View parent = (View) view.getParent();
                    ImageButton biere2ImageButton = (ImageButton) parent.findViewById(R.id.biere_button_level_2);
                    biere2ImageButton.setSelected(true);
                    biere2ImageButton.setImageResource(R.drawable.biere_on);
                    ImageButton biere3ImageButton = (ImageButton) parent.findViewById(R.id.biere_button_level_3);
                    biere3ImageButton.setSelected(false);
                    biere3ImageButton.setImageResource(R.drawable.biere_off);
                }
            });


            ImageButton biere3ImageButton = (ImageButton) row.findViewById(R.id.biere_button_level_3);
            biere3ImageButton.setImageResource(R.drawable.biere_off);
            biere3ImageButton.setSelected(false);
            biere3ImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tapping level 3 selects both 2 and 3, so the icons light up to the chosen
                    // level and the add check reads HARD.
                    View parent = (View) view.getParent();
                    ImageButton biere2ImageButton = (ImageButton) parent.findViewById(R.id.biere_button_level_2);
                    biere2ImageButton.setImageResource(R.drawable.biere_on);
                    biere2ImageButton.setSelected(true);
                    ImageButton biere3ImageButton = (ImageButton) parent.findViewById(R.id.biere_button_level_3);
                    biere3ImageButton.setSelected(true);
                    biere3ImageButton.setImageResource(R.drawable.biere_on);
                }
            });
        } else {
            Resources res = context.getResources();

            // Player rows use the plain list colour instead of the form's bar background.
            row.setBackgroundColor(res.getColor(R.color.player_list_fragment_background_color));
            // position - 1 skips the form row: position 1 shows players.get(0).
            Player currentPlayer = PlayerManager.getInstance().getPlayers().get(position - 1);
            EditText playerNameTextView = (EditText) row.findViewById(R.id.player_name_edit_text_view);
            playerNameTextView.setText(currentPlayer.getPlayerName());
            Typeface font = Typeface.createFromAsset(context.getAssets(), "BebasNeue.otf");
            playerNameTextView.setTypeface(font);
            // Disabled so the shown name can't be edited; the form branch enables it again.
            playerNameTextView.setEnabled(false);

            // A recycled form row keeps its listeners: a player's icons take no taps.
            for (int id : new int[]{R.id.mec_image_button, R.id.meuf_image_button, R.id.biere_button_level_1, R.id.biere_button_level_2, R.id.biere_button_level_3})
                row.findViewById(id).setOnClickListener(null);

            // Players added by this form are always 'M' or 'F'. For any other value, both sex
            // icons keep whatever the recycled row showed.
            if (currentPlayer.getSexe() == 'M') {
                // Mec

                ImageButton mecImageButton = (ImageButton) row.findViewById(R.id.mec_image_button);
                ImageButton meufImageButton = (ImageButton) row.findViewById(R.id.meuf_image_button);

                int meufResource = context.getResources().getIdentifier("meuf", "drawable", context.getPackageName());
                meufImageButton.setImageResource(meufResource);

                // The row position is the player's number, so the third player (position 3) shows
                // "mec3". After a removal, the rows below move up and take the lower numbers.
                String resourceName = "mec" + (position);

                int imageResourceId = res.getIdentifier(resourceName, "drawable", context.getPackageName());
                mecImageButton.setImageResource(imageResourceId);
            } else if (currentPlayer.getSexe() == 'F') {
                // Meuf

                ImageButton mecImageButton = (ImageButton) row.findViewById(R.id.mec_image_button);
                int mecResource = context.getResources().getIdentifier("mec", "drawable", context.getPackageName());
                mecImageButton.setImageResource(mecResource);
                ImageButton meufImageButton = (ImageButton) row.findViewById(R.id.meuf_image_button);
                // As in the 'M' branch, the other sex button gets its plain icon, and this one
                // gets the numbered icon for the row position.
                String resourceName = "meuf" + (position);
                int imageResourceId = res.getIdentifier(resourceName, "drawable", context.getPackageName());
                meufImageButton.setImageResource(imageResourceId);

            }
            // Each level lights its own icon and all lower ones; higher ones are turned off, since a
            // recycled row may have shown a higher level.
            if (currentPlayer.getDifficultyLevel() >= 1) {
                ImageButton biere1Button = (ImageButton) row.findViewById(R.id.biere_button_level_1);
                biere1Button.setImageResource(R.drawable.biere_on);
            }
            if (currentPlayer.getDifficultyLevel() >= 2) {
                ImageButton biere2Button = (ImageButton) row.findViewById(R.id.biere_button_level_2);
                biere2Button.setImageResource(R.drawable.biere_on);
            } else {
                ((ImageButton) row.findViewById(R.id.biere_button_level_2)).setImageResource(R.drawable.biere_off);
            }
            if (currentPlayer.getDifficultyLevel() >= 3) {
                ImageButton biere3Button = (ImageButton) row.findViewById(R.id.biere_button_level_3);
                biere3Button.setImageResource(R.drawable.biere_on);
            } else {
                ((ImageButton) row.findViewById(R.id.biere_button_level_3)).setImageResource(R.drawable.biere_off);
            }
            // On player rows the add button acts as a delete button
            ImageButton deleteImageButton = (ImageButton) row.findViewById(R.id.add_player_button);
            // The index into the player list. It is read back when the button is tapped, so a
            // recycled button deletes the player its row now shows.
            deleteImageButton.setTag(position - 1);
            deleteImageButton.setImageResource(R.drawable.trash_off);
            deleteImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Integer index = (Integer) view.getTag();
                    Player p = PlayerManager.getInstance().getPlayers().get(index);
                    // Removing a player moves every later player up by one. notifyDataSetChanged
                    // rebinds the rows so their tags and numbered icons follow the new indices.
                    PlayerManager.getInstance().removePlayer(p);
                    notifyDataSetChanged();
                }
            });

        }
        return row;
    }
}
