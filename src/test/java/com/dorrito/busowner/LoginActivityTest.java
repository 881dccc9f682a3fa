/*
 * Drives LoginActivity through its form against a stub server started once for the class. The
 * submit helper fills email and password, ticks remember-me and clicks login, and each test then
 * checks the outcome. A correct login must start DashboardActivity and store the owner's token,
 * profile and remembered password in busowner_preference. A wrong password must show a toast and
 * start nothing, bad input must set field errors at once, and a missing network must be reported
 * by toast.
 */
package com.dorrito.busowner;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorrito.busowner.main.DashboardActivity;
import com.dorrito.busowner.main.LoginActivity;

import org.json.JSONArray;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * As a ClassRule the server starts before the first test and stops after the last, so every
     * test here shares its state and the app's base URL.
     */
    @ClassRule
    public static StubServer server = new StubServer();

    /**
     * Remember-me is always ticked, so each submit goes down the path that stores the email and
     * password.
     */
    private LoginActivity submit(String strEmail, String strPassword) {
        LoginActivity objActivity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) objActivity.findViewById(R.id.input_email)).setText(strEmail);
        ((EditText) objActivity.findViewById(R.id.input_password)).setText(strPassword);
        ((CheckBox) objActivity.findViewById(R.id.checkbox_remember_me)).setChecked(true);
        // The click only sends the request; a test that needs the server's answer must then wait
        // for it with StubServer.waitUntil.
        objActivity.findViewById(R.id.btn_login).performClick();
        return objActivity;
    }

    private static CharSequence error(LoginActivity objActivity, int intLayoutId) {
        return ((TextInputLayout) objActivity.findViewById(intLayoutId)).getError();
    }

    @Test
    public void rightPasswordSavesTheOwnerAndOpensDashboard() throws Exception {
        LoginActivity objActivity = submit(StubServer.OWNER_EMAIL, StubServer.OWNER_PASSWORD);
        // The answer is handled on the main looper after it arrives on an OkHttp thread; peek
        // leaves the queued start in place for getNextStartedActivity below.
        StubServer.waitUntil(() -> shadowOf(objActivity).peekNextStartedActivity() != null);
        assertEquals(DashboardActivity.class.getName(), shadowOf(objActivity).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences objPreferences = objActivity.getSharedPreferences("busowner_preference", Context.MODE_PRIVATE);
        // Only the token's length is checked, not its value.
        assertEquals(32, objPreferences.getString("api_token", "").length());
        assertEquals("Jane Wanjiru", objPreferences.getString("user_name", ""));
        assertEquals("0712345678", objPreferences.getString("user_phone", ""));
        assertEquals(7, objPreferences.getInt("user_id", 0));
        assertEquals(1, objPreferences.getInt("company_currency_id", 0));
        // currency_detail is stored as the text of a JSON array, here with two currencies.
        assertEquals(2, new JSONArray(objPreferences.getString("currency_detail", "")).length());
        assertTrue(objPreferences.getBoolean("remember_me_flag", false));
        assertEquals(StubServer.OWNER_PASSWORD, objPreferences.getString("my_password", ""));
        // The remembered password stays out of backups.
        assertEquals(0, objActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);
        // The progress bar shown during the request must be hidden again after success.
        assertEquals(View.GONE, objActivity.findViewById(R.id.progress_bar_center).getVisibility());

        // The remembered owner fills the form again.
        LoginActivity objAgain = Robolectric.setupActivity(LoginActivity.class);
        // A new activity reads the email back from the preferences the first login saved.
        assertEquals(StubServer.OWNER_EMAIL, ((EditText) objAgain.findViewById(R.id.input_email)).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity objActivity = submit(StubServer.OWNER_EMAIL, "wrong");
        // Waits for the answer because the refusal toast appears only after the server replies.
        StubServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Username or Password does not match", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns null when nothing was started, so the screen stayed on
        // login.
        assertNull(shadowOf(objActivity).getNextStartedActivity());
    }

    @Test
    public void emptyOrBadFieldsShowErrors() {
        // These checks run without waiting, so the field errors are set during the click itself,
        // before any answer could come.
        LoginActivity objActivity = submit("", "");
        assertEquals(objActivity.getString(R.string.err_msg_email), error(objActivity, R.id.input_layout_email));
        objActivity = submit("not-an-email", "secret");
        assertEquals(objActivity.getString(R.string.err_msg_email), error(objActivity, R.id.input_layout_email));
        // A password of one space is refused as missing, while the valid email leaves its error
        // null.
        objActivity = submit(StubServer.OWNER_EMAIL, " ");
        assertNull(error(objActivity, R.id.input_layout_email));
        assertEquals(objActivity.getString(R.string.err_msg_password), error(objActivity, R.id.input_layout_password));
        // Failed validation leaves the progress bar gone.
        assertEquals(View.GONE, objActivity.findViewById(R.id.progress_bar_center).getVisibility());
    }

    @Test
    public void noNetworkIsSaid() {
        LoginActivity objActivity = Robolectric.setupActivity(LoginActivity.class);
        // With no active network info the activity sees no connection, and the toast is checked
        // straight after the click with no wait.
        shadowOf((ConnectivityManager) objActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) objActivity.findViewById(R.id.input_email)).setText(StubServer.OWNER_EMAIL);
        ((EditText) objActivity.findViewById(R.id.input_password)).setText(StubServer.OWNER_PASSWORD);
        objActivity.findViewById(R.id.btn_login).performClick();
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
    }
}
