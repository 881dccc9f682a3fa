/*
 * Shows summary and outstanding amounts for a chosen currency and links to the ticketing, reports,
 * cash-transfer and account screens. The currency list comes from a JSON array cached in shared
 * preferences, and the spinner starts on the entry whose id equals the stored company currency id.
 * fetchTodaysSummary posts the selected currency id with the API token and writes the two returned
 * amounts, suffixed with the currency code, into two text views. It runs on create when online, on
 * every resume when online, and whenever the spinner reports a selection. Leaving needs two back
 * presses within two seconds.
 */
package com.dorrito.busowner.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrito.busowner.R;
import com.dorrito.busowner.interfaces.CallApi;
import com.dorrito.busowner.model.Common;
import com.dorrito.busowner.util.Constant;
import com.dorrito.busowner.util.RetrofitClient;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardActivity extends AppCompatActivity implements View.OnClickListener {

    private SharedPreferences objSharedPreferences;
    private TextView txtTotalAmount, txtTotalDeduction;
    /**
     * Set by the first back press and reset by a delayed task two seconds later; a second press
     * while it is true performs the normal back.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private RelativeLayout progressBarCenter;
    private Spinner spinnerCurrency;
    /**
     * Built in init from cached JSON; spinner positions index straight into it.
     */
    private ArrayList<Common> arrobjCurrency;
    /**
     * Currency id sent with each summary request; starts from the stored company currency id (0
     * when absent) and then follows the spinner.
     */
    private int intSelectedCurrencyId;
    /**
     * Code appended to the displayed amounts; stays empty when no cached entry matches the stored
     * id, until a spinner selection sets it.
     */
    private String strCurrencyTitle = "";
    private LinearLayout linearLayoutTicketing, linearLayoutReports, linearLayoutCashTransfer;
    /**
     * Set true when the Setting button of the permission dialog is pressed.
     */
    private boolean boolInitial = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        objSharedPreferences = getSharedPreferences("busowner_preference", MODE_PRIVATE);
        init();
    }

    private void init() {
        linearLayoutTicketing = findViewById(R.id.linear_layout_ticketing);
        linearLayoutReports = findViewById(R.id.linear_layout_generate_reports);
        linearLayoutCashTransfer = findViewById(R.id.linear_layout_cash_transfer);
        txtTotalAmount = findViewById(R.id.txt_total_amount);
        txtTotalDeduction = findViewById(R.id.txt_total_amount_deduction);
        progressBarCenter = findViewById(R.id.progress_bar_center);
        spinnerCurrency = findViewById(R.id.spinner_currency);
        linearLayoutTicketing.setOnClickListener(this);
        linearLayoutReports.setOnClickListener(this);
        linearLayoutCashTransfer.setOnClickListener(this);

        // Stays at the first entry when no cached currency id matches.
        int intSelectedPosition = 0;
        try {
            intSelectedCurrencyId = objSharedPreferences.getInt("company_currency_id", 0);
            arrobjCurrency = new ArrayList<Common>();
            // If the cached text fails to parse, the catch leaves the list holding only the
            // entries added before the error, since the list is created first.
            JSONArray objJsonArray = new JSONArray(objSharedPreferences.getString("currency_detail", ""));
            for (int i = 0; i < objJsonArray.length(); i++) {
                Common objCommon = new Common();
                objCommon.setIntId(objJsonArray.getJSONObject(i).getInt("id"));
                objCommon.setStrName(objJsonArray.getJSONObject(i).getString("code"));
                // E.g. with stored id 3 and entries with ids 1, 3 and 5, position 1 is chosen and
                // its code becomes the title.
                if (objJsonArray.getJSONObject(i).getInt("id") == intSelectedCurrencyId) {
                    strCurrencyTitle = objJsonArray.getJSONObject(i).getString("code");
                    intSelectedPosition = i;
                }
                arrobjCurrency.add(objCommon);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // ArrayAdapter renders each entry with its toString, so the spinner text depends on how
        // Common implements it.
        ArrayAdapter<Common> objCurrencyArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrobjCurrency);
        objCurrencyArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCurrency.setAdapter(objCurrencyArrayAdapter);
        // The initial selection is applied before setListener attaches the selection listener.
        spinnerCurrency.setSelection(intSelectedPosition);

        setListener();
        if (Constant.isNetworkAvailable(this)) {
            fetchTodaysSummary();
        } else {
            // Offline start shows a formatted zero with no currency code and a toast instead of
            // fetching.
            txtTotalAmount.setText(Constant.getFormattedAmount("0"));
            txtTotalDeduction.setText(Constant.getFormattedAmount("0"));
            Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so an online first launch requests the summary
        // from both paths.
        if (Constant.isNetworkAvailable(DashboardActivity.this)) {
            fetchTodaysSummary();
        }
    }

    private void validatePermissions() {
        // Only when fine-location permission is missing, shows a non-cancelable dialog whose
        // single button opens this app's settings page.
        if (!Constant.selfPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            AlertDialog.Builder objBuilder = new AlertDialog.Builder(this);
            objBuilder.setTitle("Warning");
            objBuilder.setMessage("Please turn on Location permission at [Setting] > [Permission]");
            objBuilder.setCancelable(false);
            objBuilder.setPositiveButton("Setting", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    boolInitial = true;
                    Intent objIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", "com.dorrito.busowner", null);
                    objIntent.setData(uri);
                    startActivity(objIntent);
                }
            });
            objBuilder.create().show();
        }
    }

    private void setListener() {
        spinnerCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes arrobjCurrency directly, matching the adapter built from
                // that same list.
                intSelectedCurrencyId = arrobjCurrency.get(position).getIntId();
                strCurrencyTitle = arrobjCurrency.get(position).getStrName();
                fetchTodaysSummary();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void fetchTodaysSummary() {
        // The overlay shown here is hidden in both callbacks; the body sent is a JSON object
        // holding only currencyId.
        showProgressBar();
        try {
            JSONObject objJsonObject = new JSONObject().put("currencyId", intSelectedCurrencyId);
            System.out.println("Final Param=>" + objJsonObject.toString());
            RequestBody objRequestBody = RequestBody.create(MediaType.parse("application/json"), objJsonObject.toString());

            CallApi objCallApi = RetrofitClient.getClient().create(CallApi.class);
            final Call<ResponseBody> objResponseBodyCall = objCallApi.getTodaysSummary(objSharedPreferences.getString("api_token", ""), objRequestBody);
            objResponseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    String strResult = Constant.getParseResponse(DashboardActivity.this, response);
                    try {
                        JSONObject objJsonObject = new JSONObject(strResult);
                        // If summary is missing, neither view changes; if only totalOutstanding is
                        // missing, the total updates but the deduction keeps its old text.
                        txtTotalAmount.setText(Constant.getFormattedAmount(objJsonObject.getString("summary")) + " " + strCurrencyTitle);
                        txtTotalDeduction.setText(Constant.getFormattedAmount(objJsonObject.getString("totalOutstanding")) + " " + strCurrencyTitle);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Hidden after parsing whether or not parsing succeeded.
                    hideProgressBar();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On failure the previously displayed amounts stay as they were.
                    hideProgressBar();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Each tile opens its own screen on top, leaving the dashboard in the back stack so
        // onResume refreshes the amounts on return.
        switch (view.getId()) {
            case R.id.linear_layout_ticketing:
                startActivity(new Intent(this, BusActivity.class));
                break;
            case R.id.linear_layout_generate_reports:
                startActivity(new Intent(this, ReportsActivity.class));
                break;
            case R.id.linear_layout_cash_transfer:
                startActivity(new Intent(this, CashReceivedActivity.class));
                break;
        }
    }

    private void showProgressBar() {
        progressBarCenter.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        progressBarCenter.setVisibility(View.GONE);
    }

    /**
     * Public handler with a View parameter that opens the account screen.
     */
    public void goToMyAccount(View view) {
        startActivity(new Intent(this, MyAccountActivity.class));
    }

    @Override
    public void onBackPressed() {
        // E.g. a press at 0 s shows the toast and arms the flag; another press before 2 s exits
        // through super, while one after 2 s counts as a first press again.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
}
