/*
 * Robolectric tests of the password change screen. The submit helper signs in, fills the old, new
 * and confirm fields and calls changePassword. The error helper reads the message on a
 * TextInputLayout. The tests check that a right old password changes the password on the server
 * and in the saved remember-me password. They also check that a wrong old password shows the
 * server's message, and that empty or differing fields show errors.
 */
package com.dorrito.busowner;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.dorrito.busowner.main.ChangePasswordActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Change password.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    /** A fresh server per test, as one of them changes the password. */
    @Rule
    public StubServer server = new StubServer();

    /**
     * Passing null as the view works because the tests only need changePassword's logic, not the
     * tapped button.
     */
    private ChangePasswordActivity submit(String strOld, String strNew, String strConfirm) throws Exception {
        server.signIn(RuntimeEnvironment.getApplication());
        ChangePasswordActivity objActivity = Robolectric.setupActivity(ChangePasswordActivity.class);
        ((EditText) objActivity.findViewById(R.id.edt_old_password)).setText(strOld);
        ((EditText) objActivity.findViewById(R.id.edt_new_password)).setText(strNew);
        ((EditText) objActivity.findViewById(R.id.edt_confirm_password)).setText(strConfirm);
        objActivity.changePassword(null);
        return objActivity;
    }

    /**
     * Returns null when the layout shows no error, so the assertions can tell "no error" apart
     * from an empty message.
     */
    private static String error(ChangePasswordActivity objActivity, int intLayoutId) {
        CharSequence strError = ((TextInputLayout) objActivity.findViewById(intLayoutId)).getError();
        return strError == null ? null : strError.toString();
    }

    @Test
    public void rightOldPasswordChangesIt() throws Exception {
        SharedPreferences objPreferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("busowner_preference", Context.MODE_PRIVATE);
        // Remember-me is on with the current password saved, so the test can see the saved copy
        // replaced.
        objPreferences.edit().putBoolean("remember_me_flag", true).putString("my_password", StubServer.OWNER_PASSWORD).commit();
        ChangePasswordActivity objActivity = submit(StubServer.OWNER_PASSWORD, "fresh99", "fresh99");
        StubServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Password change successfully", ShadowToast.getTextOfLatestToast());
        // After the change, the saved remember-me password holds the new value.
        assertEquals("fresh99", objPreferences.getString("my_password", ""));
        // The screen finishes only after a successful change; the wrong-password test expects it
        // to stay open.
        assertTrue(objActivity.isFinishing());
        // The server now takes the new password.
        server.signIn(RuntimeEnvironment.getApplication(), StubServer.OWNER_EMAIL, "fresh99");
    }

    @Test
    public void wrongOldPasswordShowsTheServersMessage() throws Exception {
        ChangePasswordActivity objActivity = submit("not-mine", "fresh99", "fresh99");
        StubServer.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Old password does not match", ShadowToast.getTextOfLatestToast());
        // The server's message appears both as a toast and as the error on the old-password field.
        assertEquals("Old password does not match", error(objActivity, R.id.input_layout_old_password));
        assertFalse(objActivity.isFinishing());
    }

    @Test
    public void emptyOrDifferingFieldsShowErrors() throws Exception {
        String strEmpty = RuntimeEnvironment.getApplication().getString(R.string.err_msg_valid_password);
        // Each call starts a new screen, so each empty field is checked alone and shows the same
        // message.
        assertEquals(strEmpty, error(submit("", "a", "a"), R.id.input_layout_old_password));
        assertEquals(strEmpty, error(submit("a", "", "a"), R.id.input_layout_new_password));
        assertEquals(strEmpty, error(submit("a", "a", ""), R.id.input_layout_confirm_password));
        // A confirm value that differs from the new password puts a different message on the
        // new-password field, not on the confirm field.
        ChangePasswordActivity objActivity = submit("a", "fresh99", "fresh98");
        assertEquals(objActivity.getString(R.string.err_msg_valid_new_password), error(objActivity, R.id.input_layout_new_password));
        // None of the four submissions above showed a toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
