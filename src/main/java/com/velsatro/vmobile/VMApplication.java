/*
 * Sets up process-wide state when the Android application starts: it stores itself in a static
 * field, then builds the push helper, the user-agent string, the global observer and a main-looper
 * Handler, loads native libraries, and installs a Picasso singleton. That singleton downloads
 * through an OkHttp client with a disk cache, and its memory cache is sized from the heap limit.
 * The static accessors such as getAppContext, getAppResources and getCurrentActivity read the
 * static instance, so they only work after onCreate has run. The host lookups combine boolean
 * string resources with the unity held by UserSession.
 */
package com.velsatro.vmobile;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.security.ProviderInstaller;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.velsatro.vmobile.api.to.auth.SelectedUnity;
import com.velsatro.vmobile.api.to.auth.UserSession;
import com.velsatro.vmobile.push.PushHelper;

import java.io.File;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class VMApplication extends MultiDexApplication {
	
    private PushHelper pushHelper;
    /**
     * Set in onCreate and null before that, so every static accessor below depends on onCreate
     * having run.
     */
    private static VMApplication instance;
    /**
     * volatile so that other threads see the Handler bound to the main looper once onCreate
     * assigns it.
     */
    public static volatile Handler applicationHandler = null;
    private String userAgent;
    /**
     * Written by setCurrentActivity and read by getCurrentActivity.
     */
    public Activity activity;
    private VMObserver vmObserver;

    @Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Loads the secondary dex files so that classes outside the first dex can be resolved
		// before onCreate runs.
		MultiDex.install(this);
	}

	@Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        synchronized (this) {
            // Assigned first so that the getInstance() calls just below, including the one that
            // supplies the Handler's looper, return this object.
            instance = this;
        }
        
        pushHelper  = new PushHelper(this);
        userAgent = createUserAgentString();
        vmObserver = new VMObserver();
        // A Handler on the main looper lets background code post work to the UI thread.
        applicationHandler = new Handler(getInstance().getMainLooper());

        NativeLoader.initNativeLibs(VMApplication.getInstance());

        // otimizações do Picasso
        final Picasso.Builder builder = new Picasso.Builder(this).listener(new Picasso.Listener() {
            @Override
            public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                e.printStackTrace();
                Log.i("App","onImageLoadFailed, uri : "+uri.toString()+" expMsg : "+e.getMessage());
            }
        });
			
		// Picasso fetches images through the client from getPlatformTrustOkHttpClient, so it uses
		// that client's picasso-cache disk cache and socket factory.
		builder.downloader(new OkHttpDownloader( getPlatformTrustOkHttpClient() ));
			
		// The memory cache gets 12 percent of the heap limit; for a memory class of 128 MB that is
		// 12*128*1024*1024/100 = 16106127 bytes.
		builder.memoryCache(new LruCache(getBytesForMemCache(12)));
		
		// setSingletonInstance must run before anything obtains Picasso's default singleton, or
		// Picasso throws because an instance already exists.
		Picasso.setSingletonInstance(builder.build());

        // Only on API 22 and lower, Google Play services updates the security provider; a failure
        // is printed and startup continues.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                ProviderInstaller.installIfNeeded(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * percent is a whole-number share of the heap limit that getMemoryClass reports in megabytes.
     */
    private int getBytesForMemCache(int percent) {
        // The app's heap limit, in megabytes
        int memoryClass = ((ActivityManager)getSystemService(ACTIVITY_SERVICE)).getMemoryClass();

        // The product is computed as a double, so it cannot overflow int before the division; the
        // result is truncated to an int.
        return (int)(((double) percent * memoryClass * 1024 * 1024) / 100.0);
    }
    
    
	/**
	 * Builds a new client on each call; any failure while setting up TLS is rethrown wrapped in a
	 * RuntimeException.
	 */
	public OkHttpClient getPlatformTrustOkHttpClient() {
		try {
			// The platform's trust managers check the server's certificate chain
			final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trusted certificates.
			trustManagerFactory.init((KeyStore) null);
	
		    final SSLContext sslContext = SSLContext.getInstance("SSL");
		    sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom()); 
		    // Create an ssl socket factory with the platform's trust managers
		    final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
	
		    OkHttpClient okHttpClient = new OkHttpClient();
		    // Limiting the protocols to HTTP/1.1 stops OkHttp from negotiating newer protocols
		    // with the server.
		    okHttpClient.setProtocols(Arrays.asList(Protocol.HTTP_1_1));
			// Responses are cached in picasso-cache under the app cache directory, with a size
			// limit of Integer.MAX_VALUE bytes.
			okHttpClient.setCache( new Cache( createDefaultCacheDir( this ), Integer.MAX_VALUE ) );
		    okHttpClient.setSslSocketFactory(sslSocketFactory);
		
		    return okHttpClient;
		} catch (Exception e) {
		    throw new RuntimeException(e);
		}
	}
	
	/**
	 * Uses the same protocol and cache settings as above but sets no socket factory, so OkHttp's
	 * own default TLS setup applies.
	 */
	public OkHttpClient getSafeOkHttpClient() {
		try {
			OkHttpClient okHttpClient = new OkHttpClient();
		    okHttpClient.setProtocols(Arrays.asList(Protocol.HTTP_1_1));
			okHttpClient.setCache( new Cache( createDefaultCacheDir( this ), Integer.MAX_VALUE ) );
		    return okHttpClient;
		} catch (Exception e) {
		    throw new RuntimeException(e);
		}
	}
	
	/**
	 * Returns the picasso-cache folder inside the app cache directory and creates it when absent;
	 * both clients point their caches here.
	 */
	private File createDefaultCacheDir(Context context)
	{
	  File cacheDir = new File(getApplicationContext().getCacheDir(), "picasso-cache");
	  
	  if (!cacheDir.exists()) {
		  cacheDir.mkdirs();
	  }
	  
	  return cacheDir;
	}

    @Override
    public void onLowMemory() {

        super.onLowMemory();
    }

    public VMObserver getGlobalObserver() {
        return vmObserver;
    }

    /**
     * Returns null until onCreate has assigned instance.
     */
    public static VMApplication getInstance() {

        return instance;
    }

    public PushHelper getPushHelper() {

        return pushHelper;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Boolean.parseBoolean treats any value other than "true" (case ignored) as false, which
     * selects the production host; UserSession must already hold a unity.
     */
    public String getLoadBalanceHost() {
        boolean isApproval = Boolean.parseBoolean(getAppContext().getString(R.string.is_approval));
        SelectedUnity unity = UserSession.getInstance().getUnity();
        return isApproval ? unity.getApprovalHost() : unity.getProductionHost();
    }

    /**
     * Makes the same choice as getLoadBalanceHost but uses the separate is_approval_api flag and
     * the unity's API hosts.
     */
    public String getApiHost() {
        boolean isApproval = Boolean.parseBoolean(getAppContext().getString(R.string.is_approval_api));
        SelectedUnity unity = UserSession.getInstance().getUnity();
        return isApproval ? unity.getAprovalApiHost() : unity.getProductionApiHost();
    }

    /**
     * Each of these login flags is enabled only when its string resource reads "true", case
     * ignored.
     */
    public boolean isResponsibleEnable() {
        return Boolean.parseBoolean(getString(R.string.login_responsible_enabled));
    }

    public boolean isCordinatorEnable() {
        return Boolean.parseBoolean(getString(R.string.login_cordinator_enabled));
    }

    public boolean isEmployeEnable() {
        return Boolean.parseBoolean(getString(R.string.login_employe_enabled));
    }


    /**
     * These synchronize on the class and dereference instance, so calling them before onCreate
     * throws a NullPointerException.
     */
    public static synchronized Resources getAppResources() { return instance.getResources(); }
    public static synchronized Context getAppContext() { return instance.getApplicationContext(); }
    public static void setCurrentActivity(Activity activity) { instance.activity = activity; }
    public static Activity getCurrentActivity() { return instance.activity; }

    /**
     * Produces text shaped like "pkg/version (Linux; U; Android release; lang-country; model
     * Build/id; brand) HXW manufacturer model".
     */
    private String createUserAgentString() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        Configuration configuration = getResources().getConfiguration();
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // Outside landscape the two values are swapped, so height holds the shorter side and width
        // the longer one, as in landscape; a 1080x1920 portrait screen gives height 1080 and width
        // 1920.
        if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE){
            height = displayMetrics.widthPixels;
            width = displayMetrics.heightPixels;
        }

        String packageName = "";
        String version = "";

        // If the package lookup fails, the name and version stay as empty strings.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            packageName = pInfo.packageName;
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {}

        // Argument 12 (Build.MODEL) is used twice, and the size prints as %9$dX%10$d, for example
        // 1080X1920.
        return String.format("%1$s/%2$s (%3$s; U; Android %4$s; %5$s-%6$s; %12$s Build/%7$s; %8$s) %9$dX%10$d %11$s %12$s",
                packageName, version,
                System.getProperty("os.name", "Linux"),
                Build.VERSION.RELEASE,
                configuration.locale.getLanguage().toLowerCase(),
                configuration.locale.getCountry().toLowerCase(),
                Build.ID, Build.BRAND, height, width, Build.MANUFACTURER, Build.MODEL);
    }
}
