/*
 * Carries the title and instructions that ActivityBase.showAdditionalAuth shows in its dialog, and
 * VMObserver.notifyAdditionalAuth delivers it to the screen in front. The action waiting on this
 * check travels separately, through VMObserver.setTask.
 */
package com.velsatro.vmobile.api.to.auth;

/**
 * A request for additional authentication before an action goes on.
 */
public class AuthProxyError {

    private String authTitle;
    private String authInstructions;
    private String payload;

    public String getAuthTitle() {
        return authTitle;
    }

    public void setAuthTitle(String authTitle) {
        this.authTitle = authTitle;
    }

    public String getAuthInstructions() {
        return authInstructions;
    }

    public void setAuthInstructions(String authInstructions) {
        this.authInstructions = authInstructions;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
