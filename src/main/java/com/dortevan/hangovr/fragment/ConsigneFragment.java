package com.dortevan.hangovr.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortevan.hangovr.R;
import com.dortevan.hangovr.activity.ContainerActivity;
import com.dortevan.hangovr.model.Player;
import com.dortevan.hangovr.model.Question;
import com.dortevan.hangovr.util.PlayerManager;
import com.dortevan.hangovr.view.CustomFontTextView;

import java.util.List;

/**
 * Odd game page: shows a challenge on the colours of the player whose turn it is.
 */
public class ConsigneFragment extends Fragment implements ContainerActivity.ViewPagerListener {

    private Question question;
    private int sectionNumber;
    private Player player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_consigne, container, false);
        question = getArguments().getParcelable("current_question");
        sectionNumber = getArguments().getInt("section_number");
        List<Player> players = PlayerManager.getInstance().getPlayers();
        player = players.get(sectionNumber / 2 % players.size());
        int complementaryColor = Color.parseColor("#" + player.getPlayerComplementaryColor());

        ImageView challengeImageView = (ImageView) rootView.findViewById(R.id.challenge_image_view);
        challengeImageView.setImageResource(getResources().getIdentifier(question.getImageName().replace(".png", ""),
                "drawable", getActivity().getPackageName()));
        CustomFontTextView titleTextView = (CustomFontTextView) rootView.findViewById(R.id.challenge_title_text_view);
        titleTextView.setText(question.getTitle());
        titleTextView.setTextColor(complementaryColor);
        CustomFontTextView textTextView = (CustomFontTextView) rootView.findViewById(R.id.challenge_text_view);
        textTextView.setText(question.getText());
        textTextView.setTextColor(complementaryColor);
        rootView.setBackgroundColor(Color.parseColor("#" + player.getPlayerPrincipaleColor()));

        // The page that becomes current is told through the activity's single listener.
        ((ContainerActivity) getActivity()).setViewPagerListener(this);
        return rootView;
    }

    @Override
    public void pageDidChange(int position) {
    }
}
