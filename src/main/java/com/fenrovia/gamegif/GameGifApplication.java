package com.fenrovia.gamegif;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Counts the app's sessions and clicks for the analytics event ids.
 */
public class GameGifApplication extends Application {
    static int clicks = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences prefs = getSharedPreferences("Global", MODE_PRIVATE);
        prefs.edit().putInt("SessionNumber", prefs.getInt("SessionNumber", 0) + 1).apply();
    }

    /**
     * The label of the range that holds num, so that the event ids stay few: 0 to 5 as they are,
     * then "6-10", "11-20", "21-50", "51-100" and "100+".
     */
    public static String convertNumberToInterval(int num) {
        if (num <= 5) {
            return String.valueOf(num);
        } else if (num <= 10) {
            return "6-10";
        } else if (num <= 20) {
            return "11-20";
        } else if (num <= 50) {
            return "21-50";
        } else if (num <= 100) {
            return "51-100";
        }
        return "100+";
    }

    /**
     * Counts one click of this run of the app and returns the range of the clicks so far.
     */
    public static String getClick() {
        clicks++;
        return convertNumberToInterval(clicks);
    }
}
