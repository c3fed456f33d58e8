package com.velsatro.vmobile.ui.fragment;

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
        try {
            String formHtml = (String)taskResponse.getTo();
            String formValue = fragment.getViewStateForPost(formHtml);
            formValue += "&username=" + fragment.credentials.getLogin() + "&password=" + fragment.credentials.getPassword();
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
