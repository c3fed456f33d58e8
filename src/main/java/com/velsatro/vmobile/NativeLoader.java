/*
 * Loads, with System.load, every file ending in ".so" that the app's native library folder holds.
 */
package com.velsatro.vmobile;

import android.content.Context;

import java.io.File;

public final class NativeLoader {

    /**
     * Loads each native library packed with the app.
     */
    public static void initNativeLibs(Context context) {
        String dir = context.getApplicationInfo().nativeLibraryDir;
        File[] libs = dir == null ? null : new File(dir).listFiles();
        // listFiles gives null when the folder is missing or unreadable, and a null path skips the
        // listing, so both load nothing. File does not guarantee the listing's order, which is the
        // load order.
        if (libs == null) return;
        for (File lib : libs) {
            if (lib.getName().endsWith(".so")) System.load(lib.getAbsolutePath());
        }
    }
}
