/*
 * Stand-in for the support library's MultiDexApplication, which no registry here serves: from
 * API 21 on the platform loads every dex file itself, so it is a plain Application.
 */
package android.support.multidex;

import android.app.Application;

/**
 * Unlike the library class, there is no attachBaseContext override that calls MultiDex.install.
 */
public class MultiDexApplication extends Application {
}
