/*
 * Posts the user's login as JSON to the authentication URL from ConfigHelper and parses a 200
 * response body into an AuthUrlSSOResponse.
 */
package com.velsatro.vmobile.api;

import com.velsatro.vmobile.ConfigHelper;
import com.velsatro.vmobile.api.to.auth.AuthUrlSSOResponse;
import com.velsatro.vmobile.api.to.auth.UserCredentials;
import com.velsatro.vmobile.helper.HttpHelper;

import java.util.Hashtable;

public final class AuthenticationBlackboardApi {

    /**
     * Returns null when the status is not 200 or the body is absent; exceptions are printed and
     * then rethrown to the caller.
     */
    public static AuthUrlSSOResponse authenticate(UserCredentials user, String unityUrl) throws Exception {
        String url = ConfigHelper.getBlackboardAuthUrl();
        AuthUrlSSOResponse result = null;

        try {
            // The filial field is always sent as "1".
            String json = String.format(
                    "{\"username\": \"%s\",\"filial\" : \"%s\"}",
                    user.getLogin(), "1"
            );

            Hashtable<String, String> headers = new Hashtable<String, String>();
            headers.put("Accept", "*/*");
            headers.put("Content-Type", "application/json");
            HttpHelper.Response response = HttpHelper.request(url, HttpHelper.RequestMethod.POST, headers, json);

            if (response.getCode() == 200 && response.getData() != null) {
                String resultJson = new String(response.getData());
                result = new AuthUrlSSOResponse(resultJson);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return result;
    }
}
