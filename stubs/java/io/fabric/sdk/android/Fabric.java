/*
 * Stand-in for Fabric, the loader of the Crashlytics kit (an outside service, not served here).
 * It starts nothing: crash reports are not sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static void with(Context context, Crashlytics kit) {
    }
}
