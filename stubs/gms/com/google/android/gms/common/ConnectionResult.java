/*
 * Stand-in for Google Play Services (a host that can't be had here): the result codes of
 * GooglePlayServicesUtil that the app reads.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
