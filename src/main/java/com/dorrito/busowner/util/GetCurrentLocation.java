/*
 * getLocation stores the context and callback, rebuilds the client and request, and checks the GPS
 * provider. If GPS is off it returns false without connecting, and the caller can then show
 * showSettingsAlert. If GPS is on it connects, and onConnected starts fused updates through
 * locationListenerGps. The context, callback and client live in instance fields shared by these
 * methods, so getLocation must run before showSettingsAlert, which reads mContext. The static
 * isFromSetting flag records that the settings screen was opened.
 */
package com.dorrito.busowner.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.Timer;

/**
 * Gets one location fix through the fused location API. Updates stop and the client disconnects
 * after the first fix is delivered.
 */
@SuppressWarnings("ALL")
public class GetCurrentLocation {

    /**
     * Static, so it is shared by every instance; it is set true when the settings screen is opened
     * and is never reset in this class.
     */
    public static boolean isFromSetting = false;
    LocationManager lm;
    boolean gps_enabled = false;
    Context mContext;
    LocationResult locationResult;
    Location mCurrentLocation;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    Timer timer;
    /**
     * Updates are requested every 10 000 ms (10 s), but may arrive as often as every 5 000 ms (5
     * s).
     */
    private static final long INTERVAL = 1000 * 10;
    private static final long FASTEST_INTERVAL = 1000 * 5;
    private static final String TAG = "LocationActivity";
    String mLastUpdateTime;

    /**
     * Nothing is done on a failed connection, so the LocationResult callback is never called in
     * that case.
     */
    GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        }
    };

    GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
        @SuppressWarnings("MissingPermission")
        @Override
        public void onConnected(@Nullable Bundle bundle) {
            // Updates are requested only once the client reports it is connected, because the
            // fused API works on a connected client.
            startLocationUpdates();
        }

        @Override
        public void onConnectionSuspended(int cause) {

        }
    };

    /**
     * Builds a new request and a new client on every call; a client left over from an earlier call
     * is disconnected first.
     */
    @SuppressWarnings("MissingPermission")
    protected void createLocationRequest(Context context) {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(onConnectionFailedListener)
                .build();
    }

    @SuppressWarnings("MissingPermission")
    protected void startLocationUpdates() {
        // Fixes go to locationListenerGps, which handles only the first one.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, locationListenerGps);
        Log.d(TAG, "Location update started ..............: ");
    }

    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, locationListenerGps);
        Log.d(TAG, "Location update stopped .......................");
    }

    private boolean isGooglePlayServicesAvailable(Context context) {
        // On any status other than SUCCESS it shows the Play Services error dialog and returns
        // false. The context is cast to Activity, so a non-Activity context throws
        // ClassCastException.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (status == ConnectionResult.SUCCESS) {
            return true;
        } else {
            GooglePlayServicesUtil.getErrorDialog(status, (Activity) context, 0).show();
            return false;
        }
    }

    public boolean getLocation(Context context, LocationResult result) {
        mContext = context;
        locationResult = result;

        createLocationRequest(context);

        // The LocationManager is looked up once and reused by later calls on the same instance.
        if (lm == null) {
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        try {
            // If the check throws, gps_enabled keeps its earlier value, which is false on the
            // first call.
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        // Returning false leaves the newly built client unconnected, so no updates start and the
        // callback is never called.
        if (!gps_enabled) {
            return false;
        } else {
            mGoogleApiClient.connect();
            return true;
        }
    }

    @SuppressWarnings("MissingPermission")
    LocationListener locationListenerGps = new LocationListener() {
        public void onLocationChanged(Location location) {

            String latitude = String.valueOf(location.getLatitude());
            String longitude = String.valueOf(location.getLongitude());
            String accuracy = String.valueOf(location.getAccuracy());

            System.out.println("Final===========================" + latitude + "==>" + longitude + "==>" + accuracy);

            // The caller gets the fix before updates are removed and the client is disconnected,
            // so any further fixes are not delivered.
            locationResult.gotLocation(location);
            stopLocationUpdates();
            mGoogleApiClient.disconnect();
        }

    };

    /**
     * Callers subclass this to receive the single Location delivered by the listener.
     */
    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }

    public void showSettingsAlert() {
        // Builds the dialog on mContext, which is only set by getLocation.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS is settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // The flag is set before the settings activity starts, so a caller
                        // checking it on return sees true.
                        isFromSetting = true;
                        mContext.startActivity(intent);
                    }
                });
        alertDialog.setNegativeButton("Cancel", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Disconnects only a connected client; any exception here, for example
                            // with no client built yet, is swallowed so the dialog still closes.
                            if (mGoogleApiClient.isConnected()) {
                                mGoogleApiClient.disconnect();
                            }
                        } catch (Exception e) {

                        }
                        dialog.cancel();
                    }
                });

        alertDialog.show();


    }

}
