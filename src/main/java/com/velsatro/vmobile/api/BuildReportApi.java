/*
 * Asks the load-balance host to build a report, then either saves the returned bytes as a PDF in
 * external storage or extracts an error message from them. The single String result has several
 * meanings: a file path on success, an error message from the server or from an exception, or null
 * after an expired token or an absent body.
 */
package com.velsatro.vmobile.api;

import com.velsatro.vmobile.VMApplication;
import com.velsatro.vmobile.api.to.BaseApiResponse;
import com.velsatro.vmobile.api.to.auth.UserContext;
import com.velsatro.vmobile.api.to.auth.UserCredentials;
import com.velsatro.vmobile.helper.HttpHelper;
import com.velsatro.vmobile.helper.IoHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.json.JSONObject;

public class BuildReportApi {
    public static String buildReport(UserCredentials user, UserContext context, String entity, String key, String body, String fileName) throws IOException {
        String reportUrl;
        Hashtable<String, String> headers = new Hashtable<String, String>();

        String apiHost = VMApplication.getInstance().getLoadBalanceHost();
        // entity and key go into the path, and the user's person type is sent as the query
        // parameter l.
        reportUrl = String.format("%s/RESTfulServices.svc/user/buildreport/%s/%s?l=%s", apiHost, entity, key, user.getPersonType());

        try {
            // The session token and the serialized context are sent in the tk and ctx headers.
            headers.put("tk", user.getToken());
            headers.put("ctx", context.toString());

            HttpHelper.Response response = HttpHelper.request(reportUrl, HttpHelper.RequestMethod.POST, headers, body);

            // On 401 the observers are told that the token expired and null is returned, the same
            // value as for an absent body.
            if (response.getCode() == 401) {
                VMApplication.getInstance().getGlobalObserver().notifyExpiredToken();
                return null;
            }

            byte[] responseData = response.getData();

            if (responseData != null) {
                // A body of more than 300 bytes is treated as the PDF; 300 bytes or fewer is
                // treated as a JSON error from the server.
                if (responseData.length > 300){
                    String storageDirectory = IoHelper.getExternalStorageDirectory();

                    // Slash, hyphen, plus, dot, caret, colon, comma and space each become an
                    // underscore, so "Report 01/02" becomes "Report_01_02".
                    String validFileName = fileName.replaceAll("[\\/\\-\\+\\.\\^:, ]", "_");
                    String absoluteFileName = storageDirectory+"/" + validFileName + ".pdf";
                    IoHelper.createDir(storageDirectory);
                    File file = new File(absoluteFileName);
                    // try-with-resources closes the stream, and an existing file with the same
                    // name is overwritten.
                    try (BufferedOutputStream buffered = new BufferedOutputStream(new FileOutputStream(file))) {
                        buffered.write(response.getData()); buffered.flush();
                    }
                    return file.getPath();
                }
                else {
                    //se o conteudo do arquivo for de até 300 bytes é porque houve algum erro no servidor
                    String responseString = new String(response.getData());
                    //remover quebras de linha
                    responseString = responseString.replace("\n", " ").replace("\r", " ");
                    // If the body is not valid JSON, the exception falls to the catch below, which
                    // returns its message.
                    return new BaseApiResponse(new JSONObject(responseString)).getError();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return e.getLocalizedMessage();
        }

        return null;
    }
}
