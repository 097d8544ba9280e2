package com.dortevan.hangovr.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortevan.hangovr.R;
import com.dortevan.hangovr.activity.ContainerActivity;
import com.dortevan.hangovr.model.Player;
import com.dortevan.hangovr.util.PlayerManager;
import com.dortevan.hangovr.view.CustomFontTextView;

/**
 * Tilt game: a 200x200 ball moves by the change between accelerometer readings, and each change
 * moves it further every second after "GO !".
 */
public class GameEquilibriumFragment extends Fragment implements SensorEventListener {
    CountDownTimer mCountDownTimer; //Timer used to displayed the 3,2,1, GO !, as in other "equilibrium-like"


    private int coefficient = 100; //Coefficient for "getting the ball faster than the other time in the container"
    private boolean gameFinished; //Has the timer for the game finished
    /**
     * Static, so every instance shares one ball position; onCreateView recenters it.
     */
    public static int x, y;
    float previousX = 0, previousY = 9; // I put the "BEGINNING" statement as if the player was vertical

    private int filter = 0;

    private SensorManager sensorManager = null;

    private boolean gameStarted; //Has the timer for the start of the game finished (3,2,1... ?)

    CustomDrawableView mCustomDrawableView = null;
    ShapeDrawable mDrawable = new ShapeDrawable();
    CustomFontTextView mCounterTextView;

    Sensor sensor; //Sensor used to move the ball
    private int tickCount;

    View rootView;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =
                inflater.inflate(R.layout.fragment_game_equilibrium, container, false);

         int position = getArguments().getInt("position");
         Player player = PlayerManager.getInstance().getPlayers().get(position % PlayerManager.getInstance().getPlayers().size());


        ImageView playerImageView = (ImageView) rootView.findViewById(R.id.player_image_view);
        playerImageView.setImageResource(getResources().getIdentifier(player.getSexe()=='M'?"mec":"meuf" , "drawable",getActivity().getPackageName()));
        CustomFontTextView playerNameTextView = (CustomFontTextView) rootView.findViewById(R.id.player_name_text_view);
        playerNameTextView.setText(player.getPlayerName());

        CustomFontTextView roundTextView = (CustomFontTextView) rootView.findViewById(R.id.round_number);
        // Round number from the pager position: with 3 players, position 4 gives round 2.
        roundTextView.setText(getString(R.string.round) + " " + (position / PlayerManager.getInstance().getPlayers().size() + 1));
        roundTextView.setTextColor(Color.parseColor("#" + player.getPlayerComplementaryColor()));



        mCounterTextView = (CustomFontTextView) rootView.findViewById(R.id.game_consigne);
        
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        int width = size.x;
        
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        mCustomDrawableView = new CustomDrawableView(getActivity());
        // Centers the 200x200 ball on the full display, e.g. a width of 1080 gives x = 440.
        x = (width - CustomDrawableView.width) / 2;
        y = (height - CustomDrawableView.height) / 2;


        final String countDownString[] = new String[]{"3", "2", "1", "GO !", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

        // Same 13-label schedule as the color game; a 14th tick is skipped.
        mCountDownTimer = new CountDownTimer(14000, 1000) {
            @Override
            public void onTick(long l) {
                if (tickCount >= countDownString.length) return;
                if (tickCount == 3)  //Timer has been through the 3rd, 2nd, 1st, starting after that
                {
                    gameStarted = true;
                }
                else if (tickCount > 3)
                {
                    // Grows by 100 per second after "GO !", from 100 up to 1000 by the ninth
                    // second.
                    coefficient += 100; //We get faster
                }
                   mCounterTextView.setText(countDownString[tickCount]);
                    tickCount++;
            }

            @Override
            public void onFinish() {
                gameFinished = true;
                gameStarted = false;
                // Once unregistered, onSensorChanged stops, so x and y freeze at their last
                // values.
                sensorManager.unregisterListener(GameEquilibriumFragment.this, sensor);
                ((ContainerActivity) getActivity()).getViewPager().setEnabled(true);

            }
        };
        mCountDownTimer.start();
        
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    
            RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.container_relative_layout); 
        relativeLayout.addView(mCustomDrawableView);
        mCounterTextView.bringToFront();
        rootView.setBackgroundColor(Color.parseColor("#" + player.getPlayerPrincipaleColor()));
        return rootView;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Screen x follows the change in values[1] and screen y the change in values[2]. The
            // delta is previous minus current: values[1] going from 1.0 to 0.5 with coefficient
            // 300 moves x by +150.
            float currentX = previousX - event.values[1];
            float currentY = previousY - event.values[2];

            // previousX and previousY update on every event, so a skipped event's delta is
            // dropped, not carried over. x and y are not clamped, so the ball can be drawn
            // off-screen.
            if (gameStarted && filter % 2 == 0) { //Only every second event after GO moves the ball
                x += (int) (coefficient * currentX);
                y += (int) (coefficient * currentY);
            }
            filter++;
            Log.d("GameEquilibrium", "Difference :x => " + currentX + " Difference : y =>" + currentY);
            previousX = event.values[1];
            previousY = event.values[2];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer and the sensor go with the view that they move.
        mCountDownTimer.cancel();
        sensorManager.unregisterListener(this, sensor);
    }

    public class CustomDrawableView extends View {
      static final int width = 200;
      static final int height = 200; //Base width and height of the ball used in the equilibrium
      
      public CustomDrawableView(Context context) {
        super(context);

        mDrawable = new ShapeDrawable(new OvalShape()); //In my case, i choosed a circle shape to represent the ball to keep in equilibrium
        mDrawable.getPaint().setColor(0xff74AC23); 
        mDrawable.setBounds(x, y, x + width, y + height); 
      }

      @Override
      protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Log.d("CustomDrawableView","onDraw");
            Log.d("CustomDrawableView","X => " + x + "Y =>" + y);
            // Drawn from the static x and y each frame; the 200 size matches the 200 used for
            // centering.
            RectF oval = new RectF(x, y, x + width, y + height);
			Paint paint = new Paint();
			paint.setColor(0xFF0000FF); 
            canvas.drawOval(oval, paint);

        // Invalidating from onDraw redraws every frame, which picks up x and y as the sensor
        // callback changes them.
        invalidate(); //required for updating the position of the ball
      }
      
    }
}
