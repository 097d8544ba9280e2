/*
 * Builds a player page of the game pager: the player whose turn it is, with their picture, name
 * and round number on their own colours. The section number from the arguments picks the player
 * the same way ConsigneFragment does, so both pages of a turn show the same player.
 */
package com.dortevan.hangovr.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortevan.hangovr.R;
import com.dortevan.hangovr.model.Player;
import com.dortevan.hangovr.util.PlayerManager;
import com.dortevan.hangovr.view.CustomFontTextView;

/**
 * Even game page: presents the player whose turn it is, on that player's colours.
 */
public class PlayerPresentationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_player_presentation, container, false);
        // Each turn spans a player page and a challenge page.
        int position = getArguments().getInt("section_number") / 2;
        int playerCount = PlayerManager.getInstance().getPlayers().size();
        // With 3 players, section 8 gives turn 4; 4 % 3 = 1 picks the second player.
        Player player = PlayerManager.getInstance().getPlayers().get(position % playerCount);
        int complementaryColor = Color.parseColor("#" + player.getPlayerComplementaryColor());

        ImageView playerImageView = (ImageView) rootView.findViewById(R.id.player_image_view);
        // Players with sex 'M' get the "mec" drawable; any other value gets "meuf".
        playerImageView.setImageResource(getResources().getIdentifier(player.getSexe() == 'M' ? "mec" : "meuf",
                "drawable", getActivity().getPackageName()));
        CustomFontTextView playerNameTextView = (CustomFontTextView) rootView.findViewById(R.id.player_name_text_view);
        playerNameTextView.setText(player.getPlayerName());
        playerNameTextView.setTextColor(complementaryColor);
        CustomFontTextView roundTextView = (CustomFontTextView) rootView.findViewById(R.id.round_number);
        // Rounds count from 1: with 3 players, turn 4 gives 4 / 3 + 1 = 2.
        roundTextView.setText(getString(R.string.round) + " " + (position / playerCount + 1));
        roundTextView.setTextColor(complementaryColor);
        rootView.setBackgroundColor(Color.parseColor("#" + player.getPlayerPrincipaleColor()));
        return rootView;
    }
}
