/*
 * Builds one challenge page of the game pager and, for game challenges, runs the game in a child
 * fragment. The page reads its challenge and its section number from its arguments; the section
 * number picks both the player and the turn. At creation a list challenge draws a random entry,
 * and a capital challenge also draws its answer. Each page registers itself as the activity's page
 * listener, and pageDidChange starts the game only when this page becomes current. onDestroyView
 * removes the game again, so pageDidChange can start it afresh once the page is back.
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
import com.dortevan.hangovr.activity.ContainerActivity;
import com.dortevan.hangovr.model.Player;
import com.dortevan.hangovr.model.Question;
import com.dortevan.hangovr.persistence.DataAdapter;
import com.dortevan.hangovr.util.PlayerManager;
import com.dortevan.hangovr.view.CustomFontTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Odd game page: shows a challenge on the colours of the player whose turn it is. A list challenge
 * shows an entry drawn from its table; a game challenge runs its game inside the page once the page
 * becomes the current one.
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
        // Two pages make one turn, so the turn index is sectionNumber / 2, wrapped by the player
        // count. With 3 players, section 5 gives 5 / 2 = 2 and 2 % 3 = 2, the third player. At
        // least one player is needed, or the modulo divides by zero.
        player = players.get(sectionNumber / 2 % players.size());
        // The stored colours are hex without the "#", which parseColor needs.
        int complementaryColor = Color.parseColor("#" + player.getPlayerComplementaryColor());

        ImageView challengeImageView = (ImageView) rootView.findViewById(R.id.challenge_image_view);
        // The image name keeps its ".png" and is looked up as a drawable by its name without that
        // suffix.
        challengeImageView.setImageResource(getResources().getIdentifier(question.getImageName().replace(".png", ""),
                "drawable", getActivity().getPackageName()));
        CustomFontTextView titleTextView = (CustomFontTextView) rootView.findViewById(R.id.challenge_title_text_view);
        titleTextView.setText(question.getTitle());
        titleTextView.setTextColor(complementaryColor);
        CustomFontTextView textTextView = (CustomFontTextView) rootView.findViewById(R.id.challenge_text_view);
        textTextView.setText(question.getText());
        textTextView.setTextColor(complementaryColor);
        rootView.setBackgroundColor(Color.parseColor("#" + player.getPlayerPrincipaleColor()));

        String entry = null, answer = null;
        Random random = new Random();
        // Types not listed here, the game types among them, leave entry and answer null, so no
        // extra text is shown.
        switch (question.getType()) {
            case "capitale":
                List<HashMap<String, String>> capitals = DataAdapter.fetchCapitals();
                // Each capital row maps "pays" to the country shown and "capitale" to the answer
                // shown below it. The table must not be empty, since nextInt(0) throws.
                HashMap<String, String> capital = capitals.get(random.nextInt(capitals.size()));
                entry = capital.get("pays");
                answer = capital.get("capitale");
                break;
            case "phrase":
                entry = drawEntry(DataAdapter.fetchWordsToMakeASentence(), random);
                break;
            case "categorie":
                entry = drawEntry(DataAdapter.fetchCategories(), random);
                break;
            case "mot":
                entry = drawEntry(DataAdapter.fetchForbiddenWordForUsing(), random);
                break;
            case "accent":
                entry = drawEntry(DataAdapter.fetchAccents(), random);
                break;
            case "mime":
                entry = drawEntry(DataAdapter.fetchMimes(), random);
                break;
        }
        // A null text leaves its view as the layout set it, so only the texts this challenge
        // filled in are shown.
        showText((CustomFontTextView) rootView.findViewById(R.id.challenge_entry_text_view), entry, complementaryColor);
        showText((CustomFontTextView) rootView.findViewById(R.id.challenge_answer_text_view), answer, complementaryColor);

        // The page that becomes current is told through the activity's single listener.
        ((ContainerActivity) getActivity()).setViewPagerListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A page that leaves the pager's reach drops its game: built again off screen, the game
        // would lock swiping and run unseen. The page starts it anew once it is current again.
        Fragment game = getChildFragmentManager().findFragmentById(R.id.game_container);
        if (game != null) {
            // commitAllowingStateLoss is used because the view can be destroyed after the activity
            // has saved its state, where a plain commit throws.
            getChildFragmentManager().beginTransaction().remove(game).commitAllowingStateLoss();
        }
    }

    /**
     * Draws one entry uniformly at random; an empty list throws, because nextInt needs a bound
     * above zero.
     */
    private static String drawEntry(List<String> entries, Random random) {
        return entries.get(random.nextInt(entries.size()));
    }

    private static void showText(CustomFontTextView textView, String text, int color) {
        if (text != null) {
            textView.setText(text);
            textView.setTextColor(color);
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void pageDidChange(int position) {
        // Only this page's own turn starts its game, and only once.
        if (position != sectionNumber || getChildFragmentManager().findFragmentById(R.id.game_container) != null) {
            return;
        }
        Bundle args = new Bundle();
        // The game gets the turn index rather than the page number, as PlayerPresentationFragment
        // uses.
        args.putInt("position", sectionNumber / 2);
        Fragment game;
        switch (question.getType()) {
            case "game-color-text":
                game = new GameColorTextFragment();
                // Two-player games get a second player, drawn from the player list with this
                // page's player passed in.
                args.putInt(GameColorTextFragment.ARG_OTHER_PLAYER, PlayerManager.getInstance().getRandomPlayerIndex(player));
                break;
            case "game-equilibrium":
                game = new GameEquilibriumFragment();
                break;
            case "game-match-fast":
                game = new GameMatchFastFragment();
                break;
            case "game-puissance4":
                game = new GamePuissance4Fragment();
                args.putInt(GamePuissance4Fragment.ARG_OTHER_PLAYER, PlayerManager.getInstance().getRandomPlayerIndex(player));
                break;
            case "game-russian":
                game = new GameRussianFragment();
                break;
            case "game-sort":
                game = new GameSortFragment();
                break;
            case "game-speed":
                game = new GameSpeedFragment();
                break;
            case "game-tap-after-me":
                game = new GameTapAfterMeFragment();
                break;
            case "game-tap-count":
                game = new GameTapCount();
                break;
            case "question-chiffre":
                game = new QuestionFragment();
                break;
            // Any other type has no game, so the pager stays swipeable and nothing is added.
            default:
                return;
        }
        game.setArguments(args);
        ((ContainerActivity) getActivity()).getViewPager().setEnabled(false);
        getChildFragmentManager().beginTransaction().add(R.id.game_container, game).commit();
    }
}
