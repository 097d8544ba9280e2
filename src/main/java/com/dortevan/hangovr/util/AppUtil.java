package com.dortevan.hangovr.util;

import android.database.Cursor;
import android.provider.MediaStore;

import com.dortevan.hangovr.GameApplication;

public class AppUtil {

    /**
     * Whether the device's media store holds any music; the music challenges depend on it.
     */
    public static boolean containsMusic() {
        Cursor cursor = GameApplication.getContext().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);
        if (cursor == null) {
            return false;
        }
        boolean hasMusic = cursor.getCount() > 0;
        cursor.close();
        return hasMusic;
    }

    /**
     * dp to px with the screen density.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * GameApplication.getContext().getResources().getDisplayMetrics().density);
    }

    public static int getDip(int dip) {
        return dpToPx(dip);
    }
}
