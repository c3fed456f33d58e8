package com.velsatro.vmobile.api.to.auth;

public class ContextResponse {

    /**
     * The user's current educational context.
     */
    public static class EducationalContext extends UserContext {
    }
}
