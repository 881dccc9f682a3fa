/*
 * Drives GetCurrentLocation under Robolectric with the GPS provider turned on or off through the
 * shadow LocationManager. The test checks the result of getLocation, whether the public
 * mGoogleApiClient field has started connecting, and the title of the settings dialog. It also
 * checks that a repeated request replaces the client. The callback is empty because no fix is ever
 * delivered.
 */
package com.dorrito.busowner.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One location fix. There are no Play services here, so the fix itself never comes.
 */
@RunWith(RobolectricTestRunner.class)
public class GetCurrentLocationTest {

    @Test
    public void connectsOnlyWithGpsOn() {
        Activity objActivity = Robolectric.setupActivity(Activity.class);
        LocationManager objLocationManager = (LocationManager) objActivity.getSystemService(Context.LOCATION_SERVICE);
        GetCurrentLocation.LocationResult objResult = new GetCurrentLocation.LocationResult() {
            @Override
            public void gotLocation(Location location) {
            }
        };

        // The provider state is set before getLocation runs, because getLocation reads that state
        // when it is called.
        shadowOf(objLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        GetCurrentLocation objOff = new GetCurrentLocation();
        // With GPS off, getLocation returns false and the client is created but never started.
        assertFalse(objOff.getLocation(objActivity, objResult));
        assertFalse(objOff.mGoogleApiClient.isConnecting() || objOff.mGoogleApiClient.isConnected());
        // showSettingsAlert is called directly, and the test reads its title from the latest
        // dialog Robolectric has recorded.
        objOff.showSettingsAlert();
        assertEquals("GPS is settings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        shadowOf(objLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A fresh instance keeps the disabled run's client out of this part of the test.
        GetCurrentLocation objOn = new GetCurrentLocation();
        assertTrue(objOn.getLocation(objActivity, objResult));
        // Both connecting and connected are accepted because the connection is made
        // asynchronously.
        assertTrue(objOn.mGoogleApiClient.isConnecting() || objOn.mGoogleApiClient.isConnected());

        // Asking again drops the first client.
        GoogleApiClient objFirst = objOn.mGoogleApiClient;
        assertTrue(objOn.getLocation(objActivity, objResult));
        // The old reference is checked after the second call to confirm it was disconnected and
        // not simply left running next to the new client.
        assertFalse(objFirst.isConnecting() || objFirst.isConnected());
        assertTrue(objOn.mGoogleApiClient.isConnecting() || objOn.mGoogleApiClient.isConnected());
    }
}
