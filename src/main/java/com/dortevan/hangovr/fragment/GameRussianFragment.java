/*
 * Runs a timed multi-finger touch game for one player's round. onCreateView picks the player and
 * round from the "position" argument, then waits for fingers. Each finger on the screen gets a
 * pair of circles: a static one and a pulsing copy. When the finger count matches the target,
 * startGame runs a spoken-style countdown, then an inner timer that lights one random finger's
 * circle at a time. Lifting a finger once the game counts as started calls endGame, which records
 * two sips and marks the lift point. Three flags (gameIsAboutToStart, gameStarted, gameIsFinished)
 * track the phase and guard every touch branch and timer callback.
 */
package com.dortevan.hangovr.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortevan.hangovr.R;
import com.dortevan.hangovr.activity.ContainerActivity;
import com.dortevan.hangovr.model.Player;
import com.dortevan.hangovr.persistence.DataAdapter;
import com.dortevan.hangovr.util.AppUtil;
import com.dortevan.hangovr.util.PlayerManager;
import com.dortevan.hangovr.view.CustomFontTextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Registers itself on the root view as the only touch listener, so every finger event for the game
 * arrives in onTouch.
 */
public class GameRussianFragment extends Fragment implements View.OnTouchListener{

    /**
     * Each finger's circles are tagged with a prefix plus its pointer id, so findViewWithTag can
     * find them again from later events. The copy prefix marks the pulsing circle, whose animation
     * must be cleared before it is hidden or removed.
     */
    private static final String TOUCH_IMAGE_VIEW_BASE_TAG = "TOUCH_IMAGE_VIEW_";
    private static final String COPY_TOUCH_IMAGE_VIEW_BASE_TAG = "COPY_TOUCH_IMAGE_VIEW_";

    /**
     * Pointer ids, held as strings, of the fingers that currently have circles on screen. The
     * inner timer picks its random finger from this list.
     */
    List<String> pointerIdsList = new LinkedList<>();
    /**
     * The countdown runs first. innerCountDownTimer is created only in countDownTimer's onFinish,
     * so it stays null until the countdown completes.
     */
    CountDownTimer countDownTimer;
    CountDownTimer innerCountDownTimer;
    /**
     * Pointer id whose circle the inner timer is showing right now. It is null until the first
     * inner tick.
     */
    private String currentPointerId;
    /**
     * With all three flags false, the game is in setup and fingers are still being placed.
     * gameIsAboutToStart marks the countdown, gameStarted marks play, and gameIsFinished marks a
     * loss already shown.
     */
    private boolean gameStarted = false;
    private boolean gameIsAboutToStart = false;
    private boolean gameIsFinished = false;
    private CustomFontTextView gameConsigne;
    private View rootView;
    /**
     * Sizes are in dp and go through AppUtil.dpToPx wherever pixels are needed, for the bitmap,
     * the size limits and the margins.
     */
    private static final int TOUCH_VIEW_WIDTH = 120;
    private static final int TOUCH_VIEW_HEIGHT = 120;
    private RelativeLayout mContainerRelativeLayout;
    private Player player;
    /**
     * Index into the countdown prompts. startGame never resets it, so every path that cancels the
     * countdown sets it back to 0, or the next countdown would resume mid-array.
     */
    private int tickCount = 0;
    private AdView adView;


    /**
     * Paints a solid square in the given colour at the touch-view size in pixels. CircleImageView
     * then shows that square cropped to a circle.
     */
    private Bitmap getSquareBitmap(int color) {

        Rect rect = new Rect(0,0, AppUtil.dpToPx(TOUCH_VIEW_WIDTH), AppUtil.dpToPx(TOUCH_VIEW_HEIGHT));
        Bitmap image = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        Paint paint = new Paint();

        paint.setColor(color);
        canvas.drawRect(rect, paint);
        return image;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ContainerActivity containerActivity = (ContainerActivity) getActivity();
        // Turns off view-pager paging while fingers are on the screen. Both inner onFinish and
        // endGame turn it back on. The cast requires the host to be a ContainerActivity.
        containerActivity.getViewPager().setEnabled(false);
        rootView = inflater.inflate(R.layout.fragment_game_russian,container,false);

        mContainerRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.container_relative_layout);
        // The ad starts hidden. The listener reveals it only once an ad has actually loaded, so no
        // empty banner takes space.
        if(!DataAdapter.isInAppPurchased()) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("C5831BCBB64BE66EC4BA7000E9CD0E16").build();
            adView = (AdView) rootView.findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
            adView.loadAd(adRequest);
        }
        int position = getArguments().getInt("position");
        // The position wraps over the player list. With 3 players, position 7 gives player index 7
        // % 3 = 1. An empty player list would make the modulo throw ArithmeticException.
        player = PlayerManager.getInstance().getPlayers().get(position % PlayerManager.getInstance().getPlayers().size());
        ImageView playerImageView = (ImageView) rootView.findViewById(R.id.player_image_view);
        // Chooses a drawable by name from the player's sex: 'M' gives "mec", anything else gives
        // "meuf".
        playerImageView.setImageResource( getResources().getIdentifier((player.getSexe().charValue() == 'M' ? "mec" : "meuf"),"drawable", getActivity().getPackageName()));

        CustomFontTextView playerNameTextView = (CustomFontTextView) rootView.findViewById(R.id.player_name_text_view);
        playerNameTextView.setText(player.getPlayerName());
        CustomFontTextView roundTextView = (CustomFontTextView) rootView.findViewById(R.id.round_number);
        // Round is the whole number of passes through the list, plus one. With 3 players, position
        // 7 gives 7 / 3 + 1 = round 3.
        roundTextView.setText(getString(R.string.round) +  " " + ( (position / PlayerManager.getInstance().getPlayers().size()) +1 ) );
        roundTextView.setTextColor(Color.parseColor("#" + player.getPlayerComplementaryColor()));

        gameConsigne = (CustomFontTextView) rootView.findViewById(R.id.game_consigne);
        gameConsigne.setText(getString(R.string.poser_doigts));
        rootView.setOnTouchListener(this);
        // Player colours are stored without the leading '#', so it is added here. Color.parseColor
        // throws IllegalArgumentException on a malformed value.
        rootView.setBackgroundColor(Color.parseColor("#" + player.getPlayerPrincipaleColor()));
        return rootView;
    }


    /**
     * Called from onTouch once the finger count first matches the target. Setting
     * gameIsAboutToStart at once keeps later events from starting a second countdown.
     */
    private void startGame(){
            gameIsAboutToStart = true;

        // Prompt order: the "don't move" message, then 3, 2 and 1, then the start message. Index 4
        // is the point where the game becomes live.
        final String consignes [] = {getString(R.string.bouges_plus), getString(R.string.defi_commence,3),getString(R.string.defi_commence,2) ,getString(R.string.defi_commence,1), getString(R.string.debut)};
        final Random random = new Random();
        int countMillis = 6000;
        // Ticks once per second over 6 s. Each tick shows the prompt at tickCount, and tickCount
        // advances whether or not a prompt was shown.
        countDownTimer = new CountDownTimer(countMillis, 1000) {
            @Override
            public void onTick(long l) {
                Log.d("GameFingersFragment", "onTick");
                if(tickCount < 5){
                    gameConsigne.setText(consignes[tickCount]);
                }
                // From the start prompt onward, gameStarted is true and gameIsAboutToStart is
                // false. A finger lift from here takes the endGame branch in onTouch, not the
                // cancel-countdown branch.
                if(tickCount == 4){
                    gameStarted = true;
                    gameIsAboutToStart = false;

                }
                tickCount++;
            }

            @Override
            public void onFinish() {
                Log.d("GameFingersFragment", "onFinish");
                // Hides all circles rather than removing them. Their tags stay findable, so the
                // inner timer can show them one at a time.
                hideImageViewsInSubview();
                gameIsAboutToStart = false;
                gameIsFinished = false;
                gameStarted = true;
                // Lasts 5 s and ticks every 200 ms. Each tick moves the lit circle to a finger
                // picked at random from pointerIdsList. random.nextInt needs a positive bound, so
                // this relies on the list holding at least one id.
                innerCountDownTimer = new CountDownTimer(5000, 200) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // On the first tick nothing is lit yet, so both circles of the chosen
                        // finger are shown.
                        if(currentPointerId == null){
                            currentPointerId = pointerIdsList.get(random.nextInt(pointerIdsList.size()));
                            CircleImageView circleImageView =  (CircleImageView) mContainerRelativeLayout.findViewWithTag( TOUCH_IMAGE_VIEW_BASE_TAG+currentPointerId);
                            circleImageView.setVisibility(View.VISIBLE);
                            CircleImageView copyCircleImageView =  (CircleImageView) mContainerRelativeLayout.findViewWithTag(COPY_TOUCH_IMAGE_VIEW_BASE_TAG + currentPointerId);
                            copyCircleImageView.setVisibility(View.VISIBLE);
                        } else{
                            // Hides the previously lit finger's circles before choosing again. If
                            // the same id is drawn, its static circle is simply shown again.
                            CircleImageView circleImageView =  (CircleImageView) mContainerRelativeLayout.findViewWithTag( TOUCH_IMAGE_VIEW_BASE_TAG+currentPointerId);
                            circleImageView.setVisibility(View.INVISIBLE);
                            CircleImageView copyCircleImageView =  (CircleImageView) mContainerRelativeLayout.findViewWithTag(COPY_TOUCH_IMAGE_VIEW_BASE_TAG + currentPointerId);
                            copyCircleImageView.setVisibility(View.INVISIBLE);

                            currentPointerId = pointerIdsList.get(random.nextInt(pointerIdsList.size()));
                            circleImageView =  (CircleImageView) mContainerRelativeLayout.findViewWithTag( TOUCH_IMAGE_VIEW_BASE_TAG+currentPointerId);
                            circleImageView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The timer has run out, so the round is lost: two sips are added to the
                        // stats, and the phase flags switch to finished.
                        gameConsigne.setText(getString(R.string.perdu, 2));
                        DataAdapter.addStatsToNumberOfSips(2);
                        gameIsAboutToStart = false;
                        gameIsFinished = true;
                        gameStarted = false;
                        ContainerActivity containerActivity = (ContainerActivity) getActivity();
                        containerActivity.getViewPager().setEnabled(true);
                        // Pulses the copy circle of the last lit finger with the same
                        // scale-and-fade set used on touch-down.
                        CircleImageView copyCircleImageView =  (CircleImageView) mContainerRelativeLayout.findViewWithTag(COPY_TOUCH_IMAGE_VIEW_BASE_TAG + currentPointerId);
                        Animation alphaAnimation = new AlphaAnimation(1.f, 0.5f);
                        alphaAnimation.setDuration(1000);
                        alphaAnimation.setRepeatCount(Animation.INFINITE);

                        Animation scaleAnimation = new ScaleAnimation(
                                1.f, 1.5f, // Start and end values for the X axis scaling
                                1.f, 1.5f, // Start and end values for the Y axis scaling
                                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
                        scaleAnimation.setRepeatCount(Animation.INFINITE);
                        scaleAnimation.setDuration(1000);
                        scaleAnimation.setFillEnabled(true);
                        scaleAnimation.setFillAfter(true);
                        AnimationSet animationSet = new AnimationSet(true);
                        animationSet.addAnimation(scaleAnimation);
                        animationSet.addAnimation(alphaAnimation);
                        animationSet.setFillEnabled(true);
                        copyCircleImageView.startAnimation(animationSet);
                        // Detaches the listener so no further touches can change the finished
                        // state.
                        rootView.setOnTouchListener(null);
                    }
                };
                innerCountDownTimer.start();
            }
        };

        countDownTimer.start();
    }

        /**
         * Every event first passes two finger-count checks against a target: one more than the
         * size of getRandomPlayers(player). If that list has 3 entries, 4 fingers are needed.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {


            // More fingers than the target during setup or countdown cancels any countdown, resets
            // tickCount and shows the too-many message. Reaching the count again later restarts
            // the countdown.
            if(event.getPointerCount() > PlayerManager.getInstance().getRandomPlayers(player).size() + 1   && !gameStarted && !gameIsFinished){
                gameIsAboutToStart = false;
                if(countDownTimer != null) {
                    countDownTimer.cancel();
                }
                tickCount = 0;
                gameStarted = false;
                gameConsigne.setText(R.string.trop_doigts);

            }

            // Any event, including a move, that sees exactly the target count in setup starts the
            // countdown.
            if (!gameStarted && event.getPointerCount() == PlayerManager.getInstance().getRandomPlayers(player).size() + 1 && !gameIsAboutToStart  && !gameIsFinished) {

                startGame();
            }


            // The action index points at the finger that went down or up in this event. Its
            // pointer id stays stable for as long as that finger touches the screen.
            int pointerIndex = event.getActionIndex();
            int pointerId = event.getPointerId(pointerIndex);
            int maskedAction = event.getActionMasked();

            switch (maskedAction) {

                // New fingers get circles only in setup or during the countdown. Once gameStarted
                // is true, fingers added mid-game are ignored.
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN: {
                    if(!gameStarted && !gameIsFinished) {
                        Log.d("GameFingersFragment", "Down pointer id " + pointerId);
                        PointF f = new PointF();
                        f.x = event.getX(pointerIndex);
                        f.y = event.getY(pointerIndex);

                        CircleImageView circleImageView = new CircleImageView(getActivity());
                        circleImageView.setImageBitmap(getSquareBitmap(Color.parseColor("#" + player.getPlayerComplementaryColor())));
                        circleImageView.setMaxHeight(AppUtil.dpToPx(TOUCH_VIEW_HEIGHT));
                        circleImageView.setMaxWidth(AppUtil.dpToPx(TOUCH_VIEW_WIDTH));
                        circleImageView.setMinimumHeight(AppUtil.dpToPx(TOUCH_VIEW_HEIGHT));
                        circleImageView.setMinimumWidth(AppUtil.dpToPx(TOUCH_VIEW_WIDTH));

                        // Stores the pointer id in the tag and in the list together. Later lookups
                        // and removals both depend on the two matching.
                        circleImageView.setTag(TOUCH_IMAGE_VIEW_BASE_TAG + pointerId);

                        // Concatenating with an empty string turns the id into a String. That way
                        // the later pointerIdsList.remove call picks remove(Object), not
                        // remove(int index).
                        pointerIdsList.add(pointerId + "");

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppUtil.dpToPx(TOUCH_VIEW_WIDTH), AppUtil.dpToPx(TOUCH_VIEW_HEIGHT));
                        // The left and top margins centre the circle on the touch point. With a
                        // 120 dp circle, left = x - 60 dp. A right or bottom margin would narrow it.
                        layoutParams.setMargins(
                                (int) f.x - AppUtil.dpToPx(TOUCH_VIEW_WIDTH) / 2,
                                (int) f.y - AppUtil.dpToPx(TOUCH_VIEW_HEIGHT) / 2,
                                0,
                                0
                        );

                        circleImageView.setLayoutParams(layoutParams);

                        // The copy sits under the static circle at the same position and pulses.
                        CircleImageView circleImageViewAnimation = new CircleImageView(getActivity());
                        circleImageViewAnimation.setImageBitmap(getSquareBitmap(Color.parseColor("#" + player.getPlayerComplementaryColor())));
                        circleImageViewAnimation.setMaxHeight(AppUtil.dpToPx(TOUCH_VIEW_HEIGHT));
                        circleImageViewAnimation.setMaxWidth(AppUtil.dpToPx(TOUCH_VIEW_WIDTH));
                        circleImageViewAnimation.setMinimumHeight(AppUtil.dpToPx(TOUCH_VIEW_HEIGHT));
                        circleImageViewAnimation.setMinimumWidth(AppUtil.dpToPx(TOUCH_VIEW_WIDTH));

                        circleImageViewAnimation.setTag(COPY_TOUCH_IMAGE_VIEW_BASE_TAG + pointerId);

                        RelativeLayout.LayoutParams layoutParamsAnimation = new RelativeLayout.LayoutParams(AppUtil.dpToPx(TOUCH_VIEW_WIDTH), AppUtil.dpToPx(TOUCH_VIEW_HEIGHT));
                        layoutParamsAnimation.setMargins(
                                (int) f.x - AppUtil.dpToPx(TOUCH_VIEW_WIDTH) / 2,
                                (int) f.y - AppUtil.dpToPx(TOUCH_VIEW_HEIGHT) / 2,
                                0,
                                0
                        );

                        circleImageViewAnimation.setLayoutParams(layoutParamsAnimation);

                        // The alpha and scale each repeat every second without end. Scaling pivots
                        // on the centre, so the pulse grows evenly around the touch point.
                        Animation alphaAnimation = new AlphaAnimation(1.f, 0.5f);
                        alphaAnimation.setDuration(1000);
                        alphaAnimation.setRepeatCount(Animation.INFINITE);

                        Animation scaleAnimation = new ScaleAnimation(
                                1.f, 1.5f, // Start and end values for the X axis scaling
                                1.f, 1.5f, // Start and end values for the Y axis scaling
                                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
                        scaleAnimation.setRepeatCount(Animation.INFINITE);
                        scaleAnimation.setDuration(1000);
                        scaleAnimation.setFillEnabled(true);
                        scaleAnimation.setFillAfter(true);
                        AnimationSet animationSet = new AnimationSet(true);
                        animationSet.addAnimation(scaleAnimation);
                        animationSet.addAnimation(alphaAnimation);
                        animationSet.setFillEnabled(true);

                        circleImageViewAnimation.startAnimation(animationSet);
                        // The copy is added first so that the static circle, added later, draws on
                        // top of it.
                        mContainerRelativeLayout.addView(circleImageViewAnimation);
                        mContainerRelativeLayout.addView(circleImageView);


                    }
                    break;
                }
                // When the last finger lifts after a loss, endGame runs and the break skips the
                // cases below. In every other phase the case falls through into ACTION_POINTER_UP.
                case MotionEvent.ACTION_UP:
                    Log.d("GameFingersFragment", "ACTION_UP");
                    if (!gameStarted && !gameIsAboutToStart && gameIsFinished) {
                        endGame(event.getX(pointerIndex),event.getY(pointerIndex));
                        break;
                    }
                case MotionEvent.ACTION_POINTER_UP:
                    Log.d("GameFingersFragment", "ACTION_POINTER_UP");
                    // A lift during the countdown cancels it and returns to setup, and the case
                    // then falls through into ACTION_CANCEL.
                    if (!gameStarted && gameIsAboutToStart && !gameIsFinished) {

                        gameIsAboutToStart = false;
                        if(countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        tickCount = 0;
                        gameStarted = false;
                    }


                case MotionEvent.ACTION_CANCEL:
                    Log.d("GameFingersFragment", "GameIsFinished :" + gameIsFinished + "GameIsAboutToStart :" +gameIsAboutToStart + "GameStarted : " + gameStarted);
                    // In setup, countdown or after a loss, the lifting finger's circles and its
                    // list entry are removed. Once the game counts as started, any lift calls
                    // endGame at that finger's position.
                    if (!gameStarted || gameIsAboutToStart || gameIsFinished) {
                        CircleImageView touchImageView = (CircleImageView) mContainerRelativeLayout.findViewWithTag(TOUCH_IMAGE_VIEW_BASE_TAG + pointerId);
                        mContainerRelativeLayout.removeView(touchImageView);
                        // Removes the first list entry equal to this id's string form.
                        pointerIdsList.remove(pointerId + "");

                        CircleImageView copyTouchImageView = (CircleImageView) mContainerRelativeLayout.findViewWithTag(COPY_TOUCH_IMAGE_VIEW_BASE_TAG + pointerId);
                        copyTouchImageView.clearAnimation();
                        mContainerRelativeLayout.removeView(copyTouchImageView);
                        Log.d("GameFingersFragment", "Up pointer id " + pointerId);
                    } else {
                        endGame(event.getX(pointerIndex),event.getY(pointerIndex));
                    }

                    break;
            }
            // Shows the number of tracked fingers only in setup and within the target count, so
            // the too-many message set above stays visible. For up events, the pointer count still
            // includes the finger that is lifting.
            if(event.getPointerCount() <= PlayerManager.getInstance().getRandomPlayers(player).size() + 1 && !gameIsAboutToStart && !gameStarted && !gameIsFinished){
                gameConsigne.setText(getString(R.string.nb_doigts, pointerIdsList.size()));
            }

            // Consuming the event, including ACTION_DOWN, keeps later events of the same gesture
            // coming to this listener.
            return true;
        }

    /**
     * Ends the round as a loss at (x, y). It adds two sips to the stats and cancels both timers,
     * so no pending tick or onFinish runs afterwards. It then swaps every visible circle for one
     * pulsing pair at the lift point, and sets the finished phase.
     */
    private void endGame(float x, float y) {
        DataAdapter.addStatsToNumberOfSips(2);
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        if(innerCountDownTimer != null) {
            innerCountDownTimer.cancel();
        }



        gameConsigne.setText(getString(R.string.perdu, 2));
        // Disables the root view and sets the finished phase. Every touch branch then needs
        // gameIsFinished, so only a final ACTION_UP reaches endGame again.
        rootView.setEnabled(false);
        // Clears the circles before adding the marker pair. Otherwise the removal scan would also
        // remove the new pair.
        removeImageViewsInSubview();
        CircleImageView circleImageView = new CircleImageView(getActivity());
        circleImageView.setImageBitmap(getSquareBitmap(Color.parseColor("#" + player.getPlayerComplementaryColor())));
        circleImageView.setMaxHeight(AppUtil.dpToPx(TOUCH_VIEW_HEIGHT));
        circleImageView.setMaxWidth(AppUtil.dpToPx(TOUCH_VIEW_WIDTH));
        circleImageView.setMinimumHeight(AppUtil.dpToPx(TOUCH_VIEW_HEIGHT));
        circleImageView.setMinimumWidth(AppUtil.dpToPx(TOUCH_VIEW_WIDTH));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AppUtil.dpToPx(TOUCH_VIEW_WIDTH), AppUtil.dpToPx(TOUCH_VIEW_HEIGHT));
        layoutParams.setMargins(
                (int) x - AppUtil.dpToPx(TOUCH_VIEW_WIDTH) / 2,
                (int) y - AppUtil.dpToPx(TOUCH_VIEW_HEIGHT) / 2,
                0,
                0
        );

        circleImageView.setLayoutParams(layoutParams);

        CircleImageView circleImageViewAnimation = new CircleImageView(getActivity());
        circleImageViewAnimation.setImageBitmap(getSquareBitmap(Color.parseColor("#" + player.getPlayerComplementaryColor())));
        circleImageViewAnimation.setMaxHeight(AppUtil.dpToPx(TOUCH_VIEW_HEIGHT));
        circleImageViewAnimation.setMaxWidth(AppUtil.dpToPx(TOUCH_VIEW_WIDTH));
        circleImageViewAnimation.setMinimumHeight(AppUtil.dpToPx(TOUCH_VIEW_HEIGHT));
        circleImageViewAnimation.setMinimumWidth(AppUtil.dpToPx(TOUCH_VIEW_WIDTH));


        RelativeLayout.LayoutParams layoutParamsAnimation = new RelativeLayout.LayoutParams(AppUtil.dpToPx(TOUCH_VIEW_WIDTH), AppUtil.dpToPx(TOUCH_VIEW_HEIGHT));
        layoutParamsAnimation.setMargins(
                (int) x - AppUtil.dpToPx(TOUCH_VIEW_WIDTH) / 2,
                (int) y - AppUtil.dpToPx(TOUCH_VIEW_HEIGHT) / 2,
                0,
                0
        );

        circleImageViewAnimation.setLayoutParams(layoutParamsAnimation);

        Animation alphaAnimation = new AlphaAnimation(1.f, 0.5f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        Animation scaleAnimation = new ScaleAnimation(
                1.f, 1.5f, // Start and end values for the X axis scaling
                1.f, 1.5f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setFillEnabled(true);
        scaleAnimation.setFillAfter(true);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillEnabled(true);
        circleImageViewAnimation.startAnimation(animationSet);
        // Adds the pulsing copy before the static circle, as on touch-down, so the static circle
        // draws on top.
        mContainerRelativeLayout.addView(circleImageViewAnimation);
        mContainerRelativeLayout.addView(circleImageView);
        gameIsFinished = true;
        gameIsAboutToStart = false;
        gameStarted = false;
        ((ContainerActivity) getActivity()).getViewPager().setEnabled(true);
    }


    /**
     * Removing by index shifts the later children down, so one pass can skip a view. The outer
     * loop repeats the scan until hasImageViewAsASubview finds none left. Circles already set
     * INVISIBLE are left in place.
     */
    private void removeImageViewsInSubview(){
        while(hasImageViewAsASubview()){
            for(int i=0; i<mContainerRelativeLayout.getChildCount(); i++){
                View v = mContainerRelativeLayout.getChildAt(i);
                if( v != null && v instanceof CircleImageView && v.getVisibility() != View.INVISIBLE){

                    CircleImageView circleImageView = (CircleImageView) v;
                    if(circleImageView.getTag().toString().startsWith(COPY_TOUCH_IMAGE_VIEW_BASE_TAG)){
                        circleImageView.clearAnimation();
                    }
                    mContainerRelativeLayout.removeView(v);
                }
            }
        }
    }


    /**
     * Returns true if any child is a CircleImageView that is not INVISIBLE. A GONE circle also
     * counts here.
     */
    private boolean hasImageViewAsASubview(){
        for(int i=0; i<mContainerRelativeLayout.getChildCount(); i++){
            View view = mContainerRelativeLayout.getChildAt(i);
            if(view instanceof CircleImageView && view.getVisibility() != View.INVISIBLE){
                return true;
            }
        }
        return false;
    }


    /**
     * Uses the same scan as removeImageViewsInSubview but only hides views. Hidden circles keep
     * their tags, and the loop ends once every circle is INVISIBLE.
     */
    private void hideImageViewsInSubview(){
        while(hasImageViewAsASubview()){
            for(int i=0; i<mContainerRelativeLayout.getChildCount(); i++){
                View v = mContainerRelativeLayout.getChildAt(i);
                if( v != null && v instanceof CircleImageView && v.getVisibility() != View.INVISIBLE){

                    CircleImageView circleImageView = (CircleImageView) v;
                    if(circleImageView.getTag().toString().startsWith(COPY_TOUCH_IMAGE_VIEW_BASE_TAG)){
                        circleImageView.clearAnimation();
                    }
                    v.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Cancels both timers so their callbacks cannot touch views that are gone, and releases the ad
     * view if one was set up.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        if(innerCountDownTimer != null) {
            innerCountDownTimer.cancel();
        }
        if(adView != null) {
            adView.destroy();
        }
    }
}
