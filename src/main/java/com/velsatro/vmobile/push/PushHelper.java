/*
 * Reads the unread push count from the app-private "push" preferences file.
 */
package com.velsatro.vmobile.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the unread push notifications count that the push receiver keeps.
 */
public class PushHelper {

    /**
     * Public, so code that writes the count uses the same file and key.
     */
    public static final String PREFERENCES = "push";
    public static final String UNREAD_COUNT = "unread_count";

    private final SharedPreferences preferences;

    public PushHelper(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public int getUnreadCount() {
        // Gives 0 when no count has been stored.
        return preferences.getInt(UNREAD_COUNT, 0);
    }
}
