/*
 * Finishes a form login once the login page has been downloaded. It rebuilds the page's input
 * fields as a form-encoded body, adds the user's login and password, and posts that body to avaUrl
 * inside the fragment's WebView. Any failure is logged and shown in a toast.
 */
package com.velsatro.vmobile.ui.fragment;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.velsatro.vmobile.api.task.TaskResponse;
import com.velsatro.vmobile.api.task.TaskResult;

import org.apache.http.util.EncodingUtils;

class AvaFormTaskResult implements TaskResult {
    final ExternalWebAccess1 fragment;
    final String avaUrl;
    AvaFormTaskResult(ExternalWebAccess1 fragment, String avaUrl){
        this.fragment = fragment;
        this.avaUrl = avaUrl;
    }
    @Override
    public void onTaskResult(AsyncTask<?, ?, ?> task, TaskResponse taskResponse) {
        // The screen was left before the AVA page came back.
        if (fragment.getActivity() == null) return;
        try {
            String formHtml = (String)taskResponse.getTo();
            String formValue = fragment.getViewStateForPost(formHtml);
            // Uri.encode escapes characters such as & and = in the credentials, so a login or
            // password cannot split the body into extra fields.
            formValue += "&username=" + Uri.encode(fragment.credentials.getLogin()) + "&password=" + Uri.encode(fragment.credentials.getPassword());
            fragment.webView.postUrl(
                    avaUrl,
                    EncodingUtils.getBytes(formValue, "utf-8")
            );
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(fragment.getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
