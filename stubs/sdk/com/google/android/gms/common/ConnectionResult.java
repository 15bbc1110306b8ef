package com.google.android.gms.common;

/** Stand-in for Google Play services' ConnectionResult: the reason a GoogleApiClient could not connect. */
public class ConnectionResult {
}
