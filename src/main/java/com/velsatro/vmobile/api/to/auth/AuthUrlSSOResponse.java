/*
 * Parses a JSON response body with Gson and keeps its "url" member as the authenticated URL,
 * setting success only when that member is present.
 */
package com.velsatro.vmobile.api.to.auth;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

public class AuthUrlSSOResponse {

    private String authUrl;
    private boolean success = false;

    public AuthUrlSSOResponse(String body) {
        // A null body, as subclasses pass, leaves the URL null and success false.
        if(body!=null) {
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            JsonObject json = gson.fromJson(body, JsonObject.class);
            if (json.has("url")) {
                this.authUrl = json.get("url").getAsString();
                this.success = true;
            }
        }
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public boolean isSuccess() {
        return success;
    }
}
