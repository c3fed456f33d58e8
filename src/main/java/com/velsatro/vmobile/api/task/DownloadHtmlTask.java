/*
 * Downloads a page's HTML in the background through DownloadHtmlApi; a missing address param ends
 * as a null result.
 */
package com.velsatro.vmobile.api.task;

import com.velsatro.vmobile.api.DownloadHtmlApi;

/**
 * Params: the page's address.
 */
public class DownloadHtmlTask extends ApiTask {

    public DownloadHtmlTask(TaskResult taskResult) {
        super(taskResult);
    }

    @Override
    protected Object call(String... params) throws Exception {
        return DownloadHtmlApi.downloadHtmlFromUrl(params[0]);
    }
}
