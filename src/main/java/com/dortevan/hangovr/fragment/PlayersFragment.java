/*
 * Players screen: lists the players with their add form and starts the game screen in its own
 * activity when Play is pressed.
 */
package com.dortevan.hangovr.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dortevan.hangovr.R;
import com.dortevan.hangovr.activity.ContainerActivity;
import com.dortevan.hangovr.adapter.PlayerListFragmentCustomAdapter;

/**
 * Players screen: the list of players with its add form, and the button that starts the game.
 */
public class PlayersFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_players, container, false);
        ListView playerListView = (ListView) rootView.findViewById(R.id.player_list_view);
        playerListView.setAdapter(new PlayerListFragmentCustomAdapter(getActivity()));
        rootView.findViewById(R.id.play_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ContainerActivity.class));
                // overridePendingTransition must follow startActivity at once to replace the
                // default opening animation with the slide.
                getActivity().overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
            }
        });
        return rootView;
    }
}
