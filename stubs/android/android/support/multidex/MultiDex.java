/*
 * Stand-in for the support library's MultiDex, which no registry here serves: from API 21 on
 * the platform loads every dex file itself, so install has nothing to do.
 */
package android.support.multidex;

import android.content.Context;

/**
 * Unlike the library's install, this does nothing below API 21 either, so secondary dex files are
 * never loaded there.
 */
public final class MultiDex {

    public static void install(Context context) {
    }
}
