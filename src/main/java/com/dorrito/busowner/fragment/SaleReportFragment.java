/*
 * Shows a list of ticket sales for a date range and currency. The range and currency come from the
 * fragment arguments, and the bus and trip ids come from static fields on ReportsActivity.
 * getSalesReport posts all of these to the sales-report endpoint. Its asynchronous callback
 * rebuilds the row list and dblTotal, then calls init. init draws three header lines and shows
 * either the list or a no-data message. setListener registers a refresh callback with the host
 * activity, which overwrites the range and currency fields and fetches again, so the host must be
 * a ReportsActivity.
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
import android.text.Spanned;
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
import com.dorrito.busowner.adapter.SaleReportAdapter;
import com.dorrito.busowner.interfaces.CallApi;
import com.dorrito.busowner.main.ReportsActivity;
import com.dorrito.busowner.model.SaleReport;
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

public class SaleReportFragment extends Fragment {

    /**
     * Stays null until a response arrives or the offline path assigns it; init reads its size, so
     * init only runs after one of those assignments.
     */
    private List<SaleReport> arrobjSaleReports;
    private SharedPreferences objSharedPreferences;
    private ListView listViewSalesReport;
    private LinearLayout linearLayoutHeader;
    private TextView txtNoData,txtTripName,txtTripDate,txtConductorName;
    private String strFromDate, strToDate,strCurrencyTitle;
    private int intSelectedCurrencyId;
    /**
     * Passed to the adapter with the rows; it keeps the last response's value when a later request
     * fails.
     */
    private double dblTotal = 0;
    private RelativeLayout progressBarCenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_sale_report, container, false);

        // getArguments must be non-null here; a missing "currencyId" reads as 0, since
        // Bundle.getInt defaults to 0.
        strFromDate = getArguments().getString("fromDate");
        strToDate = getArguments().getString("toDate");
        strCurrencyTitle = getArguments().getString("currencyName");
        intSelectedCurrencyId = getArguments().getInt("currencyId");

        listViewSalesReport = rootView.findViewById(R.id.listview_sales_report);
        linearLayoutHeader = rootView.findViewById(R.id.linear_layout_sale_report_header);
        txtNoData = rootView.findViewById(R.id.txt_no_data_sale_report);
        txtConductorName = rootView.findViewById(R.id.txt_conductor_name);
        txtTripName = rootView.findViewById(R.id.txt_trip_name);
        txtTripDate = rootView.findViewById(R.id.txt_trip_date);
        progressBarCenter = rootView.findViewById(R.id.progress_bar_center);

        // The same preference file supplies "api_token" for the request and "user_name" for the
        // header line.
        objSharedPreferences = getActivity().getSharedPreferences("busowner_preference", Context.MODE_PRIVATE);
        // Registered before the first fetch, so a refresh from the activity works even while the
        // first request is in flight.
        setListener();
        if (Constant.isNetworkAvailable(getActivity())) {
            getSalesReport();
        } else {
            // Offline, an empty list lets init show the no-data message and header lines instead
            // of reading a null list.
            arrobjSaleReports = new ArrayList<>();
            init();
            Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }

        return rootView;
    }

    private void getSalesReport()
    {
        // Shown before the request; each callback branch hides it again.
        showProgressBar();

        try {
            // The outer catch only covers building this body; failures after enqueue are handled
            // inside the callback.
            JSONObject   objJsonObject = new JSONObject().put("startDate",strFromDate).put("endDate",strToDate)
                        .put("busId",ReportsActivity.intBusId)
                        .put("currencyId",intSelectedCurrencyId)
                        .put("tripId",ReportsActivity.intTripId);

            System.out.println("Final Sale Param==>"+objJsonObject.toString());

            RequestBody objRequestBody = RequestBody.create(MediaType.parse("application/json"),objJsonObject.toString());

            final CallApi objCallApi = RetrofitClient.getClient().create(CallApi.class);
            // A missing token is sent as an empty string rather than skipping the call.
            Call<ResponseBody> objResponseBodyCall = objCallApi.getSalesReport(objSharedPreferences.getString("api_token", ""),
                    objRequestBody);
            // enqueue returns at once; Retrofit on Android delivers onResponse and onFailure on
            // the main thread, so the callbacks can touch views.
            objResponseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // This callback can arrive after the fragment is detached, when getActivity()
                    // returns null; the answer is then dropped.
                    if (getActivity() == null)
                        return;
                    String strResult = Constant.getParseResponse(getActivity(), response);
                    try {
                        JSONObject objJsonObject = new JSONObject(strResult);

                        // The list total is the sum of "total" and "mpesa_total", e.g. 1500 + 500
                        // gives 2000; fractions are kept.
                        dblTotal = objJsonObject.getJSONObject("data").getDouble("total") + objJsonObject.getJSONObject("data").getDouble("mpesa_total");

                        JSONArray objJsonArray = objJsonObject.getJSONObject("data").getJSONArray("booking");

                        // A fresh list per response keeps rows from an earlier range from mixing
                        // with the new ones.
                        arrobjSaleReports = new ArrayList<>();

                        // Each element must carry date, time, ticketNumber and ticketAmount; one
                        // missing key throws and abandons the whole batch.
                        for(int i=0; i<objJsonArray.length(); i++)
                        {
                            SaleReport objSaleReport = new SaleReport();
                            objSaleReport.setStrDate(objJsonArray.getJSONObject(i).getString("date"));
                            objSaleReport.setStrTime(objJsonArray.getJSONObject(i).getString("time"));
                            objSaleReport.setStrTicketNumber(objJsonArray.getJSONObject(i).getString("ticketNumber"));
                            objSaleReport.setStrTicketAmount(objJsonArray.getJSONObject(i).getString("ticketAmount"));
                            arrobjSaleReports.add(objSaleReport);
                        }

                        // On a JSON error init is skipped, so the previous list stays on screen;
                        // the catch hides the progress bar.
                        hideProgressBar();
                        init();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressBar();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // The list, total and header lines keep their previous values, and no message
                    // is shown.
                    hideProgressBar();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each header line is a bold label followed by a plain or coloured value, built with spans so
     * one TextView holds both styles.
     */
    private void init()
    {
        SpannableString strUsername = new SpannableString("User Name: ");
        strUsername.setSpan(new StyleSpan(Typeface.BOLD), 0, strUsername.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Falls back to an empty name, so the line reads just the label.
        SpannableString strValue = new SpannableString(objSharedPreferences.getString("user_name",""));

        SpannableStringBuilder strUserStringBuilder = new SpannableStringBuilder();
        strUserStringBuilder.append(strUsername).append(strValue);
        txtConductorName.setText(strUserStringBuilder);

        SpannableString strTripname = new SpannableString("Trip Name: ");
        strTripname.setSpan(new StyleSpan(Typeface.BOLD), 0, strTripname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The trip line shows the route of the bus whose reports these are.
        SpannableString strTripValue = new SpannableString(ReportsActivity.strTripName);
        // The span covers the whole value, so only the trip name is red and the label stays
        // default.
        strTripValue.setSpan(new ForegroundColorSpan(Color.RED),0,strTripValue.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder strTripStringBuilder = new SpannableStringBuilder();
        strTripStringBuilder.append(strTripname).append(strTripValue);
        txtTripName.setText(strTripStringBuilder);

        SpannableString strDate = new SpannableString("Date Range: ");
        strDate.setSpan(new StyleSpan(Typeface.BOLD), 0, strDate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The range is printed exactly as stored, the start and end joined by " TO ".
        SpannableString strDateValue = new SpannableString(strFromDate+" TO "+ strToDate);

        SpannableStringBuilder strDateStringBuilder = new SpannableStringBuilder();
        strDateStringBuilder.append(strDate).append(strDateValue);
        txtTripDate.setText(strDateStringBuilder);

        // With zero rows the no-data text is shown and both the column header and the list are
        // hidden; one or more rows reverse this.
        if(arrobjSaleReports.size() >0)
        {
            txtNoData.setVisibility(View.GONE);
            linearLayoutHeader.setVisibility(View.VISIBLE);
            listViewSalesReport.setVisibility(View.VISIBLE);

            // A new adapter is built on each call, carrying the total and currency title so they
            // refresh with the rows.
            SaleReportAdapter objSaleReportAdapter = new SaleReportAdapter(getActivity(),R.layout.sale_report_list_item,
                    arrobjSaleReports,dblTotal,strCurrencyTitle);
            listViewSalesReport.setAdapter(objSaleReportAdapter);
        }
        else
        {
            txtNoData.setVisibility(View.VISIBLE);
            linearLayoutHeader.setVisibility(View.GONE);
            listViewSalesReport.setVisibility(View.GONE);
        }

        // Registers the refresh callback again after each redraw.
        setListener();
    }

    private void showProgressBar() {
        progressBarCenter.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        progressBarCenter.setVisibility(View.GONE);
    }

    /**
     * The cast throws ClassCastException if this fragment is hosted by any other activity.
     */
    private void setListener()
    {
        ((ReportsActivity)getActivity()).setSaleFragmentRefreshListener(new ReportsActivity.FragmentRefreshListener() {
            @Override
            public void onRefresh(String strFrom, String strTo, int intCurrencyId, String strCurrency,boolean printFlag) {

                // Fields are replaced before fetching, so both getSalesReport and the later init
                // use the new range and currency.
                strFromDate = strFrom;
                strToDate = strTo;
                intSelectedCurrencyId = intCurrencyId;
                strCurrencyTitle = strCurrency;

                if(Constant.isNetworkAvailable(getActivity())) {
                    getSalesReport();
                }
                else
                {
                    Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
