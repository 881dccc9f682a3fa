package com.dorrito.busowner.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Helpers shared by the screens: network state, server answers, amount and date formatting.
 */
public class Constant {

    /**
     * Milliseconds in a day; the first factor is a long, so the product is computed in long.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * The longest report range, counting both ends: "You can view maximum 4 days reports."
     */
    private static final int MAX_REPORT_DAYS = 4;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager objConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network at all this is null, which counts as offline.
        NetworkInfo objNetworkInfo = objConnectivityManager.getActiveNetworkInfo();
        return objNetworkInfo != null && objNetworkInfo.isConnected();
    }

    /**
     * The body text of a successful response, else the error body's text; "" when there is none
     * or it can't be read.
     */
    public static String getParseResponse(Context context, Response<ResponseBody> response) {
        ResponseBody objResponseBody = response.isSuccessful() ? response.body() : response.errorBody();
        if (objResponseBody == null) {
            return "";
        }
        try {
            // A response body can be read only once; call this once per response, since the text
            // is not kept.
            return objResponseBody.string();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Two decimals with thousands separators, "1500" gives "1,500.00"; text that is no number
     * comes back unchanged.
     */
    public static String getFormattedAmount(String strAmount) {
        try {
            // Locale.US fixes comma and dot on any device locale; "1234.5" gives "1,234.50" and "
            // 7 " gives "7.00".
            return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US))
                    .format(Double.parseDouble(strAmount.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return strAmount;
        }
    }

    /**
     * The date read with strPattern, shown as dd/MM/yyyy; an unreadable date comes back unchanged.
     */
    public static String getAppFormatDate(String strPattern, String strDate) {
        return getFormattedDate(strPattern, strDate, "dd/MM/yyyy");
    }

    public static String getFormattedDate(String strInPattern, String strDate, String strOutPattern) {
        try {
            SimpleDateFormat objInFormat = new SimpleDateFormat(strInPattern, Locale.US);
            // Not lenient, so an impossible date such as day 31 of February is refused and
            // returned unchanged rather than rolled over.
            objInFormat.setLenient(false);
            return new SimpleDateFormat(strOutPattern, Locale.US).format(objInFormat.parse(strDate));
        } catch (ParseException | NullPointerException e) {
            return strDate;
        }
    }

    /**
     * True when both yyyy-MM-dd dates can be read, strToDate is not before strFromDate and the
     * range spans at most four days, counting both ends.
     */
    public static boolean isAllowedReportRange(String strFromDate, String strToDate) {
        try {
            SimpleDateFormat objFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            objFormat.setLenient(false);
            // Rounding absorbs a daylight-saving hour. The 1st to the 4th is 3 days apart and
            // allowed; the 1st to the 5th is 4 and refused.
            long lngDays = Math.round((objFormat.parse(strToDate).getTime() - objFormat.parse(strFromDate).getTime()) / (double) DAY_MILLIS);
            return lngDays >= 0 && lngDays < MAX_REPORT_DAYS;
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    public static SpannableString getBoldSpannableString(String strInputString) {
        SpannableString objSpannableString = new SpannableString(strInputString);
        objSpannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, objSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return objSpannableString;
    }

    public static void hideSoftKeyboard(Activity activity) {
        View objView = activity.getCurrentFocus();
        // Without a focused view there is no window token, so nothing is hidden.
        if (objView != null) {
            InputMethodManager objInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            objInputMethodManager.hideSoftInputFromWindow(objView.getWindowToken(), 0);
        }
    }

    public static boolean selfPermissionGranted(Context context, String strPermission) {
        return ContextCompat.checkSelfPermission(context, strPermission) == PackageManager.PERMISSION_GRANTED;
    }
}
