/*
 * Shows five summary amounts for a date range and currency: ticket sales, consignment sales,
 * expenses, deductions and cash in hand. Initial values come from the fragment arguments.
 * getSummaryReport posts them with ReportsActivity's bus and trip ids and parses the reply into
 * float fields. updateUI then writes each field, formatted and followed by the currency title. A
 * refresh listener registered with ReportsActivity replaces the range and currency and fetches
 * again unless its print flag is set, and a button opens CashReceivedActivity.
 */
package com.dorrito.busowner.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrito.busowner.R;
import com.dorrito.busowner.adapter.SummaryAdapter;
import com.dorrito.busowner.interfaces.CallApi;
import com.dorrito.busowner.main.CashReceivedActivity;
import com.dorrito.busowner.main.ReportsActivity;
import com.dorrito.busowner.model.SummaryModel;
import com.dorrito.busowner.util.Constant;
import com.dorrito.busowner.util.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SummaryReportFragment extends Fragment {

    private List<SummaryModel> arrobjSummaryModels;
    private SummaryAdapter objSummaryAdapter;
    private SharedPreferences objSharedPreferences;
    private TextView txtTicketSaleAmt, txtConsignmentAmt, txtCashInHandAmt, txtCommissionServiceAmt, txtTripName,
            txtTripDate,txtConductorName,txtDeductionAmount,txtCommissionServiceTitle,txtOfficeAmount,
            txtEmergencyLoansAmount,txtPersonalSavingAmount,txtSharesAmount,txtNormalLoanAmount,txtOthersAmount;

    /**
     * Every amount starts at 0.0f, so the first updateUI, run before any response, shows zeros.
     */
    private Float fltTicketSaleAmt = 0.0f, fltConsignmentAmt = 0.0f, fltCashInHandAmt = 0.0f,
            fltCommissionServiceAmt = 0.0f, fltDeductionAmount = 0.0f,fltOfficeAmt = 0.0f,fltSharesAmt = 0.0f,
            fltNormalLoanAmt = 0.0f,fltEmergencyLoanAmt = 0.0f,fltPersonalSavingsAmt = 0.0f,fltOthersAmt =0.0f;
    private ListView listViewSummary;
    private String strFromDate, strToDate,strCurrencyTitle;
    private int intSelectedCurrencyId;
    private RelativeLayout progressBarCenter;
    /**
     * printFlag, set from each refresh, decides whether that refresh fetches new amounts.
     */
    private boolean printFlag,boolPrinterFlag;
    private int intPercent = 0;
    private Button btnRequest;

    private View viewHeader,viewFooter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_summary_report, container, false);

        strFromDate = getArguments().getString("fromDate");
        strToDate = getArguments().getString("toDate");
        strCurrencyTitle = getArguments().getString("currencyName");
        intSelectedCurrencyId = getArguments().getInt("currencyId");
        printFlag = false;
        boolPrinterFlag = true;

        // Inflated without a parent and then attached to the list as its header and footer.
        viewHeader = getLayoutInflater().inflate(R.layout.summary_header,null);
        viewFooter = getLayoutInflater().inflate(R.layout.summary_footer,null);

        txtTicketSaleAmt = rootView.findViewById(R.id.txt_ticket_sale_amount);
        txtConsignmentAmt = rootView.findViewById(R.id.txt_consignment_amount);
        txtCashInHandAmt = rootView.findViewById(R.id.txt_cash_in_hand_amount);
        txtDeductionAmount = rootView.findViewById(R.id.txt_deduction_amount);

        listViewSummary = rootView.findViewById(R.id.listview_summary);
        progressBarCenter = rootView.findViewById(R.id.progress_bar_center);
        btnRequest = rootView.findViewById(R.id.btn_request_comission);

        listViewSummary.addHeaderView(viewHeader);
        listViewSummary.addFooterView(viewFooter);

        // updateUI writes this view and the other four amount views, so all must be found before
        // init runs.
        txtCommissionServiceAmt = rootView.findViewById(R.id.txt_commission_service_amount);
        objSharedPreferences = getActivity().getSharedPreferences("busowner_preference", Context.MODE_PRIVATE);

        // setListener declares a checked Exception; a failure is printed and view creation
        // continues without the refresh callback.
        try {
            setListener();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Paints the current amounts at once, zeros on first creation, before the network reply.
        init();

        if (Constant.isNetworkAvailable(getActivity())) {
            getSummaryReport();
        }
        else {
            // Offline, the screen keeps the amounts already shown and a toast explains why.
            init();
            Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }

        return rootView;
    }

    private void getSummaryReport() {

        showProgressBar();

        try {
            // Uses the same body keys as the sales report, so both reports query the same bus,
            // trip, range and currency.
            JSONObject objJsonObject = new JSONObject().put("startDate", strFromDate).put("endDate", strToDate)
                    .put("currencyId", intSelectedCurrencyId).put("busId",ReportsActivity.intBusId)
                    .put("tripId",ReportsActivity.intTripId);

            RequestBody objRequestBody = RequestBody.create(MediaType.parse("application/json"), objJsonObject.toString());

            final CallApi objCallApi = RetrofitClient.getClient().create(CallApi.class);
            Call<ResponseBody> objResponseBodyCall = objCallApi.getSummaryReport(objSharedPreferences.getString("api_token", ""),
                    objRequestBody);
            objResponseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    String strResult = Constant.getParseResponse(getActivity(), response);
                    System.out.println("Final Summary==>"+strResult);
                    try {
                        JSONObject objJsonObject = new JSONObject(strResult);

                        // Amounts arrive as strings at the top level; a non-numeric value throws
                        // NumberFormatException, caught below with the JSON errors.
                        fltTicketSaleAmt = Float.parseFloat(objJsonObject.getString("ticketSale"));
                        fltConsignmentAmt = Float.parseFloat(objJsonObject.getString("consignmentSale"));
                        fltCommissionServiceAmt = Float.parseFloat(objJsonObject.getString("expenses"));
                        fltDeductionAmount = Float.parseFloat(objJsonObject.getString("deductedAmount"));
                        fltCashInHandAmt = Float.parseFloat(objJsonObject.getString("cash"));

                        // Text is updated before the spinner is hidden, so the new amounts are on
                        // screen when it disappears.
                        updateUI();
                        hideProgressBar();

                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        hideProgressBar();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    // On failure the float fields keep their earlier values, and no message is
                    // shown.
                    hideProgressBar();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the model list, repaints the amounts, wires the request button, and re-registers the
     * refresh callback, ignoring any exception from that last step.
     */
    private void init()
    {
        arrobjSummaryModels = new ArrayList<SummaryModel>();

        updateUI();

        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CashReceivedActivity with no extras, so that screen receives nothing from
                // this one.
                startActivity(new Intent(getActivity(),CashReceivedActivity.class));
            }
        });

        try {
            setListener();
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Example: with fltTicketSaleAmt 1500.0 and title "USD", "1500.0" goes to getFormattedAmount
     * and the view shows its result followed by " USD".
     */
    private void updateUI()
    {
        txtTicketSaleAmt.setText(Constant.getFormattedAmount(String.valueOf(fltTicketSaleAmt)) + " "+strCurrencyTitle);
        txtConsignmentAmt.setText(Constant.getFormattedAmount(String.valueOf(fltConsignmentAmt)) + " "+strCurrencyTitle);
        txtCashInHandAmt.setText(Constant.getFormattedAmount(String.valueOf(fltCashInHandAmt)) + " "+strCurrencyTitle);
        txtCommissionServiceAmt.setText(Constant.getFormattedAmount(String.valueOf(fltCommissionServiceAmt))+ " "+strCurrencyTitle);
        txtDeductionAmount.setText(Constant.getFormattedAmount(String.valueOf(fltDeductionAmount))+ " "+strCurrencyTitle);
    }

    private void showProgressBar() {
        progressBarCenter.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        progressBarCenter.setVisibility(View.GONE);
    }

    /**
     * Only logs the call and adds nothing to the superclass behaviour.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        System.out.println("Final ==>Summary");
    }

    /**
     * Replaces the range, currency and flags before deciding whether to fetch, so a later fetch
     * uses the new values.
     */
    private void setListener() throws Exception
    {
        ((ReportsActivity)getActivity()).setSummaryFragmentRefreshListener(new ReportsActivity.FragmentRefreshListener() {
            @Override
            public void onRefresh(String strFrom, String strTo, int intCurrencyId, String strCurrency,boolean boolPrintFlag) {

                strFromDate = strFrom;
                strToDate = strTo;
                intSelectedCurrencyId = intCurrencyId;
                strCurrencyTitle = strCurrency;
                printFlag = boolPrintFlag;
                boolPrinterFlag = true;

                // When the print flag is true, the new values are stored but nothing is fetched or
                // repainted, and the screen keeps its current amounts.
                if(!printFlag) {
                    if (Constant.isNetworkAvailable(getActivity())) {
                        getSummaryReport();
                    } else {
                        Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
