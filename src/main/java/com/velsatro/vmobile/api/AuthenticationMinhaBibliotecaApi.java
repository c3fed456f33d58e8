/*
 * Asks the library service for an authenticated address for the user. It builds an XML request
 * from the user's login and the address to land on, and posts it through HttpHelper with an API
 * key taken from the session. The answer's text is wrapped in an AuthMinhaBibliotecaResponse. A
 * null result means the server did not answer 200 with a body, and exceptions are printed and then
 * passed on to the caller.
 */
package com.velsatro.vmobile.api;

import android.text.TextUtils;

import com.velsatro.vmobile.ConfigHelper;
import com.velsatro.vmobile.api.to.auth.AuthMinhaBibliotecaResponse;
import com.velsatro.vmobile.api.to.auth.UserCredentials;
import com.velsatro.vmobile.api.to.auth.UserSession;
import com.velsatro.vmobile.helper.HttpHelper;

import java.util.Hashtable;

public final class AuthenticationMinhaBibliotecaApi {

    public static AuthMinhaBibliotecaResponse authenticate(UserCredentials user, String urlToRedirect) throws Exception {
        String url = ConfigHelper.getMinhaBibliotecaAuthUrl();
        AuthMinhaBibliotecaResponse result = null;

        try {
            // htmlEncode escapes characters such as < and &, so a login or an address containing
            // them stays text inside its element.
            String xml = String.format(
                    "<CreateAuthenticatedUrlRequest><Login>%s</Login><Url>%s</Url></CreateAuthenticatedUrlRequest>",
                    TextUtils.htmlEncode(user.getLogin()), TextUtils.htmlEncode(urlToRedirect)
            );

            Hashtable<String, String> headers = new Hashtable<String, String>();
            headers.put("Accept", "*/*");
            headers.put("Content-Type", "application/xml");
            // The key comes from the session's system parameters, so these must be loaded first;
            // before that getSysParams() is null and this chain throws, which the catch passes on.
            headers.put("X-DigitalLibraryIntegration-API-Key", UserSession.getInstance().getSysParams().getSysParameters().getUnipacDigitalLibraryApiKey());
            HttpHelper.Response response = HttpHelper.request(url, HttpHelper.RequestMethod.POST, headers, xml);

            // Any other status, a 201 included, or missing data leaves result null; the error body
            // HttpHelper reads for codes from 400 up is not looked at.
            if (response.getCode() == 200 && response.getData() != null) {
                result = new AuthMinhaBibliotecaResponse(new String(response.getData()));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return result;
    }
}
