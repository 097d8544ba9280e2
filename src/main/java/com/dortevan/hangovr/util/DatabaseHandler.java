/*
 * Gives one shared helper for the app database and builds the database from the seed script the
 * first time it is opened. getInstance creates the helper with the application context, so it may
 * only be called once GameApplication has set it. openDatabase keeps the opened database, which is
 * what isOpen reports on.
 */
package com.dortevan.hangovr.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortevan.hangovr.GameApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Opens the app database, made on first open from the seed script assets/database.sql (statements
 * each ending with ";" at the end of a line).
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "game.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Created lazily under the class lock, so concurrent first calls still share one helper.
     */
    private static DatabaseHandler mInstance = null;

    private final Context context;
    private SQLiteDatabase database;

    private DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized DatabaseHandler getInstance() {
        if (mInstance == null) {
            mInstance = new DatabaseHandler(GameApplication.getContext());
        }
        return mInstance;
    }

    public SQLiteDatabase openDatabase() {
        // getWritableDatabase runs onCreate first when the database file does not exist yet.
        database = getWritableDatabase();
        return database;
    }

    public boolean isOpen() {
        return database != null && database.isOpen();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (InputStream in = context.getAssets().open("database.sql");
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter(";\\s*\\n")) {
            while (scanner.hasNext()) {
                String statement = scanner.next().trim();
                // Trailing whitespace after the last statement leaves an empty token, which is
                // skipped.
                if (!statement.isEmpty()) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the seed script", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
