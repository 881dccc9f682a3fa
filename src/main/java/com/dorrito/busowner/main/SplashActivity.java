/*
 * Shows a full-screen splash animation and, once it ends, decides which screen comes next. With a
 * network connection, startMain sends the app's version name to the server's update check. The
 * reply can open UpdateMeActivity or MaintenanceActivity; otherwise control passes to
 * redirectUser. A failed call or an unparsable reply also falls back to redirectUser. Without a
 * network, redirectUser runs straight away and picks the dashboard or the login screen from the
 * token saved in SharedPreferences.
 */
package com.dorrito.busowner.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.dorrito.busowner.R;
import com.dorrito.busowner.interfaces.CallApi;
import com.dorrito.busowner.util.Constant;
import com.dorrito.busowner.util.RetrofitClient;

import io.fabric.sdk.android.Fabric;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("ALL")
public class SplashActivity extends AppCompatActivity {

    // Object of SharedPreferences
    private SharedPreferences objSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title-bar feature and the fullscreen flags are set before super.onCreate and
        // setContentView, because requestWindowFeature must run before any content is added to the
        // window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // Crashlytics Integration
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_splash);

        // Initialize SharedPreferences object
        objSharedPreferences = getSharedPreferences("busowner_preference", MODE_PRIVATE);

        try {
            RelativeLayout rl = findViewById(R.id.activity_splash);
            final Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash);
            rl.startAnimation(animation);
            // All navigation hangs off the end of the animation, so the splash stays visible for
            // exactly the animation's duration before any network check or screen change.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation anim) {
                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                }

                @Override
                public void onAnimationEnd(Animation anim) {
                    // The connectivity check decides whether the server is asked about updates at
                    // all; offline users skip it and go straight to Dashboard or Login.
                    if (Constant.isNetworkAvailable(SplashActivity.this)) {
                        startMain();
                    } else {
                        redirectUser();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method used when device have network
     */
    private void startMain() {
        try {
            // Reads this package's own versionName so the server can compare it against the
            // current release.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;

            // Create object for CallApi
            CallApi objCallApi = RetrofitClient.getClient().create(CallApi.class);

            // Create object for JSONObject and put the values in request parameters
            JSONObject objJsonObject = new JSONObject().put("app_name", "voltic_busowner").put("version", version);

            // Display final parameters
            System.out.println("Final Params=>" + objJsonObject.toString());

            // Create object for RequestBody
            RequestBody objRequestBody = RequestBody.create(MediaType.parse("application/json"), objJsonObject.toString());

            // Create object of Call and request for response
            Call<ResponseBody> objResponseBodyCall = objCallApi.checkAppUpdates(objRequestBody);
            objResponseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Reads the Retrofit response into a string, which the lines below parse
                        // as a JSON object.
                        String strResult = Constant.getParseResponse(SplashActivity.this, response);

                        // Display Response
                        System.out.println("Final Response=>" + strResult);

                        // Create object of JSONObject and pass the response in constructor
                        JSONObject jsonObject = new JSONObject(strResult);

                        // isUpdate is tested before isMaintenance, so a reply with both true opens
                        // the update screen. A missing key makes getBoolean throw JSONException,
                        // which lands in the catch below and redirects normally.
                        if (jsonObject.getBoolean("isUpdate")) {
                            startActivity(new Intent(SplashActivity.this, UpdateMeActivity.class));
                            finish();
                            // overridePendingTransition comes after startActivity and finish so
                            // the fade replaces the default transition for this switch.
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        } else if (jsonObject.getBoolean("isMaintenance")) {
                            startActivity(new Intent(SplashActivity.this, MaintenanceActivity.class));
                            finish();
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        } else {
                            redirectUser();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        redirectUser();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network or transport failure is treated like a reply with no update and no
                    // maintenance.
                    redirectUser();
                }
            });
        } catch (JSONException e) {
            // These catches only print the stack trace; no screen is started from here.
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method used for redirect user from this screen to further pages
     */
    private void redirectUser() {
        // A stored token longer than two characters counts as logged in. A missing key yields ""
        // (length 0) and leads to Login; "ab" also goes to Login, while "abc" goes to Dashboard.
        if (objSharedPreferences.getString("api_token", "").length() > 2) {
            Intent objIntent = new Intent(SplashActivity.this, DashboardActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP together with finish() leaves the splash screen off the back
            // stack, so Back does not return to it.
            objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(objIntent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            Intent objIntent = new Intent(SplashActivity.this, LoginActivity.class);
            objIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(objIntent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

}
