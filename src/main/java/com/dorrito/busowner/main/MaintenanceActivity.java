package com.dorrito.busowner.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dorrito.busowner.R;

/**
 * Tells the user that the service is under maintenance; SplashActivity opens it when the server says so.
 */
public class MaintenanceActivity extends AppCompatActivity {

    /**
     * Only the layout is shown; this screen has no behaviour of its own.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);
    }
}
