/*
 * Shows every challenge with a switch and writes each flip straight to the question table. The
 * adapter reports flips back through this fragment, which stores the new state and then reloads
 * the whole list so every row shows what the database now holds.
 */
package com.dortevan.hangovr.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dortevan.hangovr.R;
import com.dortevan.hangovr.adapter.ChallengeManagementFragmentCustomAdapter;
import com.dortevan.hangovr.persistence.DataAdapter;

/**
 * Challenges screen: every challenge with its on/off switch; a change is saved at once.
 */
public class ChallengesFragment extends Fragment implements ChallengeManagementFragmentCustomAdapter.SwitchStateListener {

    private ChallengeManagementFragmentCustomAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_challenges, container, false);
        // The full list is loaded, whatever each row's state, so challenges that are off can be
        // switched back on.
        adapter = new ChallengeManagementFragmentCustomAdapter(getActivity(), DataAdapter.fetchAllQuestions(), this);
        ((ListView) rootView.findViewById(R.id.challenge_list_view)).setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onStatusChanged(int position, boolean isChecked) {
        // '3' is the off state, as changeSongChallengesStatus writes it.
        DataAdapter.updateQuestionState(adapter.getItem(position).getQuestionId(), isChecked ? "1" : "3");
        // Reloads from the database rather than patching the one row, so the list cannot drift
        // from what was stored.
        adapter.setChallenges(DataAdapter.fetchAllQuestions());
        adapter.notifyDataSetChanged();
    }
}
