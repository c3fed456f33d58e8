/*
 * Holds the signed-in user's login, password, token and person type. It has no setters, so its
 * fields are filled from JSON, as ApiTask.readCredentials does with Gson.
 */
package com.velsatro.vmobile.api.to.auth;

import com.google.gson.Gson;

/**
 * The signed-in user. personType: "2" student, "3" teacher, "6" coordinator.
 */
public class UserCredentials {

    private String login;
    private String password;
    private String token;
    private String personType;

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public String getPersonType() {
        return personType;
    }

    @Override
    public String toString() {
        // Tasks take this JSON as a param and ApiTask.readCredentials turns it back, so every
        // field, the password included, travels in it.
        return new Gson().toJson(this);
    }
}
