/*
 * Checks where SplashActivity goes once its two-second delay has passed. Each nextScreen call
 * starts its own StubServer on data edited by the given replacements, so the version and
 * maintenance flags can differ per call. Without a saved API token the splash opens login and with
 * one the dashboard, a changed currentVersion opens UpdateMeActivity even when maintenance is on,
 * and without network the saved token decides. The notice screens are checked for their wording.
 */
package com.dorrito.busowner;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.dorrito.busowner.main.DashboardActivity;
import com.dorrito.busowner.main.LoginActivity;
import com.dorrito.busowner.main.MaintenanceActivity;
import com.dorrito.busowner.main.SplashActivity;
import com.dorrito.busowner.main.UpdateMeActivity;
import com.dorrito.busowner.util.RetrofitClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Splash routing, and the update and maintenance notices.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Search texts in the data file, each followed in the tests by its replacement.
     */
    private static final String UPDATE = "\"currentVersion\": \"1.0\"";
    private static final String MAINTENANCE = "\"maintenance\": false";

    /**
     * Runs the splash against a fresh server on data with the given replacements and returns the
     * screen it opens after its animation.
     */
    private String nextScreen(String... arrReplacements) throws Throwable {
        // before and after are called by hand because each call needs its own data; finally stops
        // the python process even when an assertion fails.
        StubServer objServer = new StubServer(arrReplacements);
        objServer.before();
        try {
            SplashActivity objActivity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Moves the looper's clock on two seconds, past the splash's delay, and then waits for
            // the server's answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            StubServer.waitUntil(() -> shadowOf(objActivity).peekNextStartedActivity() != null);
            // The splash finishes itself, so back cannot return to it.
            assertTrue(objActivity.isFinishing());
            return shadowOf(objActivity).getNextStartedActivity().getComponent().getClassName();
        } finally {
            objServer.after();
        }
    }

    private void saveToken() {
        RuntimeEnvironment.getApplication().getSharedPreferences("busowner_preference", Context.MODE_PRIVATE)
                .edit().putString("api_token", "a-saved-token").commit();
    }

    @Test
    public void opensLoginWithoutTokenAndDashboardWithOne() throws Throwable {
        // Without a token login opens; after saveToken the next call, on a fresh server, opens the
        // dashboard.
        assertEquals(LoginActivity.class.getName(), nextScreen());
        saveToken();
        assertEquals(DashboardActivity.class.getName(), nextScreen());
    }

    @Test
    public void updateComesBeforeMaintenance() throws Throwable {
        // With both the version and the maintenance flag changed, the update notice wins.
        assertEquals(UpdateMeActivity.class.getName(), nextScreen(UPDATE, "\"currentVersion\": \"1.0.1\"",
                MAINTENANCE, "\"maintenance\": true"));
        assertEquals(MaintenanceActivity.class.getName(), nextScreen(MAINTENANCE, "\"maintenance\": true"));
    }

    @Test
    public void withoutNetworkOrServerTheTokenDecides() throws Throwable {
        saveToken();
        ConnectivityManager objConnectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the token alone decides, here the dashboard.
        shadowOf(objConnectivityManager).setActiveNetworkInfo(null);
        assertEquals(DashboardActivity.class.getName(), nextScreen());
    }

    @Test
    public void serverDownTheTokenDecides() {
        // Points the app at a local port with no stub server started, so the request fails, and
        // with no token saved login opens.
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, "http://127.0.0.1:9/");
        SplashActivity objActivity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StubServer.waitUntil(() -> shadowOf(objActivity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(objActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noticesSayWhyTheAppStops() {
        // Each notice is read from the first child of its content view.
        assertTrue(text(Robolectric.setupActivity(UpdateMeActivity.class)).contains("newer version"));
        assertTrue(text(Robolectric.setupActivity(MaintenanceActivity.class)).contains("under maintenance"));
    }

    private static String text(android.app.Activity objActivity) {
        // Assumes the content view's first child is a TextView; anything else throws
        // ClassCastException.
        return ((TextView) ((android.view.ViewGroup) objActivity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }
}
