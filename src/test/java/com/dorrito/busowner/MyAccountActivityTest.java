/*
 * Checks MyAccountActivity in a signed-in state. The owner's name, email and phone shown come from
 * the preferences StubServer.signIn stores. openChangePassword must start ChangePasswordActivity,
 * and logout must start LoginActivity on a cleared task, finish the screen and remove the API
 * token while keeping the remembered password.
 */
package com.dorrito.busowner;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.dorrito.busowner.main.ChangePasswordActivity;
import com.dorrito.busowner.main.LoginActivity;
import com.dorrito.busowner.main.MyAccountActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My account.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    @ClassRule
    public static StubServer server = new StubServer();

    @Test
    public void showsTheOwnerOpensChangePasswordAndLogsOut() throws Exception {
        // Logs in against the stub server and saves the preferences LoginActivity would, so the
        // screen has a profile to show.
        server.signIn(RuntimeEnvironment.getApplication());
        SharedPreferences objPreferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("busowner_preference", Context.MODE_PRIVATE);
        // signIn stores no remember-me fields, so they are added here to check what logout keeps.
        objPreferences.edit().putBoolean("remember_me_flag", true).putString("my_password", StubServer.OWNER_PASSWORD).commit();
        MyAccountActivity objActivity = Robolectric.setupActivity(MyAccountActivity.class);
        assertEquals("Jane Wanjiru", ((TextView) objActivity.findViewById(R.id.txt_user_name)).getText().toString());
        assertEquals(StubServer.OWNER_EMAIL, ((TextView) objActivity.findViewById(R.id.txt_user_email)).getText().toString());
        assertEquals("0712345678", ((TextView) objActivity.findViewById(R.id.txt_user_phone)).getText().toString());

        // The click handlers are called directly with a null view instead of clicking their
        // buttons.
        objActivity.openChangePassword(null);
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(objActivity).getNextStartedActivity().getComponent().getClassName());

        objActivity.logout(null);
        Intent objIntent = shadowOf(objActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), objIntent.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK empties the task, so going back from login cannot return to
        // this screen.
        assertTrue((objIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(objActivity.isFinishing());
        assertFalse(objPreferences.contains("api_token"));
        // Logout removes api_token but leaves my_password in place.
        assertEquals(StubServer.OWNER_PASSWORD, objPreferences.getString("my_password", ""));
    }
}
