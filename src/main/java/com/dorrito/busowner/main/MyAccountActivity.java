/*
 * Loads the owner's name, email and phone from the busowner_preference store into three text views
 * when the screen is created. Its click handlers open the password screen, go back, or log out.
 * Logging out removes the token, starts the login screen in a new task and finishes this one.
 */
package com.dorrito.busowner.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dorrito.busowner.R;

/**
 * Shows the signed-in owner's name, email and phone, opens ChangePasswordActivity and logs out.
 */
public class MyAccountActivity extends AppCompatActivity {

    /**
     * Set in onCreate and read again in logout, so logout must not run before onCreate.
     */
    private SharedPreferences objSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        objSharedPreferences = getSharedPreferences("busowner_preference", MODE_PRIVATE);
        ((TextView) findViewById(R.id.txt_user_name)).setText(objSharedPreferences.getString("user_name", ""));
        ((TextView) findViewById(R.id.txt_user_email)).setText(objSharedPreferences.getString("email", ""));
        ((TextView) findViewById(R.id.txt_user_phone)).setText(objSharedPreferences.getString("user_phone", ""));
    }

    public void openChangePassword(View view) {
        startActivity(new Intent(this, ChangePasswordActivity.class));
    }

    /**
     * Clears the saved token only; the remember-me fields stay so the login form is filled again.
     */
    public void logout(View view) {
        // commit writes at once instead of in the background, so the token is removed before the
        // login screen starts.
        objSharedPreferences.edit().remove("api_token").commit();
        Intent objIntent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK drops the whole back stack, so Back from the login screen
        // cannot return to screens opened while signed in.
        objIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(objIntent);
        finish();
    }

    public void backToPreviousPage(View view) {
        onBackPressed();
    }
}
