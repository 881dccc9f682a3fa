/*
 * Fetches a consignment report from the server and shows it as a list, with header lines for user,
 * trip and currency. onCreateView reads the date range and currency from the arguments, binds the
 * views and registers a refresh listener with the host ReportsActivity. It then either posts a
 * request or, when offline, shows the empty state. The request callback parses the JSON into
 * ConsignmentReport rows and calls init, which rebuilds the header and adapter. Later refreshes
 * from the activity replace the stored range and currency and repeat the fetch.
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
import com.dorrito.busowner.adapter.ConsignmentReportAdapter;
import com.dorrito.busowner.interfaces.CallApi;
import com.dorrito.busowner.main.ReportsActivity;
import com.dorrito.busowner.model.ConsignmentReport;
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
 * Must be created with a Bundle holding fromDate, toDate, currencyName and currencyId, and hosted
 * by a ReportsActivity.
 */
public class ConsignmentReportFragment extends Fragment {

    private ListView listViewConsignmentReport;
    private TextView txtNoData;
    private TextView txtConductorName;
    private TextView txtTripName;
    private TextView txtTripDate;
    private RelativeLayout progressBarCenter;
    private LinearLayout linearLayoutHeader;
    /**
     * Sent as startDate and endDate in the request body; each activity refresh overwrites both.
     */
    private String strFromDate = "";
    private String strToDate = "";
    private SharedPreferences objSharedPreferences;
    /**
     * Null until a fetch succeeds or the offline path sets an empty list; init reads its size, so
     * it must be set before init runs.
     */
    private List<ConsignmentReport> arrobjConsignmentReports;
    private String strCurrencyTitle;
    private int intSelectedCurrencyId;
    /**
     * Taken from the response's total key and handed to the adapter together with the rows.
     */
    private int intTotalConsignment;

    public ConsignmentReportFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_consignment_report, container, false);
        // getArguments must be non-null here, because nothing guards these reads.
        strFromDate = getArguments().getString("fromDate");
        strToDate = getArguments().getString("toDate");
        strCurrencyTitle = getArguments().getString("currencyName");
        intSelectedCurrencyId = getArguments().getInt("currencyId");

        listViewConsignmentReport = rootView.findViewById(R.id.listview_consignment_report);
        linearLayoutHeader = rootView.findViewById(R.id.linear_layout_consignment_report_header);
        txtNoData = rootView.findViewById(R.id.txt_no_data_consignment_report);
        txtConductorName = rootView.findViewById(R.id.txt_conductor_name);
        txtTripName = rootView.findViewById(R.id.txt_trip_name);
        txtTripDate = rootView.findViewById(R.id.txt_trip_date);
        progressBarCenter = rootView.findViewById(R.id.progress_bar_center);

        // This preference file supplies api_token for the request and user_name for the header.
        objSharedPreferences = getActivity().getSharedPreferences("busowner_preference", Context.MODE_PRIVATE);
        // Registered before the first fetch, so a refresh from the activity reaches this fragment
        // even while that request is still in flight.
        setListener();
        if (Constant.isNetworkAvailable(getActivity())) {
            getConsignmentReport();
        } else {
            // An empty list must be set first, because init calls size on it; the user then sees
            // the no-data text.
            arrobjConsignmentReports = new ArrayList<>();
            init();
            Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    /**
     * Shows the spinner, then posts the current range and currency together with the activity's
     * bus and trip ids as JSON. The answer arrives on the Retrofit callback, and only a fully
     * parsed answer reaches init.
     */
    private void getConsignmentReport() {
        showProgressBar();
        JSONObject objJsonObject = null;
        try {
            // Bus and trip ids are read from static fields of ReportsActivity, so the request uses
            // whatever values those fields hold at this moment.
            objJsonObject = new JSONObject()
                    .put("startDate", strFromDate)
                    .put("endDate", strToDate)
                    .put("busId", ReportsActivity.intBusId)
                    .put("currencyId", intSelectedCurrencyId)
                    .put("tripId", ReportsActivity.intTripId);

            System.out.println("Final Consignment Param==>" + objJsonObject.toString());

            RequestBody objRequestBody = RequestBody.create(MediaType.parse("application/json"), objJsonObject.toString());
            CallApi objCallApi = RetrofitClient.getClient().create(CallApi.class);
            // The token is empty when none has been stored.
            Call<ResponseBody> objResponseBodyCall = objCallApi.getConsignmentReport(objSharedPreferences.getString("api_token", ""), objRequestBody);
            objResponseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The callback may run after the fragment has left its activity, in which case
                    // getActivity returns null and the answer is dropped.
                    if (getActivity() == null)
                        return;
                    String strResult = Constant.getParseResponse(getActivity(), response);
                    try {
                        JSONObject objJsonObject = new JSONObject(strResult);
                        // A missing total or consgiment key throws JSONException, so the rows and
                        // views already on screen stay as they are and only the spinner goes away.
                        intTotalConsignment = objJsonObject.getInt("total");
                        JSONArray objJsonArray = objJsonObject.getJSONArray("consgiment");
                        arrobjConsignmentReports = new ArrayList<ConsignmentReport>();
                        // Each element must carry all six keys. If one key is missing, the loop
                        // aborts and init never runs, so a partial list is never shown.
                        for (int i = 0; i < objJsonArray.length(); i++) {
                            ConsignmentReport objConsignmentReport = new ConsignmentReport();
                            objConsignmentReport.setStrId(objJsonArray.getJSONObject(i).getString("id"));
                            objConsignmentReport.setStrBookingDate(objJsonArray.getJSONObject(i).getString("date"));
                            objConsignmentReport.setStrTime(objJsonArray.getJSONObject(i).getString("time"));
                            objConsignmentReport.setStrParcelNumber(objJsonArray.getJSONObject(i).getString("consignment_itemId"));
                            objConsignmentReport.setIntParcelQuantity(objJsonArray.getJSONObject(i).getInt("parcelQty"));
                            objConsignmentReport.setIntParcelValue(objJsonArray.getJSONObject(i).getInt("parcelValue"));
                            arrobjConsignmentReports.add(objConsignmentReport);
                        }
                        hideProgressBar();
                        init();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideProgressBar();
                    }
                }

                // A transport failure only hides the spinner: no message appears and the previous
                // rows stay visible.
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
     * Writes three header lines, each a bold label followed by a value, and then shows either a
     * new adapter or the no-data text depending on the row count.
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
        // The trip label shows the route of the bus whose reports these are.
        SpannableString strTripValue = new SpannableString(ReportsActivity.strTripName);
        strTripValue.setSpan(new ForegroundColorSpan(Color.RED), 0, strTripValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder strTripStringBuilder = new SpannableStringBuilder();
        strTripStringBuilder.append(strTripname).append(strTripValue);
        txtTripName.setText(strTripStringBuilder);

        // The currency line is written into txtTripDate.
        SpannableString strCurrency = new SpannableString("Selected Currency: ");
        strCurrency.setSpan(new StyleSpan(Typeface.BOLD), 0, strCurrency.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString strCurrencyValue = new SpannableString(strCurrencyTitle);
        SpannableStringBuilder strCurrencyStringBuilder = new SpannableStringBuilder();
        strCurrencyStringBuilder.append(strCurrency).append(strCurrencyValue);
        txtTripDate.setText(strCurrencyStringBuilder);

        // A successful reply with an empty array also lands in the else branch, hiding the column
        // header together with the list.
        if (arrobjConsignmentReports.size() > 0) {
            txtNoData.setVisibility(View.GONE);
            linearLayoutHeader.setVisibility(View.VISIBLE);
            listViewConsignmentReport.setVisibility(View.VISIBLE);
            // A new adapter is built on every call rather than updating the old one; the total
            // goes with it.
            ConsignmentReportAdapter objConsignmentReportAdapter = new ConsignmentReportAdapter(getActivity(), R.layout.consignment_report_item, arrobjConsignmentReports,intTotalConsignment);
            listViewConsignmentReport.setAdapter(objConsignmentReportAdapter);
        } else {
            txtNoData.setVisibility(View.VISIBLE);
            listViewConsignmentReport.setVisibility(View.GONE);
            linearLayoutHeader.setVisibility(View.GONE);
        }
        // Hands a new refresh listener to the activity again after each rebuild.
        setListener();
    }

    private void showProgressBar() {
        progressBarCenter.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        progressBarCenter.setVisibility(View.GONE);
    }

    /**
     * Only delegates to the base class, so becoming visible does not trigger a reload.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The cast fails if the fragment is hosted by any activity other than ReportsActivity.
     */
    private void setListener() {
        ((ReportsActivity) getActivity()).setConsignmentFragmentRefreshListener(new ReportsActivity.FragmentRefreshListener() {
            @Override
            public void onRefresh(String strFrom, String strTo, int intCurrencyId, String strCurrency, boolean printFlag) {
                // The new values are stored before fetching, so that the request body and the next
                // header both use them.
                strFromDate = strFrom;
                strToDate = strTo;
                intSelectedCurrencyId = intCurrencyId;
                strCurrencyTitle = strCurrency;

                // When offline, the new range is kept but the old rows and header stay on screen
                // until a later fetch succeeds.
                if (Constant.isNetworkAvailable(getActivity())) {
                    getConsignmentReport();
                } else {
                    Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
