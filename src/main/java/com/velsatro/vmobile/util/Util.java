/*
 * Tells whether a string is null, empty or only whitespace, e.g. "  ".
 */
package com.velsatro.vmobile.util;

public final class Util {

    public static boolean isNull(String value) {
        return value == null || value.trim().isEmpty();
    }
}
