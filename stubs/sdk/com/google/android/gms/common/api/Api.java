/* Stand-in for Google Play services / Maps (Api), which can't be had here: only the members the app calls, drawing no map. */
package com.google.android.gms.common.api;

/** Stand-in for Google Play services' Api: names a service a GoogleApiClient connects to. */
public final class Api {
}
