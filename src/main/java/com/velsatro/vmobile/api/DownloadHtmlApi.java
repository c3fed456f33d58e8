/*
 * Fetches an absolute URL with GET and returns the body decoded with the platform default charset.
 * It returns null when the status is not 200 or the body is absent; exceptions are printed and
 * rethrown.
 */
package com.velsatro.vmobile.api;

import com.velsatro.vmobile.helper.HttpHelper;

import java.util.Hashtable;

public final class DownloadHtmlApi {

    public static String downloadHtmlFromUrl(String absoluteUrl) throws Exception {
        String result = null;

        try {
            Hashtable<String, String> headers = new Hashtable<String, String>();
            headers.put("Accept", "*/*");
            headers.put("Content-Type", "application/json");

            HttpHelper.Response response = HttpHelper.request(absoluteUrl, HttpHelper.RequestMethod.GET, headers, null);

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
