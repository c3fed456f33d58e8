/*
 * Lists the kinds of external web access the app tells apart, as eight enum values.
 */
package com.velsatro.vmobile;

public final class Constant {

    public enum ExternalWebAccessType {
        LIBRARY_WEB,
        LIBRARY_PEARSON,
        CUSTOM_SURVEY,
        CONTACT_US,
        UNIFAA_CAREERS_WEB,
        UNIFAA_EVENTS_WEB,
        UNIFAA_COURSES_WEB_ACCESS,
        EXTERNAL_WEB_ACCESS_PAYLOAD
    }
}
