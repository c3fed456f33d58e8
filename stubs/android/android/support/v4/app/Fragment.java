/*
 * Stand-in for the support library's Fragment, which no registry here serves. Everything the
 * app's fragments call is on the platform's android.app.Fragment, so this is a subclass of it
 * whose static instantiate returns this type.
 */
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;

/**
 * The library's Fragment does not extend android.app.Fragment, but this one does.
 */
public class Fragment extends android.app.Fragment {

    public static Fragment instantiate(Context context, String fname, Bundle args) {
        return (Fragment) android.app.Fragment.instantiate(context, fname, args);
    }
}
