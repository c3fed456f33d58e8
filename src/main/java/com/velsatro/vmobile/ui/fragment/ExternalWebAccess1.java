/*
 * Shows an in-app web page chosen by the arguments given to newInstance, signing the user in first
 * when the target needs it. newInstance turns an ExternalWebAccessType into one boolean flag per
 * type in the argument Bundle. onCreateView reads those flags back, sets up the WebView with its
 * download, fullscreen-video and back-key handlers, and then takes at most one way to load a page:
 * a configured payload, a fixed resource URL, a POST of a token or credentials, or a background
 * sign-on task whose callback loads the result. The package-private fields webView and credentials
 * are also used by AvaFormTaskResult, and that task is started only after both are assigned.
 */
package com.velsatro.vmobile.ui.fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velsatro.vmobile.ConfigHelper;
import com.velsatro.vmobile.Constant;
import com.velsatro.vmobile.R;
import com.velsatro.vmobile.VMApplication;
import com.velsatro.vmobile.api.task.DownloadHtmlTask;
import com.velsatro.vmobile.api.task.TaskResponse;
import com.velsatro.vmobile.api.task.TaskResult;
import com.velsatro.vmobile.api.task.auth.DoAuthenticateBlackboardTask;
import com.velsatro.vmobile.api.task.auth.DoAuthenticateMinhaBibliotecaTask;
import com.velsatro.vmobile.api.task.auth.DoAuthenticateStudeoTask;
import com.velsatro.vmobile.api.task.auth.DoAuthenticateTimelineTask;
import com.velsatro.vmobile.api.to.auth.AuthMinhaBibliotecaResponse;
import com.velsatro.vmobile.api.to.auth.AuthStudeoResponse;
import com.velsatro.vmobile.api.to.auth.AuthTimelineResponse;
import com.velsatro.vmobile.api.to.auth.AuthUrlSSOResponse;
import com.velsatro.vmobile.api.to.auth.ContextResponse;
import com.velsatro.vmobile.api.to.auth.ExternalWebAccessPayload;
import com.velsatro.vmobile.api.to.auth.SysParameters;
import com.velsatro.vmobile.api.to.auth.UserCredentials;
import com.velsatro.vmobile.api.to.auth.UserSession;
import com.velsatro.vmobile.ui.ActivityBase;
import com.velsatro.vmobile.ui.Home;
import com.velsatro.vmobile.ui.widget.VideoEnabledWebChromeClient;
import com.velsatro.vmobile.ui.widget.VideoEnabledWebView;
import com.velsatro.vmobile.util.UriUtil;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Observable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

public class ExternalWebAccess1 extends FragmentBase {

    /**
     * Package-private so AvaFormTaskResult can read the login and password; assigned from
     * UserSession in onCreateView before any loading starts.
     */
    UserCredentials credentials;

    /**
     * Package-private because AvaFormTaskResult posts the login form into it; it is null until
     * onCreateView finds it in the inflated layout.
     */
    VideoEnabledWebView webView;
    private VideoEnabledWebChromeClient webChromeClient;
    private ProgressBar progress;
    /**
     * newInstance stores at most one of these flags as true, matching the type it was given; with
     * a null type all of them stay false and onCreateView falls through to the LMS branches.
     */
    private boolean isLibraryWebEnabled = false;
    private boolean isLibraryPearsonEnabled = false;
    private boolean isCustomSurvey = false;
    private boolean isContactUs = false;
    private boolean isUnifaaCareersWeb = false;
    private boolean isUnifaaEventsWeb = false;
    private boolean isUnifaaCoursesWebAccess = false;
    private boolean LmsAuthRequired = false;
    private String lmsToken = null;
    private boolean isExternalWebAccessPayload = false;
    /**
     * Compared with equals against the name of each configured payload; the shorter overloads pass
     * an empty string.
     */
    private String payloadConfigName = "";

    /**
     * A null type leaves every type flag false, so this opens the default LMS page.
     */
    public static Fragment newInstance(Context context) {
        return newInstance(context, null, null, "");
    }

    public static Fragment newInstance(Context context, Constant.ExternalWebAccessType externalWebAccessType){
        return newInstance(context, externalWebAccessType, null, "");
    }

    /**
     * Each type becomes its own boolean argument so onCreateView can branch on flags.
     * Fragment.instantiate attaches the Bundle as the fragment's arguments, so a fragment
     * recreated by the system gets the same choice back.
     */
    public static Fragment newInstance(Context context, Constant.ExternalWebAccessType externalWebAccessType, String customSurveyJsonParameters, String externalWebAccessPayloadConfigName){

        Bundle bundle = new Bundle();

        bundle.putBoolean("isLibraryWebEnabled", externalWebAccessType==Constant.ExternalWebAccessType.LIBRARY_WEB);
        bundle.putBoolean("isLibraryPearsonEnabled", externalWebAccessType==Constant.ExternalWebAccessType.LIBRARY_PEARSON);
        bundle.putBoolean("isCustomSurvey", externalWebAccessType==Constant.ExternalWebAccessType.CUSTOM_SURVEY);
        bundle.putBoolean("isContactUs", externalWebAccessType==Constant.ExternalWebAccessType.CONTACT_US);
        bundle.putBoolean("isUnifaaCareersWeb", externalWebAccessType==Constant.ExternalWebAccessType.UNIFAA_CAREERS_WEB);
        bundle.putBoolean("isUnifaaEventsWeb", externalWebAccessType==Constant.ExternalWebAccessType.UNIFAA_EVENTS_WEB);
        bundle.putBoolean("isUnifaaCoursesWebAccess", externalWebAccessType==Constant.ExternalWebAccessType.UNIFAA_COURSES_WEB_ACCESS);
        bundle.putBoolean("LmsAuthRequired", false);
        bundle.putBoolean("isExternalWebAccessPayload", externalWebAccessType==Constant.ExternalWebAccessType.EXTERNAL_WEB_ACCESS_PAYLOAD);
        bundle.putString("payloadConfigName", externalWebAccessPayloadConfigName);

        if(externalWebAccessType==Constant.ExternalWebAccessType.CUSTOM_SURVEY){
            // The key is read back with this exact spelling in onCreateView, so both places must
            // change together; other types do not store it.
            bundle.putString("custon_survey_parameters", customSurveyJsonParameters);
        }

        return Fragment.instantiate(context, ExternalWebAccess1.class.getName(),bundle);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.external_web_access_1, container, false);

        // The cast requires the host activity to be Home. The context is used only by the
        // PortalTotvs_Login payload branch.
        final ContextResponse.EducationalContext context  = ((Home)getActivity()).getCurrentContext();
        isLibraryWebEnabled = getArguments().getBoolean("isLibraryWebEnabled");
        isLibraryPearsonEnabled = getArguments().getBoolean("isLibraryPearsonEnabled");
        isCustomSurvey = getArguments().getBoolean("isCustomSurvey");
        isContactUs = getArguments().getBoolean("isContactUs");
        isUnifaaCareersWeb = getArguments().getBoolean("isUnifaaCareersWeb");
        isUnifaaEventsWeb = getArguments().getBoolean("isUnifaaEventsWeb");
        isUnifaaCoursesWebAccess = getArguments().getBoolean("isUnifaaCoursesWebAccess");
        isExternalWebAccessPayload = getArguments().getBoolean("isExternalWebAccessPayload");
        payloadConfigName = getArguments().getString("payloadConfigName");
        credentials = UserSession.getInstance().getUserCredentials();
        SysParameters sysParameters = UserSession.getInstance().getSysParameters();

        //TITLE BAR
        String webText = getResources().getString(UserSession.getInstance().getLmsTitleId());
        TextView webTextView = (TextView)view.findViewById(R.id.search_title);
        webTextView.setText(webText);

        ((ImageView)view.findViewById(R.id.icon_refresh)).setColorFilter(getActivity().getResources().getColor(R.color.default_navbar_textcolor));
        view.findViewById(R.id.icon_refresh).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.icon_refresh).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                webView.reload();
            }
        });

        //progresso da barra de progressso
        webView = (VideoEnabledWebView)view.findViewById(R.id.webView);
        progress = (ProgressBar)view.findViewById(R.id.progressBar);
        progress.setMax(100);

        // All cookies are removed before anything loads, so each sign-on starts with no earlier
        // session. The download handler later copies whatever cookies the new session sets.
        clearCookies(getContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // File URLs may not read other file URLs or content from other origins; these settings
        // exist only from this API level on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // Cached copies are used even when expired. The clearCache(true) call below empties the
        // cache each time the view is created, so only resources fetched in this session are
        // reused.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);//comment this line if mediaplayer not work for web
        }

        // Hardware layers from KitKat on and software layers before it; the last else-if covers
        // every remaining version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
        webView.clearCache(true);
        webView.clearView();
        // Hands file downloads over to the system DownloadManager
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                try {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    String fileName;

                    if(TextUtils.isEmpty(contentDisposition) || !contentDisposition.contains("filename=")){
                        fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                        fileName = fileName.contains("?") ? fileName.substring(0, fileName.lastIndexOf("?")) : fileName;
                    } else {
                        // Otherwise the name is the text after the first filename=, with quotes
                        // removed and spaces trimmed: attachment; filename="notes.txt" splits to
                        // "notes.txt" and ends as notes.txt.
                        fileName = contentDisposition.split("filename=")[1].replace("filename=", "").replace("\"", "").trim();
                    }

                    // DownloadManager does not share the WebView's session, so the cookies held
                    // for this URL are sent as a header to keep the request signed in.
                    request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // Saves into the public Downloads directory under the derived name, with a
                    // notification that stays after completion.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                    final DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    dm.enqueue(request);

                    Toast.makeText(getContext(), getResources().getString(R.string.downloading_file), Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Não foi possível baixar o arquivo.", Toast.LENGTH_LONG).show();
                }
            }
        });


        // nonVideoLayout and videoLayout are the same view, the root of the window's decor view.
        View nonVideoLayout = getActivity().getWindow().getDecorView().getRootView();
        ViewGroup videoLayout = (ViewGroup) getActivity().getWindow().getDecorView().getRootView();
        View loadingView = inflater.inflate(R.layout.view_loading_video, null);
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView, (ActivityBase)getActivity())
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Mirrors the page's load progress, 0 to 100 to match setMax, on the bar;
                // InsideWebViewClient resets it when a page starts and hides it when the page
                // finishes.
                ExternalWebAccess1.this.progress.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
            @Override
            public Bitmap getDefaultVideoPoster() {
                // Shows the rotation hint each time the WebView asks for a video poster, then
                // keeps the default poster.
                Toast.makeText(getContext(), "Ative o modo tela cheia para rotacionar o video.", Toast.LENGTH_LONG).show();
                return super.getDefaultVideoPoster();
            }

        };
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback()
        {
            @Override
            public void toggledFullscreen(boolean fullscreen)
            {

                // Entering fullscreen lets the sensor decide orientation, sets the fullscreen and
                // keep-screen-on window flags, and on newer versions hides the status and
                // navigation bars in sticky immersive mode.
                if (fullscreen)
                {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    // Go fullscreen
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        //noinspection all
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
                else
                {
                    // Back to non-fullscreen and portrait orientation
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    // &= ~ clears only these two flags and leaves every other window flag as it
                    // was.
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getActivity().getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        //noinspection all
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        // Leaving fullscreen forces portrait, even if the device was in landscape
                        // before the video started.
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }

            }
        });
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new InsideWebViewClient());

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Pinch zoom works without showing the on-screen zoom buttons.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);


        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On key-up of Back, the chrome client first gets a chance to leave fullscreen
                // video. If it does not handle the key, the WebView steps back one page when it
                // has history. Reacting only to ACTION_UP means one press moves back once.
                if ( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && (!webChromeClient.onBackPressed()) ) {
                    if(webView.canGoBack()) {
                        webView.goBack();
                        return  true;
                    }
                }
                ViewParent viewParent = webView.getParent();
                if(viewParent instanceof FragmentBase) {
                    ((FragmentBase)webView.getParent()).onBackPressed();
                    return true;
                }
                // Returning false lets the key continue to the default handling, for example when
                // there is no page history left.
                return false;
            }
        });



        // Resolved for every branch, though only the LMS branches below use it.
        String lmsURL = getLmsURL();
        // Uses the first payload config whose name equals payloadConfigName. With no match,
        // nothing is loaded and only the title from the resource remains.
        if(isExternalWebAccessPayload){
            ExternalWebAccessPayload externalWebAccessPayload = null;
            for (ExternalWebAccessPayload e: sysParameters.getExternalWebAccessPayloadConfigs()) {
                if(e.getPayloadConfigName().equals(payloadConfigName)){
                    externalWebAccessPayload = e;
                    break;
                }
            }
            if(externalWebAccessPayload!=null) {
                webTextView.setText(externalWebAccessPayload.getTitle());

                // Posts the session token as a form body to the configured URL instead of loading
                // it with GET.
                if(externalWebAccessPayload.getApplicationName().equals("Moodle")){
                    String str = "token=Verga " + credentials.getToken();

                    webView.postUrl(
                            externalWebAccessPayload.getUrl(),
                            EncodingUtils.getBytes(str, "utf-8")
                    );
                } else if(externalWebAccessPayload.getApplicationName().equals("PortalTotvs_Login")){
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    Object[] values = {credentials.getLogin(), context.getCodColigada(), context.getCodFilial(), context.getCodTipoCurso(), dateFormat.format(new Date())};
                    MessageFormat formatter = new MessageFormat(externalWebAccessPayload.getUrl());
                    webView.loadUrl(formatter.format(values));
                } else {
                    // Auto-login posts the config's own field names with URL-encoded values: key
                    // names user and pass with login a b give a body starting user=a%20b&pass=.
                    // Without auto-login the page is simply loaded.
                    if(externalWebAccessPayload.isAutoLoginEnabled()){
                        String str1 = externalWebAccessPayload.getAutoLoginFormKeyNameUsr() + "=" + Uri.encode(credentials.getLogin());
                        String str2 = externalWebAccessPayload.getAutoLoginFormKeyNamePwd() + "=" + Uri.encode(credentials.getPassword());
                        String str = str1 + "&" + str2;

                        webView.postUrl(
                                externalWebAccessPayload.getUrl(),
                                EncodingUtils.getBytes(str, "utf-8")
                        );
                    } else {
                        webView.loadUrl(externalWebAccessPayload.getUrl());
                    }
                }
            }
        } else {
            // The survey argument is JSON. Its URL member is removed and used as the target, and
            // the rest is posted as the raw body: {"URL":"u","id":1} posts {"id":1} to u.
            if(isCustomSurvey){
                webTextView.setText(getResources().getString(R.string.title_activity_custom_survey));
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(getArguments().getString("custon_survey_parameters"),JsonObject.class);
                String url = jsonObject.get("URL").getAsString();
                jsonObject.remove("URL");
                String str = jsonObject.toString();
                webView.postUrl(url, EncodingUtils.getBytes(str, "UTF-8"));
            } else if (isLibraryWebEnabled) {
                webTextView.setText(R.string.library_web_title);
                // The page loads only when the sign-on task calls back, so the view stays empty
                // until then.
                doGetMinhaBibliotecaAuthUrlTask(credentials, getResources().getString(R.string.library_web_url));
            } else if (isLibraryPearsonEnabled) {
                webTextView.setText(R.string.library_pearson_title);
                webView.loadUrl(getResources().getString(R.string.library_pearson_url));
            } else if (isContactUs) {
                webTextView.setText(R.string.contact_us_title);
                webView.loadUrl(getResources().getString(R.string.contact_us_url));
            } else if (isUnifaaCareersWeb) {
                webTextView.setText(R.string.unifaa_careers_web_title);
                webView.loadUrl(getResources().getString(R.string.unifaa_careers_web_url));
            } else if (isUnifaaEventsWeb) {
                webTextView.setText(R.string.unifaa_events_web_title);
                webView.loadUrl(getResources().getString(R.string.unifaa_events_web_url));
            } else if (isUnifaaCoursesWebAccess) {
                webTextView.setText(sysParameters.getUnifaaCoursesWebAccessTitle());
                webView.loadUrl(sysParameters.getUnifaaCoursesWebAccessUrl());
            } else if (ConfigHelper.isOpenBlackboard()) {
                DoGetBlackBoardAuthUrlTask(credentials, lmsURL);
            } else if (ConfigHelper.externalWebAccessIsStudeo()) {
                doAuthenticateTask(credentials);
            } else if (ConfigHelper.externalWebAccessIsTimeline()) {
                doAuthenticateTimelineTask(credentials);
            } else if (sysParameters.isVmLmsAuthRequired()) {
                // The login page is fetched in the background first; AvaFormTaskResult then posts
                // its fields and the credentials back to the same lmsURL.
                new DownloadHtmlTask(new AvaFormTaskResult(this, lmsURL)).execute(lmsURL);
            } else {
                // Default LMS access posts the session token as a form body to the LMS URL.
                String str = "token=Verga " + credentials.getToken();

                webView.postUrl(
                        lmsURL,
                        EncodingUtils.getBytes(str, "utf-8")
                );
            }
        }


		return view;
	}

    /**
     * Called by AvaFormTaskResult on the downloaded login page; it turns the page's name and value
     * pairs into a form-encoded string with UriUtil.formUrlEncode.
     */
    final String getViewStateForPost(String str)
    {
        return UriUtil.formUrlEncode(extractInputsNameAndValuesFromHTMLSource(str));
    }
    /**
     * Collects one pair for each match of name then value inside an input tag. Both attributes
     * must be double-quoted, name must come before value, values must be non-empty, and both must
     * sit on the same line as <input because . does not match line breaks. A repeated name keeps
     * the last value, and Hashtable gives no fixed order for the pairs. For example, <input
     * type="hidden" name="lt" value="abc"> yields lt -> abc.
     */
    private Hashtable<String, String> extractInputsNameAndValuesFromHTMLSource(String html) {
        Hashtable<String, String> pairs = new Hashtable<String, String>();
        Pattern p = Pattern.compile("<input.+?name=\\\"([^\\\"]+).+?value=\\\"([^\\\"]+)");
        Matcher m = p.matcher(html);
        while (m.find()){
            pairs.put(
                    m.group(1),
                    m.group(2));
        }
        return pairs;
    }
    /**
     * Runs the sign-on in the background with the credentials' string form and the redirect URL.
     * In the callback, a failed cast or an error only shows a toast, and the page stays unloaded.
     */
    private AsyncTask<?, ?, ?> doGetMinhaBibliotecaAuthUrlTask(UserCredentials credentials, String urlToRedirect) {
        return new DoAuthenticateMinhaBibliotecaTask(new TaskResult() {
            @Override
            public void onTaskResult(AsyncTask<?, ?, ?> task, TaskResponse taskResponse) {
                // The screen was left before the sign-on came back.
                if (getActivity() == null) return;
                try{
                    onLoginSucess(
                            (AuthMinhaBibliotecaResponse) taskResponse.getTo()
                    );
                } catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }).execute(credentials.toString(), urlToRedirect);
    }
    /**
     * The sign-on result is handled by the AuthStudeoResponse overload, which appends the returned
     * token to the LMS URL.
     */
    private AsyncTask<?, ?, ?> doAuthenticateTask(UserCredentials credentials) {
        return new DoAuthenticateStudeoTask(new TaskResult() {
            @Override
            public void onTaskResult(AsyncTask<?, ?, ?> task, TaskResponse taskResponse) {
                // The screen was left before the sign-on came back.
                if (getActivity() == null) return;
                try{
                    onLoginSucess(
                            (AuthStudeoResponse) taskResponse.getTo()
                    );
                } catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }).execute(credentials.toString());
    }
    /**
     * The token from this sign-on is posted through the self-submitting page built in
     * onLoginTimelineSucess.
     */
    private AsyncTask<?, ?, ?> doAuthenticateTimelineTask(UserCredentials credentials) {
        return new DoAuthenticateTimelineTask(new TaskResult() {
            @Override
            public void onTaskResult(AsyncTask<?, ?, ?> task, TaskResponse taskResponse) {
                // The screen was left before the sign-on came back.
                if (getActivity() == null) return;
                try{
                    onLoginTimelineSucess(
                            (AuthTimelineResponse) taskResponse.getTo()
                    );
                } catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }).execute(credentials.toString());
    }

    /**
     * The token is appended directly to the LMS URL with no separator: a URL ending in ?t= with
     * token abc loads ...?t=abc. Without a response or token, the bare LMS URL is loaded.
     */
    private void onLoginSucess(AuthStudeoResponse response){
        if(response != null && response.getToken() != null){
            String token = response.getToken();
            webView.loadUrl(getLmsURL() + token);
        } else {
            webView.loadUrl(getLmsURL());
        }
    }
    /**
     * Loads the ready-made sign-on URL. Without one, it shows a toast and pops the back stack, so
     * the user leaves the empty screen.
     */
    private void onLoginSucess(AuthUrlSSOResponse response){
        if(response != null && response.getAuthUrl() != null){
            webView.loadUrl(response.getAuthUrl());
        } else {
            Toast.makeText(getContext(), "Não foi possível autenticar.", Toast.LENGTH_LONG).show();
            getFragmentManager().popBackStack();
        }
    }

    private void onLoginTimelineSucess(AuthTimelineResponse response){
        if(response != null && response.getToken() != null){
            // Builds a page whose form posts to timeLineWebUrl; the token and fixed fields are
            // added below as hidden inputs, and a script submits the form as soon as the page
            // loads.
            String returnHtml = "<!DOCTYPE html><html lang='en'> <head> <style>html{font-size:100%; font:inherit; vertical-align:baseline;}form#requisicao{display: flex; flex-direction: column; justify-content: center; min-height: 100vh; max-height:100vh;}form#requisicao > h4{text-align: center; margin: 0 !important;}body{background-color:#b8312f; color:#c57472; font-family:sans-serif; font-size:3em; padding:0; margin:0;}</style> </head> <body><form id='requisicao' name='requisicao' action='" + ConfigHelper.timeLineWebUrl() + "' method='POST'><h4>Preparando o ambiente...</h4>";
            // HashMap is always unordered
            String id_token = response.getToken();

            Map<String,String> params = new HashMap<String,String>();
            params.put("id_token", id_token);
            params.put("state", "1011098917719904");
            params.put("token_type", "");
            params.put("scope", "openid%20profile%20edebe-oauth");
            params.put("audience", "app-familia");

            for (Map.Entry<String, String> entry : params.entrySet()) {
                returnHtml += "<input type='hidden' name='" + entry.getKey() + "' value='" + entry.getValue() + "'/>";
            }

            returnHtml += "</form>";
            returnHtml += "<script language='javascript'>";
            returnHtml += "var requisicao=document.requisicao;";
            returnHtml += "var requisicao=document.requisicao;";
            returnHtml += "requisicao.submit();";
            returnHtml += "</script></body></html>";
           // Rendering the page inside the WebView means the automatic POST and its response both
           // happen there.
           webView.loadData(returnHtml, "text/html", "UTF-8");

        } else {
            Toast.makeText(getContext(), "Não foi possível autenticar.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The result is cast to AuthUrlSSOResponse, so the overload that loads the returned sign-on
     * URL handles it; the LMS URL is passed as the redirect target.
     */
    private AsyncTask<?, ?, ?> DoGetBlackBoardAuthUrlTask(UserCredentials userCredentials, String urlToRedirect) {
        return new DoAuthenticateBlackboardTask(new TaskResult() {
            @Override
            public void onTaskResult(AsyncTask<?, ?, ?> task, TaskResponse taskResponse) {
                // The screen was left before the sign-on came back.
                if (getActivity() == null) return;
                try{
                    onLoginSucess(
                            (AuthUrlSSOResponse) taskResponse.getTo()
                    );
                } catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }).execute(userCredentials.toString(), urlToRedirect);
    }
    /**
     * Picks one of four string resources: the approval pair or the other pair according to
     * ConfigHelper.isApproval, then first or second according to isFirstLmsUrl. For example, an
     * approval build whose url id is not SysParameters.ONE gets
     * external_web_access_url_approval_2.
     */
    private String getLmsURL(){

        Boolean isApproval = ConfigHelper.isApproval();

        Boolean isFirstUrl = isFirstLmsUrl();

        String lmsUrl = isApproval
                ? getResources().getString(R.string.external_web_access_url_approval_1)
                : getResources().getString(R.string.external_web_access_url_1);

        if(!isFirstUrl){
            lmsUrl = isApproval
                    ? getResources().getString(R.string.external_web_access_url_approval_2)
                    : getResources().getString(R.string.external_web_access_url_2);
        }

        return lmsUrl;

    }
    /**
     * Chooses between the first and the second LMS url based on the session's url id.
     */
    private Boolean isFirstLmsUrl(){

        // The session's url id must be non-null; any value other than SysParameters.ONE selects
        // the second URL.
        return UserSession.getInstance().getUrlId().equals(SysParameters.ONE);
    }
	/**
	 * Observer notifications are ignored by this screen.
	 */
	@Override
	public void update(Observable observable, Object data) {
	}

    @Override
    public boolean canBack() {
        // parseBoolean returns true only for the text true in any letter case, so any other
        // resource value means the screen is not shown in the tab bar and reports that it can go
        // back.
        boolean showInTabBar = Boolean.parseBoolean(VMApplication.getInstance().getResources().getString(R.string.external_web_access_show_in_tab_bar));
        return !showInTabBar;
    }


    /**
     * Keeps all navigation inside this WebView and drives the progress bar for each page load.
     */
    private class InsideWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Loading the URL here and returning true keeps links inside this WebView instead of
			// handing them to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progress.setProgress(0);
            progress.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progress.setProgress(100);
            progress.setVisibility(View.GONE);
		}

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Shows a toast for each failed load, including failures of a page's subresources on
            // versions that report them here.
            Toast.makeText(getContext(), "Não foi possível carregar a página!", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.e("WEB_SSL_ERROR",  error.toString());
            // The error is logged, and the default handling from super, which cancels the load, is
            // kept.
            super.onReceivedSslError(view, handler, error);
        }

	}

    @Override
    public void onBackPressed() {
        // Follows the same order as the back-key listener: leave fullscreen video first, then go
        // back in WebView history; with neither available, nothing happens.
        if ( (!webChromeClient.onBackPressed()) ) {
            if(webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    public boolean cancelCloseApp(){
        return true;
    }

    /**
     * Keeps the WebView's pause and resume in step with the fragment's lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any load still in progress once the fragment is no longer visible.
        webView.stopLoading();
    }

    @SuppressWarnings("deprecation")
    public void clearCookies(Context context)
    {
        // From LOLLIPOP_MR1 on, all cookies are removed asynchronously and then flushed to
        // storage. Older versions go through CookieSyncManager instead, removing all cookies and
        // session cookies and then forcing a sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }


}
