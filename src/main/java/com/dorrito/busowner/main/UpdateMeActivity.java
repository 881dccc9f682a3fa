package com.dorrito.busowner.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dorrito.busowner.R;

/**
 * Tells the user that a newer version of the app must be installed; SplashActivity opens it when the server asks for an update.
 */
public class UpdateMeActivity extends AppCompatActivity {

    /**
     * Only the layout is shown; this class offers no way on from this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_me);
    }
}
