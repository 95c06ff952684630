// Stand-in for Play services' GoogleApiClient: the local player's connection, holding nothing.
package com.google.android.gms.common.api;

public class GoogleApiClient {
}
