package com.dortevan.hangovr;

import android.app.Application;
import android.content.Context;

import com.dortevan.hangovr.persistence.DataAdapter;
import com.dortevan.hangovr.util.AppUtil;

/**
 * Keeps the application context for DatabaseHandler and AppUtil, opens the database session and
 * sets the music challenges' state from the device's music.
 */
public class GameApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        DataAdapter.openSession();
        // The music challenges (47 and 49) are on only when the device has music.
        DataAdapter.changeSongChallengesStatus(AppUtil.containsMusic(), "song-%");
    }
}
