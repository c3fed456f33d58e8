/*
 * Turns the build's string and string-array resources into typed settings for the rest of the app.
 * Each getter resolves one resource id through getString, which asks the application context on
 * every call, so nothing is cached here. Switches go through getFlag, while
 * externalWebAccessPayloadEnabled tests whether a name appears in a string-array.
 */
package com.velsatro.vmobile;

import java.util.Arrays;

/**
 * This build's switches and fixed addresses, kept as string resources.
 */
public final class ConfigHelper {

    private static String getString(int id) {
        return VMApplication.getAppContext().getString(id);
    }

    private static boolean getFlag(int id) {
        // Boolean.parseBoolean gives true only for the word "true" in any letter case: "TRUE"
        // switches a feature on, while "1" or "yes" leave it off.
        return Boolean.parseBoolean(getString(id));
    }

    public static String getBlackboardAuthUrl() {
        return getString(R.string.blackboard_auth_url);
    }

    public static String getMinhaBibliotecaAuthUrl() {
        return getString(R.string.minha_biblioteca_auth_url);
    }

    public static String getStudeoAuthUrl() {
        return getString(R.string.studeo_auth_url);
    }

    public static String getTimelineAuthUrl() {
        return getString(R.string.timeline_auth_url);
    }

    public static String timeLineWebUrl() {
        return getString(R.string.timeline_web_url);
    }

    public static boolean isOpenBlackboard() {
        return getFlag(R.string.open_blackboard);
    }

    public static boolean isApproval() {
        return getFlag(R.string.is_approval);
    }

    public static boolean getVapAllowProcessRequired() {
        return getFlag(R.string.vap_allow_process_required);
    }

    public static boolean libraryWebEnabled() {
        return getFlag(R.string.library_web_enabled);
    }

    public static boolean libraryPearsonEnabled() {
        return getFlag(R.string.library_pearson_enabled);
    }

    public static boolean unifaaCareersWebEnabled() {
        return getFlag(R.string.unifaa_careers_web_enabled);
    }

    public static boolean unifaaEventsWebEnabled() {
        return getFlag(R.string.unifaa_events_web_enabled);
    }

    public static boolean unifaaCoursesWebAccessEnabled() {
        return getFlag(R.string.unifaa_courses_web_access_enabled);
    }

    public static boolean externalWebAccessIsMoodle() {
        return getFlag(R.string.external_web_access_is_moodle);
    }

    public static boolean externalWebAccessIsStudeo() {
        return getFlag(R.string.external_web_access_is_studeo);
    }

    public static boolean externalWebAccessIsTimeline() {
        return getFlag(R.string.external_web_access_is_timeline);
    }

    public static boolean externalWebAccessPayloadEnabled(String configName) {
        String[] payloads = VMApplication.getAppResources().getStringArray(R.array.external_web_access_payloads);
        // Matching uses String.equals on each array item, so it is exact and case-sensitive: with
        // items "a" and "b", "a" is enabled and "A" is not.
        return Arrays.asList(payloads).contains(configName);
    }
}
