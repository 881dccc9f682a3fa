/*
 * Declares the Retrofit HTTP endpoints the app calls, each returning an unexecuted
 * Call<ResponseBody>, so the caller chooses when to run it and parses the raw body itself. A
 * caller builds an implementation with RetrofitClient.getClient().create(CallApi.class), as
 * BusActivity does, and then runs the call with enqueue. Most methods send the saved token as the
 * Authorization header and a prebuilt RequestBody as the POST payload.
 */
package com.dorrito.busowner.interfaces;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface CallApi {

    /**
     * The only GET here, so it carries no body, just the Authorization token; BusActivity expects
     * the reply to be a JSON array of trip objects.
     */
    @GET("busOwner/getBusList")
    Call<ResponseBody> getBusList(@Header("Authorization") String strAuthTokenValue);

    /**
     * Each POST takes a RequestBody the caller has already encoded; this interface fixes neither
     * its content type nor its fields.
     */
    @POST("busOwner/reportSummary")
    Call<ResponseBody> getSummaryReport(
            @Header("Authorization") String strAuthTokenValue,
            @Body RequestBody arrParam
    );

    @POST("busOwner/ConsignmentSales")
    Call<ResponseBody> getConsignmentReport(
            @Header("Authorization") String strAuthTokenValue,
            @Body RequestBody arrParam
    );

    @POST("busOwner/TicketSales")
    Call<ResponseBody> getSalesReport(
            @Header("Authorization") String strAuthTokenValue,
            @Body RequestBody arrParam
    );

    @POST("busOwner/Expenses")
    Call<ResponseBody> getExpenseReport(
            @Header("Authorization") String strAuthTokenValue,
            @Body RequestBody arrParam
    );

    @POST("busOwner/Income")
    Call<ResponseBody> getCashReceivedHistory(
            @Header("Authorization") String strAuthTokenValue,
            @Body RequestBody arrParam
    );

    /**
     * Sent without an Authorization header, so it can run before any token has been saved.
     */
    @POST("auth/appUpdateStatus")
    Call<ResponseBody> checkAppUpdates(
            @Body RequestBody arrParam
    );

    @POST("busOwner/incomeDetails")
    Call<ResponseBody> getIncomeDetail(
            @Header("Authorization") String strAuthTokenValue,
            @Body RequestBody arrParam
    );

    @POST("busOwner/incomeDetails")
    Call<ResponseBody> getNewIncomeDetail(
            @Header("Authorization") String strAuthTokenValue,
            @Body RequestBody arrParam
    );

    @POST("busOwner/GetTotalSaleAmount")
    Call<ResponseBody> getTodaysSummary(
            @Header("Authorization") String strAuthTokenValue,
            @Body RequestBody arrParam
    );

    @POST("busOwner/GetTripDetail")
    Call<ResponseBody> getAssignedTrip(
            @Header("Authorization") String strAuthTokenValue,
            @Body RequestBody arrParam
    );

    /**
     * Like checkAppUpdates, this takes no Authorization header, unlike the other busOwner calls.
     */
    @POST("busOwner/login")
    Call<ResponseBody> loginUser(
            @Body RequestBody arrParam
    );

    @POST("busOwner/ChangePassword")
    Call<ResponseBody> changePassword(
            @Header("Authorization") String strAuthTokenValue,
            @Body RequestBody arrParam
    );

    @POST("busOwner/IncomeAcceptStatus")
    Call<ResponseBody> saveCashForwardAction(
            @Header("Authorization") String strAuthTokenValue,
            @Body RequestBody arrParam
    );

}
