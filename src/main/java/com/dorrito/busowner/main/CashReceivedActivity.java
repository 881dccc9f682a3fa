/*
 * Shows the cash-received history for one bus trip over a date range, fetched from a server with
 * the stored API token. On creation the range defaults to today through today. init loads the
 * currency choices from preferences. fetchBusList then downloads the buses, selects the first, and
 * chains into fetchCashTransfer, which posts the dates, bus, trip and currency as JSON and
 * rebuilds the list through updateUI. openFilterDialog rewrites those shared selection fields and
 * refetches, and tapping a row opens IncomeDetailActivity and sets boolResume so onResume reloads
 * the history on return.
 */
package com.dorrito.busowner.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrito.busowner.R;
import com.dorrito.busowner.adapter.CashTransferAdapter;
import com.dorrito.busowner.interfaces.CallApi;
import com.dorrito.busowner.model.BusMaster;
import com.dorrito.busowner.model.CashTransfer;
import com.dorrito.busowner.model.Common;
import com.dorrito.busowner.util.Constant;
import com.dorrito.busowner.util.RetrofitClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;

public class CashReceivedActivity extends AppCompatActivity {

    /**
     * Opened in onCreate; supplies the API token, the company currency id and the cached currency
     * JSON read by init and both requests.
     */
    private SharedPreferences objSharedPreferences;

    /**
     * Centered loading overlay, shown at the start of each fetch and hidden on every response and
     * failure path.
     */
    private RelativeLayout progressBarCenter;

    private ListView listView;

    private Spinner spinnerCurrency;
    private TextView txtNoData, txtBusIncome;
    private LinearLayout linearLayoutHeader, linearLayoutStatus;

    /**
     * Currency choices parsed in init; the dialog's currency spinner is built from this list and
     * its selected position indexes back into it.
     */
    private ArrayList<Common> arrobjCurrency;
    /**
     * Buses from the server; index 0 is the default selection, and the dialog's bus spinner
     * position indexes into this list.
     */
    private ArrayList<BusMaster> arrobjBusMasters;

    /**
     * Rows currently shown; a new list is created on each history response and by the offline and
     * no-bus paths, and it stays null until one of those runs.
     */
    private List<CashTransfer> arrobjCashTransfers;

    /**
     * Currency code passed to the adapter and detail screen; init sets it to the code whose id
     * matches the company currency, so it stays null when none matches.
     */
    private String strCurrencyTitle;

    /**
     * Date range as yyyy-MM-dd strings, sent as startDate and endDate and written directly by the
     * dialog's date pickers.
     */
    private String strFromDate = "", strToDate = "";

    /**
     * Register number of the selected bus, shown in the header and passed to the detail screen;
     * empty until a bus is selected.
     */
    private String strBusNumber = "";

    /**
     * Bus and trip ids sent in the history request; they remain 0 when no bus has been selected.
     */
    private int intBusId = 0;
    private int intTripId = 0;

    /**
     * intSelectedCurrencyId is sent as currencyId; intSelectedPosition remembers the bus spinner
     * index from the last accepted filter, with -1 meaning none yet.
     */
    private int intSelectedCurrencyId, intSelectedPosition = -1;

    private CashTransferAdapter objCashTransferAdapter;

    /**
     * Shared by both date pickers to seed the picker and to build the chosen date.
     */
    private Calendar objCalendar;

    /**
     * Stays false until a row is tapped, so the onResume that follows onCreate does not start a
     * second fetch.
     */
    private boolean boolResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_received);
        objSharedPreferences = getSharedPreferences("busowner_preference", Context.MODE_PRIVATE);
        progressBarCenter = findViewById(R.id.progress_bar_center);
        listView = findViewById(R.id.listview_cash_received);
        spinnerCurrency = findViewById(R.id.spinner_currency);
        txtNoData = findViewById(R.id.txt_no_data_cash_received);
        txtBusIncome = findViewById(R.id.txt_bus_income);
        linearLayoutHeader = findViewById(R.id.linear_layout_cash_received_header);
        linearLayoutStatus = findViewById(R.id.linear_layout_pending_status_cash_received);
        objCalendar = Calendar.getInstance();
        // Both ends default to today's date, formatted in the device's default time zone.
        strFromDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        strToDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Runs after every view is bound, because init can reach updateUI, which writes to those
        // views.
        init();
    }

    private void init() {
        arrobjBusMasters = new ArrayList<>();

        try {
            // Falls back to id 0 when no company currency was stored; the loop below then finds no
            // match unless an entry has id 0.
            intSelectedCurrencyId = objSharedPreferences.getInt("company_currency_id", 0);
            arrobjCurrency = new ArrayList<>();

            // If the stored text fails to parse, the catch leaves arrobjCurrency empty and
            // strCurrencyTitle null, and loading still continues to the network check.
            JSONArray objJsonArray = new JSONArray(objSharedPreferences.getString("currency_detail", ""));

            for (int i = 0; i < objJsonArray.length(); i++) {

                Common objCommon = new Common();
                objCommon.setIntId(objJsonArray.getJSONObject(i).getInt("id"));
                objCommon.setStrName(objJsonArray.getJSONObject(i).getString("code"));

                // The entry whose id matches supplies the title; with duplicate ids the later
                // entry wins.
                if (objJsonArray.getJSONObject(i).getInt("id") == intSelectedCurrencyId) {
                    strCurrencyTitle = objJsonArray.getJSONObject(i).getString("code");
                }
                arrobjCurrency.add(objCommon);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Offline, no request is made, and an empty list makes updateUI show the no-data state
        // with an empty bus number.
        if (Constant.isNetworkAvailable(CashReceivedActivity.this)) {
            fetchBusList();
        } else {
            arrobjCashTransfers = new ArrayList<>();
            updateUI();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reload the history when coming back from the detail screen
        if (boolResume) {
            // Refetches with the bus, trip, currency and dates still held in the fields, so the
            // filter chosen before leaving is kept.
            fetchCashTransfer();
        }
    }


    /**
     * Requests the bus list with the API token; its callback builds BusMaster objects and either
     * chains into fetchCashTransfer or shows the empty state.
     */
    private void fetchBusList() {
        showProgressBar();
        // Reset before each request so a repeated call replaces the list instead of appending to
        // it.
        arrobjBusMasters = new ArrayList<>();

        CallApi objCallApi = RetrofitClient.getClient().create(CallApi.class);
        Call<ResponseBody> objResponseBodyCall = objCallApi.getBusList(objSharedPreferences.getString("api_token", ""));
        objResponseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The body text from Constant.getParseResponse is read as a JSON array of bus
                // objects.
                String strResult = Constant.getParseResponse(CashReceivedActivity.this, response);

                try {
                    final JSONArray objJsonArray = new JSONArray(strResult);

                    for (int i = 0; i < objJsonArray.length(); i++) {

                        BusMaster objBusMaster = new BusMaster();

                        // The ids arrive as strings and are parsed to ints. A non-numeric value
                        // throws NumberFormatException, which this catch handles too.
                        objBusMaster.setIntId(Integer.parseInt(objJsonArray.getJSONObject(i).getString("busMasterId")));
                        objBusMaster.setIntTripId(Integer.parseInt(objJsonArray.getJSONObject(i).getString("tripId")));
                        objBusMaster.setStrBusRegisterNumber(objJsonArray.getJSONObject(i).getString("registerNo"));
                        objBusMaster.setStrTripName(objJsonArray.getJSONObject(i).getString("routeName"));
                        objBusMaster.setStrTripCode(objJsonArray.getJSONObject(i).getString("tripCode"));
                        objBusMaster.setStrStartDate(objJsonArray.getJSONObject(i).getString("startDate"));
                        objBusMaster.setStrEndDate(objJsonArray.getJSONObject(i).getString("endDate"));

                        arrobjBusMasters.add(objBusMaster);
                    }

                    // Hidden before chaining, since fetchCashTransfer shows the overlay again for
                    // its own request.
                    hideProgressBar();

                    // The first bus is selected by default; with no buses the empty state shows
                    if (arrobjBusMasters.size() > 0) {
                        intTripId = arrobjBusMasters.get(0).getIntTripId();
                        intBusId = arrobjBusMasters.get(0).getIntId();
                        strBusNumber = arrobjBusMasters.get(0).getStrBusRegisterNumber();
                        fetchCashTransfer();
                    } else {
                        arrobjCashTransfers = new ArrayList<>();
                        updateUI();
                    }

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    hideProgressBar();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only hides the overlay, leaving whatever the screen showed
                // before.
                hideProgressBar();
            }
        });
    }

    /**
     * Posts the current filter and replaces the list with the returned history; called after the
     * bus list loads, from onResume and from the filter dialog.
     */
    private void fetchCashTransfer() {
        showProgressBar();

        try {
            // Builds a body such as
            // {"startDate":…,"endDate":…,"busId":3,"currencyId":2,"tripId":7} from the shared
            // fields; the key names are what the server reads.
            JSONObject objJsonObject = new JSONObject().put("startDate", strFromDate).put("endDate", strToDate).put("busId", intBusId).put("currencyId", intSelectedCurrencyId)
                    .put("tripId", intTripId);


            System.out.println("Final Sale Param==>" + objJsonObject.toString());


            // Sent as an application/json body alongside the token.
            RequestBody objRequestBody = RequestBody.create(MediaType.parse("application/json"), objJsonObject.toString());


            CallApi objCallApi = RetrofitClient.getClient().create(CallApi.class);
            Call<ResponseBody> objCashBodyCall = objCallApi.getCashReceivedHistory(objSharedPreferences.getString("api_token", ""), objRequestBody);
            objCashBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    String strResult = Constant.getParseResponse(CashReceivedActivity.this, response);

                    try {

                        final JSONObject jsonObject = new JSONObject(strResult);

                        // Replaced before the isSuccess check, so a refused request clears the
                        // previous rows rather than keeping them.
                        arrobjCashTransfers = new ArrayList<>();

                        // Rows are read only when isSuccess is true; a refusal shows the empty list.
                        if (jsonObject.getBoolean("isSuccess")) {
                            JSONArray objJsonArray = jsonObject.getJSONArray("history");

                            for (int i = 0; i < objJsonArray.length(); i++) {
                                CashTransfer objCashTransfer = new CashTransfer();

                                objCashTransfer.setIntId(objJsonArray.getJSONObject(i).getInt("id"));
                                objCashTransfer.setIntDriverId(objJsonArray.getJSONObject(i).getInt("driverId"));
                                objCashTransfer.setStrForwardTo(objJsonArray.getJSONObject(i).getString("forwardedTo"));
                                objCashTransfer.setStrAmount(objJsonArray.getJSONObject(i).getString("amount"));
                                objCashTransfer.setStrTotalAmount(objJsonArray.getJSONObject(i).getString("totalAmount"));
                                objCashTransfer.setStrDate(objJsonArray.getJSONObject(i).getString("date"));
                                objCashTransfer.setStrTransferStatus(objJsonArray.getJSONObject(i).getString("status"));
                                // Each row loaded on this screen is flagged as received before it
                                // reaches the adapter.
                                objCashTransfer.setBoolReceived(true);
                                arrobjCashTransfers.add(objCashTransfer);
                            }
                        }

                        // The list is redrawn before the overlay is hidden, so the new rows are in
                        // place when it disappears.
                        updateUI();

                        hideProgressBar();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressBar();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    hideProgressBar();
                }
            });

        } catch (JSONException e) {
            // When the body cannot be built, no request is sent and the overlay shown above stays
            // visible.
            e.printStackTrace();
        }

    }

    /**
     * Shows the bus number, then either the list, its header and status row or the no-data text.
     */
    private void updateUI() {
        // The label is bold and the number plain, appended into one spannable.
        txtBusIncome.setText(new SpannableStringBuilder().append(Constant.getBoldSpannableString("Bus Number : ")).append(strBusNumber));
        if (arrobjCashTransfers.size() > 0) {
            txtNoData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            linearLayoutHeader.setVisibility(View.VISIBLE);
            linearLayoutStatus.setVisibility(View.VISIBLE);

            // A new adapter is built on each call so it uses the current currency code and the
            // newly created list.
            objCashTransferAdapter = new CashTransferAdapter(this, R.layout.cash_transfer_item, arrobjCashTransfers, strCurrencyTitle);
            listView.setAdapter(objCashTransferAdapter);

        } else {
            txtNoData.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            linearLayoutHeader.setVisibility(View.GONE);
            linearLayoutStatus.setVisibility(View.GONE);
        }

        // Set on every call, replacing the previous listener; it reads arrobjCashTransfers at tap
        // time, the same list the adapter was built from.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before leaving so that returning from the detail screen triggers a refetch
                // in onResume.
                boolResume = true;
                Intent objIntent = new Intent(CashReceivedActivity.this, IncomeDetailActivity.class);
                objIntent.putExtra("busId", intBusId);
                objIntent.putExtra("busNumber", strBusNumber);
                objIntent.putExtra("tripId", intTripId);
                objIntent.putExtra("driverId", arrobjCashTransfers.get(position).getIntDriverId());
                objIntent.putExtra("status", arrobjCashTransfers.get(position).getStrTransferStatus());
                objIntent.putExtra("id", arrobjCashTransfers.get(position).getIntId());
                objIntent.putExtra("forwardedTo", arrobjCashTransfers.get(position).getStrForwardTo());
                // The detail screen's amount extra carries the row's total amount, not its amount
                // field.
                objIntent.putExtra("amount", arrobjCashTransfers.get(position).getStrTotalAmount());
                objIntent.putExtra("date", arrobjCashTransfers.get(position).getStrDate());
                objIntent.putExtra("currencyId", intSelectedCurrencyId);
                objIntent.putExtra("currencyTitle", strCurrencyTitle);
                startActivity(objIntent);
            }
        });

    }


    @SuppressLint("SetTextI18n")
    public void openFilterDialog(View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Filter Options");
        builder.setCancelable(false);

        LayoutInflater inflater = getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.select_date_range_dialog, null);
        // This local spinner shadows the activity's spinnerCurrency field; the dialog's choice is
        // read from this one on Ok.
        final Spinner spinnerCurrency = dialogView.findViewById(R.id.spinner_currency_dialog);
        final Spinner spinnerBus = dialogView.findViewById(R.id.spinner_bus_dialog);
        final TextView from = dialogView.findViewById(R.id.txt_from_date);
        final TextView to = dialogView.findViewById(R.id.txt_to_date);
        final LinearLayout linearLayoutBus = dialogView.findViewById(R.id.linear_layout_bus);
        final RelativeLayout relativeLayoutFrom = dialogView.findViewById(R.id.relative_layout_from_date);
        final RelativeLayout relativeLayoutTo = dialogView.findViewById(R.id.relative_layout_to_date);
        builder.setView(dialogView);

        linearLayoutBus.setVisibility(View.VISIBLE);

        // Shows the stored yyyy-MM-dd date in the form returned by Constant.getAppFormatDate, or a
        // placeholder when no date is set.
        if (strFromDate.length() > 0) {
            from.setText(Constant.getAppFormatDate("yyyy-MM-dd", strFromDate));
        } else {
            from.setText("--/--/----");
        }

        if (strToDate.length() > 0) {
            to.setText(Constant.getAppFormatDate("yyyy-MM-dd", strToDate));
        } else {
            to.setText("--/--/----");
        }

        ArrayAdapter<Common> objCurrencyArrayAdapter = new ArrayAdapter<Common>(this, android.R.layout.simple_spinner_item, arrobjCurrency);
        objCurrencyArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCurrency.setAdapter(objCurrencyArrayAdapter);

        ArrayAdapter<BusMaster> objBusArrayAdapter = new ArrayAdapter<BusMaster>(this, android.R.layout.simple_spinner_item, arrobjBusMasters);
        objBusArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBus.setAdapter(objBusArrayAdapter);

        // Reopens on the bus accepted last time, otherwise on the first bus.
        if (intSelectedPosition >= 0) {
            spinnerBus.setSelection(intSelectedPosition);
        } else {
            spinnerBus.setSelection(0);
        }

        // Preselects the currency whose id matches the current one; with no match the spinner
        // keeps its default first item.
        for (int i = 0; i < arrobjCurrency.size(); i++) {
            if (arrobjCurrency.get(i).getIntId() == intSelectedCurrencyId) {
                spinnerCurrency.setSelection(i);
            }
        }

        relativeLayoutFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh calendar seeded from the current start date makes the picker open on it;
                // if parsing fails it opens on today.
                objCalendar = Calendar.getInstance();
                if (strFromDate.length() > 0) {

                    Date date;
                    try {
                        date = new SimpleDateFormat("yyyy-MM-dd").parse(strFromDate);
                        objCalendar.setTime(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                DatePickerDialog objDatePickerDialog = new DatePickerDialog(CashReceivedActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                objCalendar.set(YEAR, year);
                                objCalendar.set(MONTH, month);
                                objCalendar.set(DAY_OF_MONTH, dayOfMonth);

                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                                strFromDate = sdf.format(objCalendar.getTime());
                                from.setText(Constant.getAppFormatDate("yyyy-MM-dd", strFromDate));
                            }
                        }, objCalendar.get(YEAR), objCalendar.get(MONTH),
                        objCalendar.get(DAY_OF_MONTH));

                // The maximum is one second before now, which keeps future days out of the picker.
                objDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                objDatePickerDialog.show();
            }
        });

        relativeLayoutTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end picker needs a start date, because the start date becomes its minimum.
                if (strFromDate.length() > 0) {
                    // The end date cannot be earlier than the start date
                    objCalendar.set(YEAR, Integer.parseInt(strFromDate.split("-")[0]));
                    // The string month is 1-based and Calendar.MONTH is 0-based, so "03" becomes
                    // 2.
                    objCalendar.set(MONTH, Integer.parseInt(strFromDate.split("-")[1]) - 1);
                    objCalendar.set(DAY_OF_MONTH, Integer.parseInt(strFromDate.split("-")[2]));


                    DatePickerDialog objDatePickerDialog = new DatePickerDialog(CashReceivedActivity.this,
                            new DatePickerDialog.OnDateSetListener() {

                                @SuppressLint("SetTextI18n")
                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                                    objCalendar.set(YEAR, year);
                                    objCalendar.set(MONTH, month);
                                    objCalendar.set(DAY_OF_MONTH, dayOfMonth);

                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                                    strToDate = sdf.format(objCalendar.getTime());
                                    to.setText(Constant.getAppFormatDate("yyyy-MM-dd", strToDate));
                                }
                            }, objCalendar.get(YEAR), objCalendar.get(MONTH),
                            objCalendar.get(DAY_OF_MONTH));

                    // The minimum is taken from the calendar now holding the start date, so days
                    // before it cannot be picked.
                    objDatePickerDialog.getDatePicker()
                            .setMinDate(objCalendar.getTimeInMillis());
                    objDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                    objDatePickerDialog.show();
                } else {
                    Toast.makeText(CashReceivedActivity.this, "Select From Date", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // No listener is set here; the real handler is attached in onShow, because the builder's
        // handler would always dismiss the dialog.
        builder.setPositiveButton("Ok", null);
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog dialog = builder.create();
        // The positive button is wired here so the dialog stays open when validation fails
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Constant.isAllowedReportRange judges the current pair of dates; on
                        // rejection a toast is shown and the dialog stays open for correction.
                        if (Constant.isAllowedReportRange(strFromDate, strToDate)) {
                            // Keep the chosen spinner index so the bus spinner shows the same bus
                            // the next time the dialog opens. An empty spinner (position -1) keeps
                            // the bus or currency in force.
                            intSelectedPosition = spinnerBus.getSelectedItemPosition();
                            if (intSelectedPosition >= 0) {
                                // For example, picking the third bus gives position 2, so that
                                // bus's trip id, bus id and register number become the selection.
                                intTripId = arrobjBusMasters.get(spinnerBus.getSelectedItemPosition()).getIntTripId();
                                intBusId = arrobjBusMasters.get(spinnerBus.getSelectedItemPosition()).getIntId();
                                strBusNumber = arrobjBusMasters.get(spinnerBus.getSelectedItemPosition()).getStrBusRegisterNumber();
                            }
                            if (spinnerCurrency.getSelectedItemPosition() >= 0) {
                                // The currency spinner position indexes arrobjCurrency, since the
                                // spinner's adapter was built from that list.
                                intSelectedCurrencyId = arrobjCurrency.get(spinnerCurrency.getSelectedItemPosition()).getIntId();
                                strCurrencyTitle = arrobjCurrency.get(spinnerCurrency.getSelectedItemPosition()).getStrName();
                            }
                            // Closed before refetching, and the request then reads the fields just
                            // updated.
                            dialog.cancel();
                            fetchCashTransfer();
                        } else {
                            Toast.makeText(CashReceivedActivity.this, "You can view maximum 4 days records.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        dialog.show();
    }


    /**
     * Called at the start of each fetch; the matching hide comes from that fetch's callbacks or
     * catch blocks.
     */
    public void showProgressBar() {
        progressBarCenter.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBarCenter.setVisibility(View.GONE);
    }

    /**
     * Takes a View so it can serve as a click handler; it finishes the activity and returns to the
     * previous screen.
     */
    public void backToPreviousPage(View view) {
        finish();
    }
}
