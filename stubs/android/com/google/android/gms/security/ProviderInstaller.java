/*
 * Stand-in for Google Play services' ProviderInstaller, which no registry here serves. The app
 * calls it only on SDK 22 and older to update the security provider; the platform's provider is
 * used as it is.
 */
package com.google.android.gms.security;

import android.content.Context;

public final class ProviderInstaller {

    /**
     * Unlike Play services, this never updates the provider and declares neither
     * GooglePlayServicesRepairableException nor GooglePlayServicesNotAvailableException.
     */
    public static void installIfNeeded(Context context) {
    }
}
