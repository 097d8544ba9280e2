/*
 * Binds a list of Question challenges to rows, each with an image, a title and an on/off switch.
 * The question's active value "1" checks the switch. Rules based on AppUtil.containsMusic,
 * DataAdapter.fetchStats and question fields disable and dim some rows. Switch taps pass a
 * minimum-active check against DataAdapter.activeChallengeCount before they are reported to the
 * SwitchStateListener, which gets the row position and the new state.
 */
package com.dortevan.hangovr.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import com.dortevan.hangovr.R;
import com.dortevan.hangovr.model.Question;
import com.dortevan.hangovr.persistence.DataAdapter;
import com.dortevan.hangovr.util.AppUtil;
import com.dortevan.hangovr.view.CustomFontTextView;

import java.util.HashMap;
import java.util.List;

public class ChallengeManagementFragmentCustomAdapter extends BaseAdapter {

    /**
     * Called with the row position and the switch's new checked state. It is only called when the
     * change passes the minimum-active check in getView's click handler.
     */
    public interface SwitchStateListener {
        public void onStatusChanged(int position, boolean isChecked);
    }

    private List<Question> challenges;
    private SwitchStateListener switchStateListener;
    private Context context;


    public ChallengeManagementFragmentCustomAdapter(Context context, List<Question> challenges, SwitchStateListener switchStateListener) {

        this.context = context;
        this.challenges = challenges;
        this.switchStateListener = switchStateListener;
    }

    @Override
    public int getCount() {

        return challenges.size();
    }

    @Override
    public Question getItem(int position) {

        return challenges.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Replaces the backing list without notifying the view. notifyDataSetChanged is needed for the
     * list to redraw.
     */
    public void setChallenges(List<Question> challenges) {

        this.challenges = challenges;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.challenge_management_list_item, null);
        }
        ImageView challengeImageView = (ImageView) convertView.findViewById(R.id.challenge_image_view);
        CustomFontTextView challengeTextView = (CustomFontTextView) convertView.findViewById(R.id.challenge_name_text_view);
        final Switch challengeStatusSwitch = (Switch) convertView.findViewById(R.id.challenge_status_switch);
        // Rows are recycled, so the position is stored in the tag and read at click time rather
        // than captured. A reused switch therefore reports the row it now shows.
        challengeStatusSwitch.setTag(position);
        challengeStatusSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean isChecked = ((Switch) view).isChecked();
                Integer position = (Integer) view.getTag();
                Log.d("ChallengeManagementFragmentCustomAdapter", "isChecked =>" + isChecked + "position = >" + position);
                // The count is taken at tap time. With 16 active, an uncheck is reverted and a
                // toast is shown; with 17, it reaches the listener. Checking is never blocked.
                long count = DataAdapter.activeChallengeCount();
                Log.d("ChallengeManagementFragmentCustomAdapter", "count => " + count);
                // A minimum number of challenges must stay active
                if (count <= 16 && !isChecked) {
                    ((Switch) view).setChecked(!isChecked);
                    Toast.makeText(context, context.getString(R.string.defi_active, 16), Toast.LENGTH_SHORT).show();
                } else {
                    switchStateListener.onStatusChanged(position, isChecked);
                }
            }
        });
        Question currentQuestion = challenges.get(position);
        // The image name is stored with a ".png" suffix. Removing it gives the drawable name,
        // which is looked up in this package.
        int imageId = context.getResources().getIdentifier(currentQuestion.getImageName().replace(".png", ""), "drawable", context.getPackageName());
        challengeImageView.setImageResource(imageId);
        challengeTextView.setText(currentQuestion.getTitle());
        // setChecked does not fire the OnClickListener, so binding the stored state here does not
        // report a status change.
        challengeStatusSwitch.setChecked(currentQuestion.getActive().equals("1"));
        HashMap<String, String> stats = DataAdapter.fetchStats();
        // Without music, questions "47" and "49" are locked on: disabled, forced checked and
        // dimmed over black, whatever their stored state.
        if(!AppUtil.containsMusic() && (currentQuestion.getQuestionId().equals("47") || currentQuestion.getQuestionId().equals("49"))) {
            challengeStatusSwitch.setEnabled(false);
            challengeStatusSwitch.setChecked(true);
            convertView.setAlpha(0.3f);
            convertView.setBackgroundColor(Color.BLACK);
        } else  if(stats.get("pack_1").equals("1962")){

            // When the "pack_1" stat equals "1962", only question "55" with active "2" is locked.
            // Every other row is re-enabled and undimmed, which also resets a recycled row that
            // was dimmed before.
            if (currentQuestion.getQuestionId().equals("55") && currentQuestion.getActive().equals("2")) {
                challengeStatusSwitch.setEnabled(false);
                convertView.setAlpha(0.3f);
                convertView.setBackgroundColor(Color.BLACK);
            } else {
                challengeStatusSwitch.setEnabled(true);
                convertView.setAlpha(1.0f);
                convertView.setBackgroundColor(context.getResources().getColor(R.color.player_list_fragment_background_color));
            }
        }
        else {
            // Otherwise, a question is also locked when its getId_in value is "2".
            if( (currentQuestion.getQuestionId().equals("55") && currentQuestion.getActive().equals("2")) || currentQuestion.getId_in().equals("2") ) {
                challengeStatusSwitch.setEnabled(false);
                convertView.setAlpha(0.3f);
                convertView.setBackgroundColor(Color.BLACK);
            }
            else {
                challengeStatusSwitch.setEnabled(true);
                convertView.setAlpha(1.0f);
                convertView.setBackgroundColor(context.getResources().getColor(R.color.player_list_fragment_background_color));
            }
        }
        return convertView;
    }
}
