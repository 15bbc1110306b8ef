/* Stand-in for Google Play services / Maps (ConnectionResult), which can't be had here: only the members the app calls, drawing no map. */
package com.google.android.gms.common;

/** Stand-in for Google Play services' ConnectionResult: the reason a GoogleApiClient could not connect. */
public class ConnectionResult {
}
