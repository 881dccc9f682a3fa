/*
 * Shows the bus trips returned by the server in a list. onCreate opens the preferences and the
 * list view, and init then fetches only when the network is available. fetchBusList shows the
 * centred spinner, sends getBusList with the saved api_token and turns each JSON object into a
 * BusMaster. Once all rows are parsed it binds them to the ListView through a BusMasterAdapter. A
 * parse error or a failed request only hides the spinner and leaves the list empty.
 */
package com.dorrito.busowner.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorrito.busowner.R;
import com.dorrito.busowner.adapter.BusMasterAdapter;
import com.dorrito.busowner.interfaces.CallApi;
import com.dorrito.busowner.model.BusMaster;
import com.dorrito.busowner.util.Constant;
import com.dorrito.busowner.util.RetrofitClient;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusActivity extends AppCompatActivity {

    /**
     * The "api_token" sent with getBusList is read from here.
     */
    private SharedPreferences objSharedPreferences;
    private ListView listViewBusMaster;

    /**
     * Replaced on each fetch and handed to the adapter, which shows these rows.
     */
    private ArrayList<BusMaster> arrobjBusMasters;
    private BusMasterAdapter objBusMasterAdapter;
    private RelativeLayout progressBarCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus);

        // If "api_token" is missing from this file, getString returns "" and that empty value is
        // sent as the Authorization header.
        objSharedPreferences = getSharedPreferences("busowner_preference", MODE_PRIVATE);

        listViewBusMaster = findViewById(R.id.listview_bus_masters);

        init();
    }

    private void init() {
        // This must be assigned before fetchBusList runs, because showProgressBar uses it straight
        // away.
        progressBarCenter = findViewById(R.id.progress_bar_center);

        if (Constant.isNetworkAvailable(BusActivity.this)) {
            fetchBusList();
        } else {
            // Offline, the list is created but no adapter is set, so the ListView stays blank and
            // nothing retries later.
            arrobjBusMasters = new ArrayList<BusMaster>();
        }
    }

    private void showProgressBar() {
        progressBarCenter.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        progressBarCenter.setVisibility(View.GONE);
    }

    private void fetchBusList() {
        showProgressBar();

        // A fresh list is made on each call, so fetching again does not add duplicate rows.
        arrobjBusMasters = new ArrayList<BusMaster>();

        CallApi objCallApi = RetrofitClient.getClient().create(CallApi.class);
        Call<ResponseBody> objResponseBodyCall = objCallApi.getBusList(
                objSharedPreferences.getString("api_token", ""));

        objResponseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The string returned here must parse as a JSON array, or JSONException skips
                // straight to the catch below.
                String strResult = Constant.getParseResponse(BusActivity.this, response);

                try {
                    JSONArray objJsonArray = new JSONArray(strResult);

                    // An array of three objects gives three rows in server order. A missing key
                    // stops the loop, and because the adapter is never set, none of the rows
                    // appear.
                    for (int i = 0; i < objJsonArray.length(); i++) {
                        BusMaster objBusMaster = new BusMaster();
                        // busMasterId and tripId are read as strings and parsed, so a non-numeric
                        // value throws NumberFormatException, caught below like a JSON error.
                        objBusMaster.setIntId(Integer.parseInt(objJsonArray.getJSONObject(i).getString("busMasterId")));
                        objBusMaster.setIntTripId(Integer.parseInt(objJsonArray.getJSONObject(i).getString("tripId")));
                        objBusMaster.setStrBusRegisterNumber(objJsonArray.getJSONObject(i).getString("registerNo"));
                        objBusMaster.setStrTripName(objJsonArray.getJSONObject(i).getString("routeName"));
                        objBusMaster.setStrTripCode(objJsonArray.getJSONObject(i).getString("tripCode"));
                        objBusMaster.setStrStartDate(objJsonArray.getJSONObject(i).getString("startDate"));
                        objBusMaster.setStrEndDate(objJsonArray.getJSONObject(i).getString("endDate"));

                        arrobjBusMasters.add(objBusMaster);
                    }

                    // The adapter is bound only after the whole array has parsed, so the list
                    // shows all rows or none.
                    objBusMasterAdapter = new BusMasterAdapter(BusActivity.this, R.layout.bus_master_list_item, arrobjBusMasters);
                    listViewBusMaster.setAdapter(objBusMasterAdapter);

                    hideProgressBar();
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    hideProgressBar();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only hides the spinner, so the user sees an empty list and no
                // message.
                hideProgressBar();
            }
        });

    }

    /**
     * Takes a View, the signature an android:onClick attribute in a layout requires.
     */
    public void backToPreviousPage(View objView) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
