/*
 * Signs the user in by posting the username and password as JSON, and keeps the answer's token in
 * an AuthStudeoResponse. postCredentials is package-visible so AuthenticationTimelineApi can send
 * the same request to its own address and parse the body its own way.
 */
package com.velsatro.vmobile.api;

import com.velsatro.vmobile.ConfigHelper;
import com.velsatro.vmobile.api.to.auth.AuthStudeoResponse;
import com.velsatro.vmobile.api.to.auth.UserCredentials;
import com.velsatro.vmobile.helper.HttpHelper;

import org.json.JSONObject;

import java.util.Hashtable;

public final class AuthenticationStudeoApi {

    public static AuthStudeoResponse authenticate(UserCredentials user) throws Exception {
        String body = postCredentials(ConfigHelper.getStudeoAuthUrl(), user);
        // A null body, which comes from a non-200 answer, gives null rather than an empty response
        // object.
        return body == null ? null : new AuthStudeoResponse(body);
    }

    /**
     * Posts the user's username and password; the answer's body on success, else null.
     */
    static String postCredentials(String url, UserCredentials user) throws Exception {
        String result = null;

        try {
            JSONObject json = new JSONObject();
            // JSONObject does the quoting and escaping, so quotes or backslashes in a password
            // keep the body valid.
            json.put("username", user.getLogin());
            json.put("password", user.getPassword());

            Hashtable<String, String> headers = new Hashtable<String, String>();
            headers.put("Accept", "*/*");
            headers.put("Content-Type", "application/json");
            HttpHelper.Response response = HttpHelper.request(url, HttpHelper.RequestMethod.POST, headers, json.toString());

            // Only status 200 with data counts: a 401, for example, gives null here even though
            // HttpHelper read its error body.
            if (response.getCode() == 200 && response.getData() != null) {
                result = new String(response.getData());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return result;
    }
}
