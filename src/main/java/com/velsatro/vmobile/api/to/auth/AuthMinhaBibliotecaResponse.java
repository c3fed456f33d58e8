/*
 * Extracts the authenticated URL from a tagged text response and exposes it through overridden
 * getters, since the parent's own fields stay unset.
 */
package com.velsatro.vmobile.api.to.auth;

public class AuthMinhaBibliotecaResponse extends AuthUrlSSOResponse{

    private String authUrl;
    private boolean success = false;

    public AuthMinhaBibliotecaResponse(String response) {
        super(null);
        int authUrlStartID = response.indexOf("<AuthenticatedUrl>");
        if(authUrlStartID != -1){
            int authUrlEndID = response.indexOf("</AuthenticatedUrl>");
            // Adding 18, the length of "<AuthenticatedUrl>", starts just past the tag:
            // "<AuthenticatedUrl>x</AuthenticatedUrl>" yields "x".
            this.authUrl = response.substring(authUrlStartID+18, authUrlEndID);
            this.success = true;
        }
    }

    @Override
    public String getAuthUrl() {
        return authUrl;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }
}
