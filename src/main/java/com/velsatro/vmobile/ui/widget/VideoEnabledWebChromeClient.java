/*
 * Moves a page's full-screen video into videoLayout and back again. WebView hands its video view
 * to onShowCustomView, which keeps it and its callback until onHideCustomView removes the view,
 * shows the page again, reports through onCustomViewHidden and forgets both. An optional
 * ToggledFullscreenCallback hears each switch, and onBackPressed lets the host send the back key
 * here first.
 */
package com.velsatro.vmobile.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.velsatro.vmobile.ui.ActivityBase;

/**
 * A WebChromeClient that shows a page's video full screen.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private View videoView;
    private CustomViewCallback videoViewCallback;
    /**
     * Null until setOnToggledFullscreen is called; each use checks for null.
     */
    private ToggledFullscreenCallback toggledFullscreenCallback;

    public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView, ActivityBase activity) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoView = view;
        videoViewCallback = callback;
        // The page's layout may hold the video's layout too: then it stays shown.
        if (nonVideoLayout != videoLayout) nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (toggledFullscreenCallback != null) toggledFullscreenCallback.toggledFullscreen(true);
    }

    @Override
    public void onHideCustomView() {
        // Only a shown video is hidden, so a repeated call does nothing and reports no second
        // false.
        if (videoView == null) return;
        videoLayout.removeView(videoView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        if (videoViewCallback != null) videoViewCallback.onCustomViewHidden();
        // Clearing videoView makes a later onBackPressed return false.
        videoView = null;
        videoViewCallback = null;
        if (toggledFullscreenCallback != null) toggledFullscreenCallback.toggledFullscreen(false);
    }

    @Override
    public View getVideoLoadingProgressView() {
        // WebView shows this view while a video loads; it is the one given to the constructor.
        return loadingView;
    }

    /**
     * Leaves full screen; true when it was in it.
     */
    public boolean onBackPressed() {
        if (videoView == null) return false;
        onHideCustomView();
        return true;
    }
}
