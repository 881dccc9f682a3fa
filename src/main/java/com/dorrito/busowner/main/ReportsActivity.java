/*
 * Shows a tabbed reports screen whose pages are filled by fragments that register
 * FragmentRefreshListener callbacks with this activity. onCreate reads the trip id, bus position
 * and bus id from the intent. init then loads the stored currency list, sets today as both ends of
 * the date range, wires the pager to the tabs and, when the network is up, starts fetchBusList.
 * When the bus list arrives, the chosen bus's trip, id and route name go into static fields and
 * each registered listener is asked to reload. openFilterDialog lets the user change range, bus
 * and currency, and on Ok pushes the new values to all four listeners.
 */
package com.dorrito.busowner.main;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrito.busowner.R;
import com.dorrito.busowner.adapter.ReportPagerAdapter;
import com.dorrito.busowner.interfaces.CallApi;
import com.dorrito.busowner.model.BusMaster;
import com.dorrito.busowner.model.Common;
import com.dorrito.busowner.util.Constant;
import com.dorrito.busowner.util.RetrofitClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportsActivity extends AppCompatActivity {
    /**
     * Trip id from the intent's "id" extra, 0 when absent. It is overwritten by the chosen bus's
     * trip once the bus list loads or the filter is confirmed. Being static, it can be read
     * without a reference to the activity, and each new instance resets it in onCreate.
     */
    public static int intTripId;
    private ReportPagerAdapter objReportPagerAdapter;
    private ViewPager viewPagerReports;
    private TabLayout tabLayout;
    private SharedPreferences objSharedPreferences;
    private Calendar objCalendar;
    private Toolbar toolbar;
    private Button btnFilter;
    /**
     * Range ends as yyyy-MM-dd text; both start as today in init. A picked date is written here at
     * once in the picker callback, not on Ok, so it stays in these fields even when the dialog is
     * cancelled.
     */
    String strFromDate = "";
    String strToDate = "";
    /**
     * Built in init from the "currency_detail" JSON in preferences. Each Common holds the currency
     * id and its code as the name, and the list backs the filter's currency spinner.
     */
    private ArrayList<Common> arrobjCurrency;
    private String strCurrencyTitle = "";
    /**
     * intSelectedPosition is -1 when no bus position was passed in or the bus list has none there;
     * any value of 0 or above is used as an index into arrobjBusMasters.
     */
    private int intSelectedCurrencyId, intSelectedPosition = -1;
    private boolean boolToggleFilter;
    private ImageView imgFilter;
    /**
     * Bus list behind the filter's bus spinner; empty until fetchBusList's response has been
     * parsed.
     */
    private ArrayList<BusMaster> arrobjBusMasters;
    private RelativeLayout progressBarCenter;

    /**
     * Bus id from the "busId" extra, 0 when absent, replaced in the same places as intTripId.
     */
    public static int intBusId;

    /**
     * The route name of that bus, for the reports' "Trip Name" line; "- - -" until it is known.
     */
    public static String strTripName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        // Each extra has a default: 0 for the ids and -1 for the position, meaning no bus chosen.
        // strTripName is reset here because, being static, it would otherwise keep the route of a
        // previous screen.
        intTripId = getIntent().getIntExtra("id", 0);
        intSelectedPosition = getIntent().getIntExtra("position", -1);
        intBusId = getIntent().getIntExtra("busId", 0);
        strTripName = "- - -";

        // This preferences file supplies company_currency_id, currency_detail and api_token, all
        // read below.
        objSharedPreferences = getSharedPreferences("busowner_preference", Context.MODE_PRIVATE);


        // Must be found before init, since init may call fetchBusList, which shows this view at
        // once.
        progressBarCenter = findViewById(R.id.progress_bar_center);

        init();
    }


    /**
     * The currency id and title are resolved first because both are passed to the
     * ReportPagerAdapter constructor, which takes the date range as well, so all three must be set
     * before the adapter is built.
     */
    private void init() {
        try {
            // If no currency id is stored, 0 is used, and strCurrencyTitle stays empty unless some
            // currency in the list has id 0.
            intSelectedCurrencyId = this.objSharedPreferences.getInt("company_currency_id", 0);
            this.arrobjCurrency = new ArrayList<>();
            // A stored value that is not a JSON array throws here. The catch logs it and init
            // carries on, leaving arrobjCurrency empty, or only partly filled if a later entry
            // fails.
            JSONArray objJsonArray = new JSONArray(this.objSharedPreferences.getString("currency_detail", ""));
            for (int i = 0; i < objJsonArray.length(); i++) {
                Common objCommon = new Common();
                objCommon.setIntId(objJsonArray.getJSONObject(i).getInt("id"));
                objCommon.setStrName(objJsonArray.getJSONObject(i).getString("code"));
                // If several entries share the selected id, the last one's code becomes the title.
                if (objJsonArray.getJSONObject(i).getInt("id") == intSelectedCurrencyId)
                    strCurrencyTitle = objJsonArray.getJSONObject(i).getString("code");
                this.arrobjCurrency.add(objCommon);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Shared with the date pickers: the From picker replaces it with a fresh instance, while
        // the To picker reuses it and reseeds it from strFromDate.
        objCalendar = Calendar.getInstance();
        this.tabLayout = findViewById(R.id.tabs);
        this.viewPagerReports = findViewById(R.id.view_pager_reports);
        this.toolbar = findViewById(R.id.toolbar_top);
        this.btnFilter = toolbar.findViewById(R.id.btn_filter);
        this.imgFilter = toolbar.findViewById(R.id.img_filter);

        // SimpleDateFormat is given no locale or zone here, so "today" follows the device's
        // default time zone.
        strFromDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        strToDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        // set viewpager adapter

        this.objReportPagerAdapter = new ReportPagerAdapter(getSupportFragmentManager(), strFromDate, strToDate, intSelectedCurrencyId, strCurrencyTitle);
        // With this limit, pages up to four away from the current one stay created while swiping,
        // so pages already made are not destroyed and rebuilt when the user moves between tabs.
        viewPagerReports.setOffscreenPageLimit(4);
        viewPagerReports.setAdapter(this.objReportPagerAdapter);
        // Tab titles come from the adapter. ColorStateList.valueOf gives one color for every
        // state, so selected and unselected tabs are both white.
        tabLayout.setupWithViewPager(viewPagerReports);
        tabLayout.setTabTextColors(ColorStateList.valueOf(Color.WHITE));

        viewPagerReports.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs on each page change. The print button and its icon are looked up in the
                // activity layout each time and hidden whichever page is selected.
                if (position == 3) {
                    findViewById(R.id.btn_print_summary).setVisibility(View.GONE);
                    findViewById(R.id.img_print_summary).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.btn_print_summary).setVisibility(View.GONE);
                    findViewById(R.id.img_print_summary).setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Starting with an empty list gives the filter dialog's bus adapter a non-null list even
        // when offline, when fetchBusList never runs.
        arrobjBusMasters = new ArrayList<>();
        if (Constant.isNetworkAvailable(this))
            fetchBusList();
    }

    /**
     * Fetches the buses asynchronously with the stored api_token and, on success, fills
     * arrobjBusMasters, picks the current bus and refreshes any registered pages. The progress bar
     * is shown for the duration of the call and hidden on every outcome.
     */
    private void fetchBusList() {
        showProgressBar();
        // A fresh list is used on each fetch, so entries from an earlier call are not mixed in.
        arrobjBusMasters = new ArrayList<>();
        CallApi objCallApi = RetrofitClient.getClient().create(CallApi.class);
        Call<ResponseBody> objResponseBodyCall = objCallApi.getBusList(this.objSharedPreferences.getString("api_token", ""));
        objResponseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An answer that comes after the user has left refreshes no page.
                if (isFinishing())
                    return;
                // The text is expected to be a JSON array of bus objects. Anything else throws
                // JSONException, so only the progress bar is hidden and the current ids stay as
                // they were.
                String strResult = Constant.getParseResponse(ReportsActivity.this, response);

                try {
                    JSONArray objJsonArray = new JSONArray(strResult);
                    for (int i = 0; i < objJsonArray.length(); i++) {
                        // Each field is read by name. A missing key throws and ends the whole
                        // loop, keeping earlier entries in the list but skipping the bus selection
                        // and every refresh below.
                        BusMaster objBusMaster = new BusMaster();
                        // The ids come back as JSON strings and are parsed into ints; text that is
                        // not a number throws NumberFormatException, caught below with JSON errors.
                        objBusMaster.setIntId(Integer.parseInt(objJsonArray.getJSONObject(i).getString("busMasterId")));
                        objBusMaster.setIntTripId(Integer.parseInt(objJsonArray.getJSONObject(i).getString("tripId")));
                        objBusMaster.setStrBusRegisterNumber(objJsonArray.getJSONObject(i).getString("registerNo"));
                        objBusMaster.setStrTripName(objJsonArray.getJSONObject(i).getString("routeName"));
                        objBusMaster.setStrTripCode(objJsonArray.getJSONObject(i).getString("tripCode"));
                        objBusMaster.setStrStartDate(objJsonArray.getJSONObject(i).getString("startDate"));
                        objBusMaster.setStrEndDate(objJsonArray.getJSONObject(i).getString("endDate"));
                        arrobjBusMasters.add(objBusMaster);
                    }
                    hideProgressBar();
                    // A position passed in the intent picks the bus from the fetched list, else the
                    // first bus is taken. A position the list doesn't reach, or an empty list,
                    // keeps the intent's trip and bus, and the filter starts on the first bus.
                    if (intSelectedPosition >= 0 && intSelectedPosition < arrobjBusMasters.size()) {
                        // Example: position 2 with three buses makes the third bus's trip, id and
                        // route current. Position 5 with three buses falls to the last branch
                        // instead.
                        ReportsActivity.intTripId = arrobjBusMasters.get(intSelectedPosition).getIntTripId();
                        ReportsActivity.intBusId = arrobjBusMasters.get(intSelectedPosition).getIntId();
                        strTripName = arrobjBusMasters.get(intSelectedPosition).getStrTripName();

                    } else if (intSelectedPosition < 0 && arrobjBusMasters.size() > 0) {
                        // Example: position -1 with two buses takes the bus at index 0.
                        ReportsActivity.intTripId = arrobjBusMasters.get(0).getIntTripId();
                        intBusId = arrobjBusMasters.get(0).getIntId();
                        strTripName = arrobjBusMasters.get(0).getStrTripName();
                    } else {
                        // Resetting to -1 keeps openFilterDialog from calling setSelection with an
                        // index beyond the list.
                        intSelectedPosition = -1;
                    }
                    // A page whose fragment is not made yet has no listener and needs no refresh:
                    // its onCreateView fetches with the trip and bus ids set just above.
                    if (getSaleFragmentRefreshListener() != null)
                        getSaleFragmentRefreshListener().onRefresh(strFromDate, strToDate, intSelectedCurrencyId, strCurrencyTitle, false);
                    if (getConsignmentFragmentRefreshListener() != null)
                        getConsignmentFragmentRefreshListener().onRefresh(strFromDate, strToDate, intSelectedCurrencyId, strCurrencyTitle, false);
                    if (getExpenseFragmentRefreshListener() != null)
                        getExpenseFragmentRefreshListener().onRefresh(strFromDate, strToDate, intSelectedCurrencyId, strCurrencyTitle, false);
                    if (getSummaryFragmentRefreshListener() != null)
                        getSummaryFragmentRefreshListener().onRefresh(strFromDate, strToDate, intSelectedCurrencyId, strCurrencyTitle, false);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    // Hidden here too, so a bad response does not leave the screen covered.
                    hideProgressBar();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the bus list stays empty, no listener is refreshed, and the
                // ids from the intent stay in force.
                hideProgressBar();
            }
        });
    }

    /**
     * Covers the screen while fetchBusList runs; fetchBusList is the only caller in this class.
     */
    private void showProgressBar() {
        progressBarCenter.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        progressBarCenter.setVisibility(View.GONE);
    }

    /**
     * Takes a View so its signature fits an android:onClick handler.
     */
    public void backToPreviousPage(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Builds a new dialog on each call. The selection lives in the activity fields, not in the
     * dialog, so reopening it shows the last confirmed bus and currency and the last picked dates.
     */
    public void openFilterDialog(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Set the title
        builder.setTitle("Filter Options");
        // Back presses and outside touches do not close it; only Cancel or an accepted Ok do.
        builder.setCancelable(false);
        final LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.select_date_range_dialog, null);
        final Spinner spinnerCurrency = dialogView.findViewById(R.id.spinner_currency_dialog);
        final Spinner spinnerBus = dialogView.findViewById(R.id.spinner_bus_dialog);

        final TextView from = dialogView.findViewById(R.id.txt_from_date);
        final TextView to = dialogView.findViewById(R.id.txt_to_date);
        final LinearLayout linearLayoutBus = dialogView.findViewById(R.id.linear_layout_bus);

        RelativeLayout relativeLayoutFrom = dialogView.findViewById(R.id.relative_layout_from_date);
        RelativeLayout relativeLayoutTo = dialogView.findViewById(R.id.relative_layout_to_date);

        builder.setView(dialogView);
        linearLayoutBus.setVisibility(View.VISIBLE);

        // Stored dates are yyyy-MM-dd and are converted for display by Constant.getAppFormatDate.
        // The dashes placeholder appears only when a field is empty.
        if (strFromDate.length() > 0)
            from.setText(Constant.getAppFormatDate("yyyy-MM-dd", strFromDate));
        else
            from.setText("--/--/----");

        if (strToDate.length() > 0)
            to.setText(Constant.getAppFormatDate("yyyy-MM-dd", strToDate));
        else
            to.setText("--/--/----");

        // ArrayAdapter shows each item's toString, so the text in both spinners comes from Common
        // and BusMaster.
        ArrayAdapter<Common> objCurrencyArrayAdapter = new ArrayAdapter<Common>(this, android.R.layout.simple_spinner_item, arrobjCurrency);
        objCurrencyArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCurrency.setAdapter(objCurrencyArrayAdapter);

        ArrayAdapter<BusMaster> objBusArrayAdapter = new ArrayAdapter<BusMaster>(this, android.R.layout.simple_spinner_item, arrobjBusMasters);
        objBusArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBus.setAdapter(objBusArrayAdapter);
        // A position of -1, meaning no bus chosen, preselects the first bus.
        if (intSelectedPosition >= 0)
            spinnerBus.setSelection(intSelectedPosition);
        else
            spinnerBus.setSelection(0);

        // If no currency matches the stored id, the spinner keeps its first entry.
        for (int i = 0; i < arrobjCurrency.size(); i++) {
            if (arrobjCurrency.get(i).getIntId() == intSelectedCurrencyId)
                spinnerCurrency.setSelection(i);
        }

        relativeLayoutFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current from date, or on today if strFromDate fails to
                // parse. The max date of one second before now keeps future days out.
                objCalendar = Calendar.getInstance();
                if (strFromDate.length() > 0) {
                    try {
                        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(strFromDate);
                        objCalendar.setTime(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                DatePickerDialog objDatePickerDialog = new DatePickerDialog(ReportsActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        objCalendar.set(Calendar.YEAR, year);
                        objCalendar.set(Calendar.MONTH, month);
                        objCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        strFromDate = sdf.format(objCalendar.getTime());
                        from.setText(Constant.getAppFormatDate("yyyy-MM-dd", strFromDate));
                    }
                }, objCalendar.get(Calendar.YEAR), objCalendar.get(Calendar.MONTH), objCalendar.get(Calendar.DAY_OF_MONTH));
                objDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                objDatePickerDialog.show();

            }
        });

        relativeLayoutTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: the month part "03" of strFromDate becomes Calendar month 2, since
                // Calendar months count from 0. The To picker opens on the from date, not on the
                // current to date.
                if (strFromDate.length() > 0) {
                    objCalendar.set(Calendar.YEAR, Integer.parseInt(strFromDate.split("-")[0]));
                    objCalendar.set(Calendar.MONTH, Integer.parseInt(strFromDate.split("-")[1]) - 1);
                    objCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strFromDate.split("-")[2]));
                    DatePickerDialog objDatePickerDialog = new DatePickerDialog(ReportsActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            objCalendar.set(Calendar.YEAR, year);
                            objCalendar.set(Calendar.MONTH, month);
                            objCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            strToDate = sdf.format(objCalendar.getTime());
                            to.setText(Constant.getAppFormatDate("yyyy-MM-dd", strToDate));
                        }
                    }, objCalendar.get(Calendar.YEAR), objCalendar.get(Calendar.MONTH), objCalendar.get(Calendar.DAY_OF_MONTH));
                    // The minimum is the from date, so no earlier to date can be picked. The time
                    // of day in objCalendar is whatever it last held; only its date part matters
                    // to the picker.
                    objDatePickerDialog.getDatePicker().setMinDate(objCalendar.getTimeInMillis());
                    objDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                    objDatePickerDialog.show();
                } else
                    Toast.makeText(ReportsActivity.this, "Select From Date", Toast.LENGTH_SHORT).show();
            }
        });

        // Ok is handled in the show listener so the dialog stays open on invalid input
        builder.setPositiveButton("Ok", null);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        // The dialog is created first so that the show listener can reach its positive button,
        // which getButton only returns once the dialog has been shown.
        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {


            @Override
            public void onShow(DialogInterface dialog) {

                // This View listener replaces the click handling AlertDialog installs, which is
                // why setPositiveButton was given null: the dialog now closes only through
                // dialog.cancel below.
                Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Ok is kept open until Constant.isAllowedReportRange accepts the range;
                        // on failure only a toast is shown, and the dialog, spinners and every
                        // field stay untouched.
                        if (Constant.isAllowedReportRange(strFromDate, strToDate)) {
                            // Bus and currency are read from the spinners only after the date
                            // check passes, so a rejected range leaves the previous trip, bus and
                            // currency in force; so does an empty spinner (position -1).
                            intSelectedPosition = spinnerBus.getSelectedItemPosition();
                            if (intSelectedPosition >= 0) {
                                // The same spinner index picks the trip, bus id and route name, so
                                // all three always describe one bus.
                                ReportsActivity.intTripId = arrobjBusMasters.get(spinnerBus.getSelectedItemPosition()).getIntTripId();
                                ReportsActivity.intBusId = arrobjBusMasters.get(spinnerBus.getSelectedItemPosition()).getIntId();
                                strTripName = arrobjBusMasters.get(spinnerBus.getSelectedItemPosition()).getStrTripName();
                            }
                            if (spinnerCurrency.getSelectedItemPosition() >= 0) {
                                intSelectedCurrencyId = arrobjCurrency.get(spinnerCurrency.getSelectedItemPosition()).getIntId();
                                strCurrencyTitle = arrobjCurrency.get(spinnerCurrency.getSelectedItemPosition()).getStrName();
                            }
                            // false asks for a plain reload. printSummaryReport is the only caller
                            // in this class that passes true.
                            getSaleFragmentRefreshListener().onRefresh(strFromDate, strToDate, intSelectedCurrencyId, strCurrencyTitle, false);
                            getSummaryFragmentRefreshListener().onRefresh(strFromDate, strToDate, intSelectedCurrencyId, strCurrencyTitle, false);
                            getConsignmentFragmentRefreshListener().onRefresh(strFromDate, strToDate, intSelectedCurrencyId, strCurrencyTitle, false);
                            getExpenseFragmentRefreshListener().onRefresh(strFromDate, strToDate, intSelectedCurrencyId, strCurrencyTitle, false);
                            dialog.cancel();
                        } else
                            Toast.makeText(ReportsActivity.this, "You can view maximum 4 days reports.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        dialog.show();
    }

    /**
     * Sends the current range and currency to the summary page with the print flag set. It does
     * not reload the other pages.
     */
    public void printSummaryReport(View view) {
        getSummaryFragmentRefreshListener().onRefresh(strFromDate, strToDate, intSelectedCurrencyId, strCurrencyTitle, true);
    }

    //  region Refresh Event Listeners

    public interface FragmentRefreshListener {
        /**
         * Each page implements this and registers through its setter below. The activity passes
         * the date range, currency id and currency code, plus whether to print.
         */
        void onRefresh(String strFromDate, String strToDate, int intCurrencyId, String strCurrencyTitle, boolean boolPrint);
    }

    /**
     * One slot per page, null until that page registers. A later set replaces the earlier
     * listener, so each page has at most one receiver.
     */
    private FragmentRefreshListener saleFragmentRefreshListener;
    private FragmentRefreshListener summaryFragmentRefreshListener;
    private FragmentRefreshListener expenseFragmentRefreshListener;
    private FragmentRefreshListener consignmentFragmentRefreshListener;

    public FragmentRefreshListener getSaleFragmentRefreshListener() {
        return saleFragmentRefreshListener;
    }

    public void setSaleFragmentRefreshListener(FragmentRefreshListener saleFragmentRefreshListener) {
        this.saleFragmentRefreshListener = saleFragmentRefreshListener;
    }

    public FragmentRefreshListener getSummaryFragmentRefreshListener() {
        return summaryFragmentRefreshListener;
    }

    public void setSummaryFragmentRefreshListener(FragmentRefreshListener summaryFragmentRefreshListener) {
        this.summaryFragmentRefreshListener = summaryFragmentRefreshListener;
    }

    public FragmentRefreshListener getExpenseFragmentRefreshListener() {
        return expenseFragmentRefreshListener;
    }

    public void setExpenseFragmentRefreshListener(FragmentRefreshListener expenseFragmentRefreshListener) {
        this.expenseFragmentRefreshListener = expenseFragmentRefreshListener;
    }

    public FragmentRefreshListener getConsignmentFragmentRefreshListener() {
        return consignmentFragmentRefreshListener;
    }

    public void setConsignmentFragmentRefreshListener(FragmentRefreshListener consignmentFragmentRefreshListener) {
        this.consignmentFragmentRefreshListener = consignmentFragmentRefreshListener;
    }

    /**
     * Shows or hides the toolbar filter button and its icon together. It needs init to have run,
     * since both views are found there.
     */
    public void setBoolToggleFilter(boolean boolToggleFilter) {
        this.boolToggleFilter = boolToggleFilter;

        if (boolToggleFilter) {
            this.btnFilter.setVisibility(View.VISIBLE);
            this.imgFilter.setVisibility(View.VISIBLE);
        } else {
            this.btnFilter.setVisibility(View.GONE);
            this.imgFilter.setVisibility(View.GONE);
        }
    }
    // endregion Refresh Event Listeners
}
