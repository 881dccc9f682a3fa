/*
 * Fetches an expense report for the chosen range and currency and shows it as a list under header
 * lines for user, trip and currency. onCreateView takes the range and currency from the fragment
 * arguments, binds the views and registers a refresh listener with the host ReportsActivity before
 * either fetching or, offline, showing the empty state. The Retrofit callback parses both totals
 * and the expense rows into ExpenseReport objects, then calls init to rebuild the header and
 * adapter. Refreshes from the activity overwrite the stored range and currency and fetch again.
 */
package com.dorrito.busowner.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrito.busowner.R;
import com.dorrito.busowner.adapter.ExpenseReportAdapter;
import com.dorrito.busowner.interfaces.CallApi;
import com.dorrito.busowner.main.ReportsActivity;
import com.dorrito.busowner.model.ExpenseReport;
import com.dorrito.busowner.util.Constant;
import com.dorrito.busowner.util.RetrofitClient;

import java.util.ArrayList;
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

/**
 * Needs a ReportsActivity host and arguments holding fromDate, toDate, currencyName and
 * currencyId.
 */
public class ExpenseReportFragment extends Fragment {

    private ListView listViewExpenseReport;
    private TextView txtNoData;
    private TextView txtConductorName;
    private TextView txtTripName;
    private TextView txtTripDate;
    private RelativeLayout progressBarCenter;
    private LinearLayout linearLayoutHeader;
    /**
     * Sent as startDate and endDate; each refresh from the activity replaces them.
     */
    private String strFromDate = "";
    private String strToDate = "";
    private SharedPreferences objSharedPreferences;
    /**
     * Null until a successful parse or the offline path assigns a list; init calls size on it.
     */
    private List<ExpenseReport> arrobjExpenseReports;
    private String strCurrencyTitle;
    private int intSelectedCurrencyId;
    /**
     * Read with getDouble, so a total such as 12.75 reaches the adapter unchanged.
     */
    private double dblTotalExpense;
    /**
     * Read with getInt, which truncates a fractional value, for example 12.75 becomes 12.
     */
    private int intTotalApproveExpense;

    public ExpenseReportFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_expense_report, container, false);
        // These reads assume getArguments is non-null.
        strFromDate = getArguments().getString("fromDate");
        strToDate = getArguments().getString("toDate");
        strCurrencyTitle = getArguments().getString("currencyName");
        intSelectedCurrencyId = getArguments().getInt("currencyId");

        listViewExpenseReport = rootView.findViewById(R.id.listview_expense_report);
        linearLayoutHeader = rootView.findViewById(R.id.linear_layout_expense_report_header);
        txtNoData = rootView.findViewById(R.id.txt_no_data_expense_report);
        txtConductorName = rootView.findViewById(R.id.txt_conductor_name);
        txtTripName = rootView.findViewById(R.id.txt_trip_name);
        txtTripDate = rootView.findViewById(R.id.txt_trip_date);
        progressBarCenter = rootView.findViewById(R.id.progress_bar_center);

        // Supplies api_token for the call and user_name for the header line.
        objSharedPreferences = getActivity().getSharedPreferences("busowner_preference", Context.MODE_PRIVATE);
        // Registering first lets an activity refresh reach this fragment even before the initial
        // request answers.
        setListener();
        if (Constant.isNetworkAvailable(getActivity())) {
            getExpenseReport();
        } else {
            // init needs a non-null list, so an empty one is assigned; the screen then shows the
            // no-data text.
            arrobjExpenseReports = new ArrayList<>();
            init();
            Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    /**
     * Shows the spinner and posts range, currency, bus and trip as JSON. Only a reply whose totals
     * and every row parse fully gets to init; any other outcome just hides the spinner.
     */
    private void getExpenseReport() {
        showProgressBar();
        JSONObject objJsonObject = null;
        try {
            // Bus and trip come from static ReportsActivity fields at the time of the call.
            objJsonObject = new JSONObject()
                    .put("startDate", strFromDate)
                    .put("endDate", strToDate)
                    .put("currencyId", intSelectedCurrencyId)
                    .put("busId", ReportsActivity.intBusId)
                    .put("tripId", ReportsActivity.intTripId);

            System.out.println("Final Expense Param==>" + objJsonObject.toString());

            RequestBody objRequestBody = RequestBody.create(MediaType.parse("application/json"), objJsonObject.toString());
            CallApi objCallApi = RetrofitClient.getClient().create(CallApi.class);
            // An empty token is sent when none is stored.
            Call<ResponseBody> objResponseBodyCall = objCallApi.getExpenseReport(objSharedPreferences.getString("api_token", ""), objRequestBody);
            objResponseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // This runs asynchronously; if the fragment was detached meanwhile,
                    // getActivity is null and the answer is dropped.
                    if (getActivity() == null)
                        return;
                    // The parsed body is printed to standard output before parsing.
                    String strResult = Constant.getParseResponse(getActivity(), response);
                    System.out.println("Final Expense Report=>"+strResult);
                    try {
                        JSONObject objJsonObject = new JSONObject(strResult);
                        // Both totals must be present; a missing key aborts parsing before any
                        // rows are built. The shown total keeps its fraction.
                        intTotalApproveExpense = objJsonObject.getInt("totalApprovedAmount");
                        dblTotalExpense = objJsonObject.getDouble("total");
                        // The expenses array is required; if it is absent the earlier rows stay on
                        // screen.
                        JSONArray objJsonArray = objJsonObject.getJSONArray("expenses");
                        arrobjExpenseReports = new ArrayList<ExpenseReport>();
                        // All eight keys are read as strings, so numeric quantities and costs
                        // arrive as text. Any missing key stops the loop before init, so a partial
                        // list is never shown.
                        for (int i = 0; i < objJsonArray.length(); i++) {
                            ExpenseReport objExpenseReport = new ExpenseReport();
                            objExpenseReport.setStrId(objJsonArray.getJSONObject(i).getString("id"));
                            objExpenseReport.setStrDate(objJsonArray.getJSONObject(i).getString("date"));
                            objExpenseReport.setStrTime(objJsonArray.getJSONObject(i).getString("time"));
                            objExpenseReport.setStrItem(objJsonArray.getJSONObject(i).getString("item"));
                            objExpenseReport.setStrQty(objJsonArray.getJSONObject(i).getString("quantity"));
                            objExpenseReport.setStrItemCost(objJsonArray.getJSONObject(i).getString("item_cost"));
                            objExpenseReport.setStrItemValue(objJsonArray.getJSONObject(i).getString("item_value"));
                            objExpenseReport.setStrApprovalStatus(objJsonArray.getJSONObject(i).getString("approvalStatus"));
                            arrobjExpenseReports.add(objExpenseReport);
                        }
                        hideProgressBar();
                        init();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressBar();
                    }
                }

                // Only hides the spinner; no message is shown and the previous list remains.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    hideProgressBar();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets bold-label header lines for user, trip and currency, then shows either a new adapter
     * built with the rows and the fractional total, or the no-data text.
     */
    private void init() {
        SpannableString strUsername = new SpannableString("User Name: ");
        strUsername.setSpan(new StyleSpan(Typeface.BOLD), 0, strUsername.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString strValue = new SpannableString(objSharedPreferences.getString("user_name", ""));
        SpannableStringBuilder strUserStringBuilder = new SpannableStringBuilder();
        strUserStringBuilder.append(strUsername).append(strValue);
        txtConductorName.setText(strUserStringBuilder);

        SpannableString strTripname = new SpannableString("Trip Name: ");
        strTripname.setSpan(new StyleSpan(Typeface.BOLD), 0, strTripname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The route of the bus whose reports these are.
        SpannableString strTripValue = new SpannableString(ReportsActivity.strTripName);
        strTripValue.setSpan(new ForegroundColorSpan(Color.RED), 0, strTripValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder strTripStringBuilder = new SpannableStringBuilder();
        strTripStringBuilder.append(strTripname).append(strTripValue);
        txtTripName.setText(strTripStringBuilder);

        // The currency line is placed in txtTripDate.
        SpannableString strCurrency = new SpannableString("Selected Currency: ");
        strCurrency.setSpan(new StyleSpan(Typeface.BOLD), 0, strCurrency.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString strCurrencyValue = new SpannableString(strCurrencyTitle);
        SpannableStringBuilder strCurrencyStringBuilder = new SpannableStringBuilder();
        strCurrencyStringBuilder.append(strCurrency).append(strCurrencyValue);
        txtTripDate.setText(strCurrencyStringBuilder);

        // An empty expenses array also takes the else branch and hides the column header together
        // with the list.
        if (arrobjExpenseReports.size() > 0) {
            txtNoData.setVisibility(View.GONE);
            linearLayoutHeader.setVisibility(View.VISIBLE);
            listViewExpenseReport.setVisibility(View.VISIBLE);
            // A new adapter is created on every rebuild; only dblTotalExpense is passed as the
            // total.
            ExpenseReportAdapter objExpenseReportAdapter = new ExpenseReportAdapter(getActivity(), R.layout.expense_report_list_item, arrobjExpenseReports,dblTotalExpense);
            listViewExpenseReport.setAdapter(objExpenseReportAdapter);
        } else {
            txtNoData.setVisibility(View.VISIBLE);
            linearLayoutHeader.setVisibility(View.GONE);
            listViewExpenseReport.setVisibility(View.GONE);
        }
        // Gives the activity a new refresh listener after each rebuild.
        setListener();
    }

    private void showProgressBar() {
        progressBarCenter.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        progressBarCenter.setVisibility(View.GONE);
    }

    /**
     * Only forwards to the base class; becoming visible does not fetch again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Fails with a cast error unless the host activity is a ReportsActivity.
     */
    private void setListener() {
        ((ReportsActivity) getActivity()).setExpenseFragmentRefreshListener(new ReportsActivity.FragmentRefreshListener() {
            @Override
            
            public void onRefresh(String strFrom, String strTo, int intCurrencyId, String strCurrency, boolean printFlag) {
                // Stored first, so that this request and the next header both use the new range
                // and currency.
                strFromDate = strFrom;
                strToDate = strTo;
                intSelectedCurrencyId = intCurrencyId;
                strCurrencyTitle = strCurrency;
                // When offline, the values are still replaced, but the screen keeps the old rows
                // and header until a later fetch succeeds.
                if (Constant.isNetworkAvailable(getActivity())) {
                    getExpenseReport();
                } else {
                    Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
