package com.dortevan.hangovr;

import android.app.Application;
import android.content.Context;

import com.dortevan.hangovr.persistence.DataAdapter;

/**
 * Keeps the application context for DatabaseHandler and AppUtil, and opens the database session.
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
    }
}
