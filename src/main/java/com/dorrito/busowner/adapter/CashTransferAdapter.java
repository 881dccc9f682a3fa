/*
 * Lists cash transfers with colours chosen by received flag and status, and lets the user accept
 * or reject a transfer through a chain of dialogs. openAcceptOrRejectDialog shows the transfer's
 * details; Accept or Reject opens openConfirmDialog, whose Yes calls updateCashForwardStatus and
 * whose No goes back to the detail dialog. updateCashForwardStatus posts the id and chosen status
 * as JSON with the stored API token, then on success changes the shared list in place and redraws.
 * The context must be a CashReceivedActivity, because the progress bar is shown and hidden by
 * casting the context to it.
 */
package com.dorrito.busowner.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrito.busowner.R;
import com.dorrito.busowner.interfaces.CallApi;
import com.dorrito.busowner.main.CashReceivedActivity;
import com.dorrito.busowner.model.CashTransfer;
import com.dorrito.busowner.util.Constant;
import com.dorrito.busowner.util.RetrofitClient;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CashTransferAdapter extends ArrayAdapter<CashTransfer> {

    private Context objContext;
    private List<CashTransfer> arrobjCashTransfers;
    /**
     * Opened on the "busowner_preference" file; only the "api_token" entry is read, at the moment
     * each request is built.
     */
    private SharedPreferences objSharedPreferences;
    /**
     * Appended directly after the amount in list rows, but placed before the amount in the detail
     * dialog.
     */
    private String strCurrencyTitle;

    public CashTransferAdapter(@NonNull Context context, int resource, @NonNull
            List<CashTransfer> objects, String strCurrencyTitle) {
        super(context, resource, objects);

        objContext = context;
        // Kept by reference, so the accept and reject handling below also changes the caller's
        // list.
        arrobjCashTransfers = objects;
        objSharedPreferences = context.getSharedPreferences("busowner_preference",Context.MODE_PRIVATE);
        this.strCurrencyTitle = strCurrencyTitle;


    }

    @Override
    public int getCount() {
        return arrobjCashTransfers.size();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        ViewHolder objViewHolder = new ViewHolder();
        LayoutInflater objLayoutInflater = (LayoutInflater)
                objContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every call inflates a fresh row, so colours set below never leak from one position into
        // another.
        convertView = objLayoutInflater.inflate(R.layout.cash_transfer_item, null);

        objViewHolder.txtId = convertView.findViewById(R.id.txt_id);
        objViewHolder.txtForwardTo = convertView.findViewById(R.id.txt_forwarded_to_cash_tramsfer);
        objViewHolder.txtAmount = convertView.findViewById(R.id.txt_amount_cash_tramsfer);
        objViewHolder.txtDate = convertView.findViewById(R.id.txt_date_cash_tramsfer);
        objViewHolder.linearLayout = convertView.findViewById(R.id.linear_layout_cash_transfer);

        convertView.setTag(objViewHolder);

        CashTransfer objCashTransfer = arrobjCashTransfers.get(position);

        objViewHolder.txtForwardTo.setText(objCashTransfer.getStrForwardTo());
        // The int id is turned into a String first; TextView.setText(int) would treat a bare int
        // as a string resource id.
        objViewHolder.txtId.setText(objCashTransfer.getIntId() +"");
        // Formatted amount followed immediately by the currency title, with no separator between
        // them.
        objViewHolder.txtAmount.setText(Constant.getFormattedAmount(objCashTransfer.getStrAmount()) + strCurrencyTitle);

        objViewHolder.txtDate.setText(objCashTransfer.getStrDate());


        // Received and pending gives a light green background with dark text; not received and
        // pending gives a red background with white text; any other status gives white with grey
        // text. Status comparison ignores case, so "Pending" matches, and the status must not be
        // null.
        if (objCashTransfer.isBoolReceived()) {
            if (objCashTransfer.getStrTransferStatus().equalsIgnoreCase("pending")) {
                objViewHolder.linearLayout.setBackgroundColor(Color.parseColor("#8bef8b"));
                objViewHolder.txtForwardTo.setTextColor(Color.parseColor("#333333"));
                objViewHolder.txtAmount.setTextColor(Color.parseColor("#333333"));
                objViewHolder.txtDate.setTextColor(Color.parseColor("#333333"));
            }else{
                objViewHolder.linearLayout.setBackgroundColor(Color.WHITE);
                objViewHolder.txtForwardTo.setTextColor(Color.parseColor("#777777"));
                objViewHolder.txtAmount.setTextColor(Color.parseColor("#777777"));
                objViewHolder.txtDate.setTextColor(Color.parseColor("#777777"));
            }

        }else{
            if (objCashTransfer.getStrTransferStatus().equalsIgnoreCase("pending")) {
                objViewHolder.linearLayout.setBackgroundColor(Color.parseColor("#DC291E"));
                objViewHolder.txtForwardTo.setTextColor(Color.WHITE);
                objViewHolder.txtAmount.setTextColor(Color.WHITE);
                objViewHolder.txtDate.setTextColor(Color.WHITE);
            }else {
                objViewHolder.linearLayout.setBackgroundColor(Color.WHITE);
                objViewHolder.txtForwardTo.setTextColor(Color.parseColor("#777777"));
                objViewHolder.txtAmount.setTextColor(Color.parseColor("#777777"));
                objViewHolder.txtDate.setTextColor(Color.parseColor("#777777"));
            }

        }

        return convertView;


    }

    /**
     * Shows the transfer at intPosition in a dialog; the position is captured so both buttons can
     * pass it on through the confirm step.
     */
    private void openAcceptOrRejectDialog(final int intPosition) {

        final CashTransfer cashTransfer = arrobjCashTransfers.get(intPosition);

        AlertDialog.Builder objBuilder = new AlertDialog.Builder(objContext);
        objBuilder.setTitle("Cash Received");

        TextView txtMessage = new TextView(objContext);
        txtMessage.setGravity(Gravity.CENTER);
        txtMessage.setPadding(0, 10, 0, 0);
        txtMessage.setTextSize(16);
        txtMessage.setTextColor(Color.BLACK);

        // Only the labels get the bold span, and it is exclusive at both ends, so the values
        // appended after them stay in normal weight.
        SpannableString strUsername = new SpannableString("Forwarded by: ");
        strUsername.setSpan(new StyleSpan(Typeface.BOLD), 0, strUsername.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString strValue = new SpannableString(cashTransfer.getStrForwardTo());

        SpannableString strAmount = new SpannableString("Amount: ");
        strAmount.setSpan(new StyleSpan(Typeface.BOLD), 0, strAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString strDate = new SpannableString("Date: ");
        strDate.setSpan(new StyleSpan(Typeface.BOLD), 0, strDate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        SpannableStringBuilder objSpannableStringBuilder = new SpannableStringBuilder();
        // Builds three lines: "Forwarded by: " with the name, "Amount: " with the currency title,
        // a space and the formatted amount, and "Date: " with the raw date string.
        objSpannableStringBuilder.append(strUsername)
                .append(strValue)
                .append("\n").append(strAmount).append(strCurrencyTitle + " ")
                .append(Constant.getFormattedAmount(cashTransfer.getStrAmount()))
                .append("\n")
                .append(strDate)
                .append(cashTransfer.getStrDate());

        txtMessage.setText(objSpannableStringBuilder);

        objBuilder.setView(txtMessage);

        // Back or an outside tap just closes the dialog, without any status change or request.
        objBuilder.setCancelable(true);
        objBuilder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                openConfirmDialog(cashTransfer.getIntId(), "accepted", intPosition);
            }
        });

        objBuilder.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                openConfirmDialog(cashTransfer.getIntId(), "rejected", intPosition);

            }
        });


        AlertDialog objAlertDialog = objBuilder.create();
        objAlertDialog.show();
    }

    /**
     * Asks the user to confirm the choice; only the exact string "accepted" selects the accept
     * wording, and any other status gets the reject wording.
     */
    private void openConfirmDialog(final int intId, final String strStatus, final int intPosition) {

        AlertDialog.Builder objBuilder = new AlertDialog.Builder(objContext);
        objBuilder.setTitle("Warning");

        if (strStatus.equals("accepted")){

            objBuilder.setMessage("Are you sure,want to accept cash received?");

        }else{
            objBuilder.setMessage("Are you sure,want to reject cash received?");
        }


        objBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
                updateCashForwardStatus(intId, strStatus,intPosition);
            }
        });

        objBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Choosing No reopens the detail dialog for the same position, so the user can
                // pick the other action instead.
                openAcceptOrRejectDialog(intPosition);
            }
        });


        AlertDialog objAlertDialog = objBuilder.create();
        objAlertDialog.show();
    }


    /**
     * Shows the activity's progress bar before building the request; the response and failure
     * callbacks hide it again.
     */
    private void updateCashForwardStatus(int intId, final String strStatus, final int intPosition) {

        ((CashReceivedActivity)objContext).showProgressBar();
        try {

            // The request body has two keys, for example id 42 with status "accepted" becomes
            // {"id":42,"status":"accepted"}.
            JSONObject objJsonObject = new JSONObject()
                    .put("id", intId)
                    .put("status", strStatus);

            System.out.println("Final Param=>" + objJsonObject.toString());

            CallApi objCallApi = RetrofitClient.getClient().create(CallApi.class);

            RequestBody objRequestBody = RequestBody.create(MediaType.parse("application/json")
                    , objJsonObject.toString());

            // The token is read from preferences, falling back to an empty string when none is
            // stored, and sent as the first argument of saveCashForwardAction.
            Call<ResponseBody> objResponseBodyCall = objCallApi.saveCashForwardAction(objSharedPreferences.getString("api_token",""),objRequestBody);


            // enqueue returns at once; Retrofit on Android runs these callbacks on the main
            // thread, which is why toasts and notifyDataSetChanged can be called directly inside
            // them.
            objResponseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // The parsed text must be a JSON object with a boolean "isSuccess" and, on
                        // success, a string "message"; a missing key or malformed text throws
                        // JSONException, which lands in the catch below and only hides the
                        // progress bar.
                        String strResult = Constant.getParseResponse(objContext, response);

                        System.out.println("Final Response==>" + strResult);
                        JSONObject objJsonObject = new JSONObject(strResult);
                        if (objJsonObject.getBoolean("isSuccess")){
                            Toast.makeText(objContext, objJsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            // Accepting keeps the row and sets its status, so the redraw moves it
                            // out of the "pending" colours. Rejecting removes the row instead.
                            // intPosition must still point at the same transfer when the response
                            // arrives.
                            if (strStatus.equals("accepted")){
                                CashTransfer objCashTransfer =  arrobjCashTransfers.get(intPosition);
                                objCashTransfer.setStrTransferStatus(strStatus);
                                arrobjCashTransfers.set(intPosition,objCashTransfer);
                            }else{

                                arrobjCashTransfers.remove(intPosition);
                            }

                            // Makes the list view ask getCount and getView again, so a removed row
                            // disappears and an accepted row is recoloured.
                            notifyDataSetChanged();

                        }else{

                            // When the server reports failure, a generic message is shown and the
                            // list is left as it was.
                            Toast.makeText(objContext, "Please try again later.", Toast.LENGTH_SHORT).show();
                        }

                     ((CashReceivedActivity)objContext).hideProgressBar();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ((CashReceivedActivity)objContext).hideProgressBar();
                    }
                }

                // On a network or conversion failure the progress bar is hidden and no message is
                // shown.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ((CashReceivedActivity)objContext).hideProgressBar();
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Holds one row's views; getView sets it as the row tag but builds a new one on each call.
     */
    public static class ViewHolder {
        TextView txtId;
        TextView txtForwardTo;
        TextView txtAmount;
        TextView txtDate;
        LinearLayout linearLayout;
    }
}
