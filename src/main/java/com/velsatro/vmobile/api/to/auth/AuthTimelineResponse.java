/*
 * Parses a sign-in answer with Gson and keeps its "id_token" field as the token.
 */
package com.velsatro.vmobile.api.to.auth;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class AuthTimelineResponse {

    private String token;

    public AuthTimelineResponse(String body) {
        if (body != null) {
            JsonObject json = new Gson().fromJson(body, JsonObject.class);
            // Only id_token is read, so a body holding just "token" leaves the token null.
            if (json.has("id_token")) {
                this.token = json.get("id_token").getAsString();
            }
        }
    }

    public String getToken() {
        return token;
    }
}
