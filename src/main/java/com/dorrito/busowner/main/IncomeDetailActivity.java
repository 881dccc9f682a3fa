/*
 * Shows the details of one income transaction and lets the owner accept or reject the cash handed
 * over for it. onCreate reads the transaction's ids, amount and date from the launching intent.
 * When the network is up, it posts them to the income-detail endpoint. The response fills the
 * shared string fields and the deduction list, and only then does init() draw the header views and
 * attach the list adapter. Offline, init() runs at once with the empty defaults and an empty list.
 * The accept and reject actions go through a confirmation dialog before updateCashForwardStatus
 * posts the chosen status, reusing the handover amount that only the detail response sets.
 */
package com.dorrito.busowner.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrito.busowner.R;
import com.dorrito.busowner.adapter.DeductionDetailAdapter;
import com.dorrito.busowner.interfaces.CallApi;
import com.dorrito.busowner.model.Deduction;
import com.dorrito.busowner.util.Constant;
import com.dorrito.busowner.util.NonScrollListView;
import com.dorrito.busowner.util.RetrofitClient;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class IncomeDetailActivity extends AppCompatActivity {

    /**
     * Header views; init() writes them from the fields the detail response fills.
     */
    TextView txtId, txtVehicleNumber, txtDate, txtTotalCollection, txtCollectedBy;
    private SharedPreferences objSharedPreferences;
    private NonScrollListView listViewDeductions;
    private DeductionDetailAdapter objDeductionDetailAdapter;
    private ArrayList<Deduction> arrobjDeductions;
    private RelativeLayout progressBarCenter;
    /**
     * Values taken from the launching intent; strFromDate is later rewritten into the request's
     * date format.
     */
    private String strDriverName, strBusNumber, strAmount, strStatus, strFromDate, strCurrencyTitle,
            strDisplayDate;
    /**
     * Intent ids default to 0 when the extra is absent, and that 0 is sent to the server as is.
     */
    private int intBusId = 0, intTripId = 0, intTransactionId = 0, intDriverId = 0,
            intSelectedCurrencyId;
    private boolean boolResume = false;
    /**
     * Filled from the response's "receiver" object; they start empty rather than null so that
     * init() can still run on the offline path.
     */
    private String strTotal = "", strHandoverAmount = "", strCurrency = "", strDate = "", strVehicleNumber = "",
            strCollectedBy = "", strId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail);
        strFromDate = getIntent().getStringExtra("date");
        strCurrencyTitle = getIntent().getStringExtra("currencyTitle");
        strBusNumber = getIntent().getStringExtra("busNumber");
        strStatus = getIntent().getStringExtra("status");
        strAmount = getIntent().getStringExtra("amount");
        strDriverName = getIntent().getStringExtra("forwardedTo");
        intBusId = getIntent().getIntExtra("busId", 0);
        intTransactionId = getIntent().getIntExtra("id", 0);
        intDriverId = getIntent().getIntExtra("driverId", 0);
        intTripId = getIntent().getIntExtra("tripId", 0);
        intSelectedCurrencyId = getIntent().getIntExtra("currencyId", 0);
        strDisplayDate = getIntent().getStringExtra("date");
        // Converts the intent date from day-month-year with dashes into year-month-day, the form
        // posted as "startDate".
        strFromDate = Constant.getFormattedDate("dd-MM-yyyy", strFromDate, "yyyy-MM-dd");
        txtId = findViewById(R.id.txt_id);
        txtVehicleNumber = findViewById(R.id.txt_vehicle_number);
        txtDate = findViewById(R.id.txt_deduction_date);
        txtTotalCollection = findViewById(R.id.txt_total_collection);
        txtCollectedBy = findViewById(R.id.txt_collected_by);
        listViewDeductions = findViewById(R.id.listview_deduction_details);
        progressBarCenter = findViewById(R.id.progress_bar_center);
        // The same preference file LoginActivity writes; the "api_token" stored there authorises
        // both requests below.
        objSharedPreferences = getSharedPreferences("busowner_preference", Context.MODE_PRIVATE);
        if (Constant.isNetworkAvailable(IncomeDetailActivity.this)) {
            getIncomeDetails();
        } else {
            // init() hands this list to the adapter, so it must exist even though nothing was
            // loaded.
            arrobjDeductions = new ArrayList<>();
            init();
            Toast.makeText(this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Left-pads the id with zeros to four characters; for example "7" becomes "0007" and "123"
     * becomes "0123", while empty ids and ids of four or more characters are shown unchanged.
     */
    private void init() {
        String strPaddedId = "";
        if (strId.length() == 4) {
            strPaddedId = strId;
        } else if (strId.length() == 3) {
            strPaddedId = "0" + strId;
        } else if (strId.length() == 2) {
            strPaddedId = "00" + strId;
        } else if (strId.length() == 1) {
            strPaddedId = "000" + strId;
        } else {
            strPaddedId = strId;
        }
        txtId.setText(getSpannableString("No. ", strPaddedId));
        txtVehicleNumber.setText(getSpannableString("Vehicle Number\n", strVehicleNumber));
        // Keeps only the text before the first space, the date part of a "date time" value; on the
        // empty offline value split returns one empty element, so index 0 still exists.
        txtDate.setText(getSpannableString("Date: ", Constant.getAppFormatDate("yyyy-MM-dd", strDate.split(" ")[0])));
        // The total is formatted by Constant.getFormattedAmount, and the currency text is appended
        // after a space.
        txtTotalCollection.setText(Constant.getFormattedAmount(strTotal) + " " + strCurrency);
        txtCollectedBy.setText(getSpannableString("Collected by\n", strCollectedBy));
        // The adapter also gets the currency so each deduction row can show it next to its value.
        objDeductionDetailAdapter = new DeductionDetailAdapter(this, R.layout.deduction_detail_list_item, arrobjDeductions, strCurrency);
        listViewDeductions.setAdapter(objDeductionDetailAdapter);
    }

    /**
     * Sets the list's height to the sum of its measured rows plus the dividers between them, so it
     * needs no scrolling of its own; for example, three rows of 40px with a 2px divider give 120 +
     * 2 × 2 = 124px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        // Width spec built from the list's current width but in UNSPECIFIED mode, so rows are not
        // constrained horizontally.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convert view, so the adapter may reuse
            // one view for every measurement.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                // Only the first row gets explicit layout params; later iterations may receive
                // that same reused view.
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, AbsListView.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There is one fewer divider than there are rows.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Returns title followed by value: the title bold in a dark colour, the value in an accent
     * colour, for example "No. " + "0007".
     */
    private SpannableStringBuilder getSpannableString(String strTitle, String strValue) {
        SpannableString objSpannableTitle = new SpannableString(strTitle);
        ForegroundColorSpan objTitleColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps each span from spreading onto text appended after it in
        // the builder.
        objSpannableTitle.setSpan(objTitleColorSpan, 0, objSpannableTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        objSpannableTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, objSpannableTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString objSpannableValue = new SpannableString(strValue);
        ForegroundColorSpan objValueColorSpan = new ForegroundColorSpan(Color.parseColor("#B23D5D"));
        objSpannableValue.setSpan(objValueColorSpan, 0, objSpannableValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder objSpannableStringBuilder = new SpannableStringBuilder();
        objSpannableStringBuilder.append(objSpannableTitle).append(objSpannableValue);
        return objSpannableStringBuilder;
    }

    /**
     * Posts the trip filters as JSON with the stored token; the token is sent as an empty string
     * if none is saved.
     */
    private void getIncomeDetails() {
        showProgressBar();
        try {
            JSONObject objJsonObject = new JSONObject()
                    .put("startDate", strFromDate)
                    .put("totalAmount", strAmount)
                    .put("currencyId", intSelectedCurrencyId)
                    .put("busId", intBusId)
                    .put("id", intTransactionId)
                    .put("tripId", intTripId);
            System.out.println("Final Params=>" + objJsonObject.toString());
            RequestBody objRequestBody = RequestBody.create(MediaType.parse("application/json"), objJsonObject.toString());
            CallApi objCallApi = RetrofitClient.getClient().create(CallApi.class);
            Call<ResponseBody> objResponseBodyCall = objCallApi.getIncomeDetail(objSharedPreferences.getString("api_token", ""), objRequestBody);
            objResponseBodyCall.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // A fresh list per response, so a repeated load replaces the rows instead
                        // of appending to them.
                        arrobjDeductions = new ArrayList<>();
                        // The body text produced by Constant.getParseResponse is parsed as JSON; a
                        // parse or missing-key error lands in the JSONException branch.
                        String strResult = Constant.getParseResponse(IncomeDetailActivity.this, response);
                        JSONObject objJsonObject = new JSONObject(strResult);
                        if (objJsonObject.getBoolean("isSuccess")) {
                            // "totalAmount" is the displayed total, and "amount" is the handover
                            // later sent with the status update.
                            strTotal = objJsonObject.getJSONObject("receiver").getString("totalAmount");
                            strHandoverAmount = objJsonObject.getJSONObject("receiver").getString("amount");
                            strCurrency = objJsonObject.getJSONObject("receiver").getString("currency");
                            strDate = objJsonObject.getJSONObject("receiver").getString("requestMadeDate");
                            strVehicleNumber = objJsonObject.getJSONObject("receiver").getString("vehicle");
                            strCollectedBy = objJsonObject.getJSONObject("receiver").getString("receiver");
                            strId = objJsonObject.getJSONObject("receiver").getString("id");

                            JSONArray objDeductionArray = objJsonObject.getJSONArray("deductionDetails");
                            // Each server deduction becomes a row holding its name, field and
                            // value strings.
                            for (int i = 0; i < objDeductionArray.length(); i++) {
                                Deduction objDeduction = new Deduction();
                                objDeduction.setStrName(objDeductionArray.getJSONObject(i).getString("name"));
                                objDeduction.setStrField(objDeductionArray.getJSONObject(i).getString("field"));
                                objDeduction.setStrValue(objDeductionArray.getJSONObject(i).getString("value"));
                                arrobjDeductions.add(objDeduction);
                            }

                            // A last, synthetic row holds the handover amount, labelled with the
                            // receiver's requestSentToType.
                            Deduction objDeduction = new Deduction();
                            objDeduction.setStrName("Total given to "+objJsonObject.getJSONObject("receiver").getString("requestSentToType"));
                            objDeduction.setStrField("Total given to "+ objJsonObject.getJSONObject("receiver").getString("requestSentToType"));
                            objDeduction.setStrValue(strHandoverAmount);
                            arrobjDeductions.add(objDeduction);
                            // The views are only drawn on success; on failure they keep their
                            // layout defaults.
                            init();
                        } else {
                            Toast.makeText(IncomeDetailActivity.this, "Unable to fetch information.Please try again later", Toast.LENGTH_SHORT).show();
                        }
                        hideProgressBar();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(IncomeDetailActivity.this, "Please try again later.", Toast.LENGTH_SHORT).show();
                        hideProgressBar();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Toast.makeText(IncomeDetailActivity.this, "Please try again later.", Toast.LENGTH_SHORT).show();
                    hideProgressBar();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons pass the status string that is shown in the dialog and later posted to the
     * server.
     */
    public void acceptCashReceived(View view) {
        openConfirmDialog("accepted");
    }

    public void rejectCashReceived(View view) {
        openConfirmDialog("rejected");
    }

    private void openConfirmDialog(final String strNewStatus) {
        AlertDialog.Builder objBuilder = new AlertDialog.Builder(this);
        objBuilder.setTitle("Warning");
        // Any status other than "accepted" gets the reject wording.
        if (strNewStatus.equals("accepted")) {
            objBuilder.setMessage("Are you sure,want to accept cash received?");
        } else {
            objBuilder.setMessage("Are you sure,want to reject cash received?");
        }
        objBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog before the request starts, so the progress overlay is not
                // covered.
                dialog.cancel();
                updateCashForwardStatus(strNewStatus);
            }
        });
        objBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog objAlertDialog = objBuilder.create();
        objAlertDialog.show();
    }

    /**
     * Posts the chosen status with the transaction, driver, currency and handover amount; the
     * amount stays empty unless the detail load succeeded.
     */
    private void updateCashForwardStatus(final String strNewStatus) {
        showProgressBar();
        try {
            JSONObject objJsonObject = new JSONObject()
                    .put("id", intTransactionId)
                    .put("driverId", intDriverId)
                    .put("currencyId", intSelectedCurrencyId)
                    .put("amount", strHandoverAmount)
                    .put("status", strNewStatus);
            System.out.println("Final Param=>" + objJsonObject.toString());
            CallApi objCallApi = RetrofitClient.getClient().create(CallApi.class);
            RequestBody objRequestBody = RequestBody.create(MediaType.parse("application/json"), objJsonObject.toString());
            Call<ResponseBody> objResponseBodyCall = objCallApi.saveCashForwardAction(objSharedPreferences.getString("api_token", ""), objRequestBody);
            objResponseBodyCall.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String strResult = Constant.getParseResponse(IncomeDetailActivity.this, response);
                        System.out.println("Final Response==>" + strResult);
                        JSONObject objJsonObject = new JSONObject(strResult);
                        // The server's "message" is shown either way: a short toast on success, a
                        // long one on failure.
                        if (objJsonObject.getBoolean("isSuccess")) {
                            Toast.makeText(IncomeDetailActivity.this, objJsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            if (strNewStatus.equalsIgnoreCase("accepted")) {
                            }
                        } else {
                            Toast.makeText(IncomeDetailActivity.this, objJsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        }
                        hideProgressBar();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(IncomeDetailActivity.this, "Please try again later.", Toast.LENGTH_SHORT).show();
                        hideProgressBar();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Toast.makeText(IncomeDetailActivity.this, "Please try again later.", Toast.LENGTH_SHORT).show();
                    hideProgressBar();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The centred overlay is shown before each request, and the callbacks hide it again.
     */
    private void showProgressBar() {
        progressBarCenter.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        progressBarCenter.setVisibility(View.GONE);
    }

    /**
     * Back control in the layout; it behaves like the system back key.
     */
    public void backToPreviousPage(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Makes sure the activity closes after the default back handling.
        finish();
    }
}
