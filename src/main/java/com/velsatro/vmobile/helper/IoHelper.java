/*
 * Path helpers for the app's external files folder.
 */
package com.velsatro.vmobile.helper;

import com.velsatro.vmobile.VMApplication;

import java.io.File;

public final class IoHelper {

    /**
     * The folder reports are saved in.
     */
    public static String getExternalStorageDirectory() {
        // getExternalFilesDir returns null when shared storage is unavailable, and this call then
        // throws.
        return VMApplication.getAppContext().getExternalFilesDir(null).getAbsolutePath();
    }

    public static void createDir(String path) {
        // mkdirs also creates missing parent folders; when the folder already exists it does
        // nothing.
        new File(path).mkdirs();
    }
}
