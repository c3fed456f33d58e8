/*
 * Signs in with AuthenticationStudeoApi.postCredentials against getTimelineAuthUrl, and
 * AuthTimelineResponse reads the token from id_token.
 */
package com.velsatro.vmobile.api;

import com.velsatro.vmobile.ConfigHelper;
import com.velsatro.vmobile.api.to.auth.AuthTimelineResponse;
import com.velsatro.vmobile.api.to.auth.UserCredentials;

public final class AuthenticationTimelineApi {

    public static AuthTimelineResponse authenticate(UserCredentials user) throws Exception {
        String body = AuthenticationStudeoApi.postCredentials(ConfigHelper.getTimelineAuthUrl(), user);
        return body == null ? null : new AuthTimelineResponse(body);
    }
}
