/*
 * Stand-in for the Crashlytics crash-reporting kit, an outside service that is not served here.
 * It reports nothing; SplashActivity only creates it to hand it to Fabric.with.
 */
package com.crashlytics.android;

public class Crashlytics {
}
