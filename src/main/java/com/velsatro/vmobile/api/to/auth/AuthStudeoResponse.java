/*
 * Parses a sign-in answer with Gson and keeps its "token" field as text.
 */
package com.velsatro.vmobile.api.to.auth;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class AuthStudeoResponse {

    private String token;

    public AuthStudeoResponse(String body) {
        if (body != null) {
            JsonObject json = new Gson().fromJson(body, JsonObject.class);
            // A body without "token" leaves the token null rather than failing.
            if (json.has("token")) {
                this.token = json.get("token").getAsString();
            }
        }
    }

    public String getToken() {
        return token;
    }
}
