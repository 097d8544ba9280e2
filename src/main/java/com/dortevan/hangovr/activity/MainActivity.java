/*
 * Starts the app on the home screen; every other screen later replaces it inside R.id.container.
 */
package com.dortevan.hangovr.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dortevan.hangovr.R;
import com.dortevan.hangovr.fragment.HomeFragment;

/**
 * Launcher: holds the screens (home, warning, players, ...) in R.id.container.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start: after recreation the fragment manager restores its own screens,
        // and adding here again would stack a second home screen on them.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new HomeFragment()).commit();
        }
    }
}
